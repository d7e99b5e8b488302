/*
 * Stand-in for Firebase Instance ID (com.google.firebase.iid.FirebaseInstanceId). Plain: there is
 * no Firebase backend here, so no push token has been issued and getToken() answers null, as the
 * real one does before a token is ready.
 */
package com.google.firebase.iid;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return null;
    }
}
