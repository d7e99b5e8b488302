/*
 * Reports each new Firebase messaging token to the server: onTokenRefresh reads the current token
 * and sendTokenToServer sends it through UserApi.reportStatistic on an IO thread.
 */
package com.LorreLio.potobase.push;

import android.util.Log;

import com.LorreLio.potobase.base.UserApi;
import com.LorreLio.potobase.utils.apimanager.RESTfulFactory;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import org.json.JSONObject;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";

    /**
     * Called when the InstanceID token is refreshed; reports the new token to the server.
     */
    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token: " + refreshedToken);

        sendTokenToServer(refreshedToken);
    }

    private void sendTokenToServer(String refreshedToken) {
        Log.e(TAG, refreshedToken);

        UserApi api = RESTfulFactory.getInstance().createJson(UserApi.class);
        // The call runs on an IO thread and nothing waits for it; the reply goes to an empty
        // onResponse and onError does nothing, so a failed report is not retried here.
        api.reportStatistic(3, refreshedToken)
        .subscribeOn(Schedulers.io())
        .subscribe(new Subscriber<JSONObject>(){
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(JSONObject jsonObject) {
                onResponse(jsonObject);
            }

            public void onResponse(JSONObject json){}
        });
    }
}
