/*
 * Stand-in for Firebase Instance ID (com.google.firebase.iid.FirebaseInstanceIdService), the
 * service that is told when the push token changes. Plain: no token is ever issued here, so
 * nothing calls onTokenRefresh but the app's own code or a test.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
