/*
 * Runs when the activity is created and sends no UI of its own. It reports a cached push message
 * id for the current activity count to the server, cancels all of the app's notifications, and
 * empties the shared cache. It then starts the app's launch activity again. The report is sent
 * before the cache is cleared, so the lookup must come first.
 */
package com.LorreLio.potobase.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.LorreLio.potobase.base.PotoApplication;
import com.LorreLio.potobase.base.UserApi;
import com.LorreLio.potobase.utils.AnalyticsTracker;
import com.LorreLio.potobase.utils.apimanager.RESTfulFactory;

import java.util.HashMap;

import org.json.JSONObject;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class ClickActivity extends AppCompatActivity {


    /**
     * Built in onCreate before restartApp runs, because restartApp logs its launch event through
     * it as the last step.
     */
    private AnalyticsTracker analytics;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        analytics = new AnalyticsTracker(this);

        restartApp();
    }

    public void restartApp() {
        Log.d("[LOCALP]", "launch app start");
        Context context = getApplicationContext();

        String pkgName = context.getPackageName();

        // The cache is keyed by the current activity count, so only the entry stored for that
        // count is read. With a count of zero or less, or with no entry for it, no report is sent
        // and the relaunch still happens.
        if (PotoApplication.activityCount > 0) {
            if (PotoApplication.cacheMap.containsKey(PotoApplication.activityCount)) {
                HashMap<String, String> map = PotoApplication.cacheMap.get(PotoApplication.activityCount);

                // Only the first "message_id" entry is reported
                for (String key : map.keySet()) {
                    String s = map.get(key);
                    if (key.equals("message_id")) {
                        UserApi api = RESTfulFactory.getInstance().createJson(UserApi.class);
                        // subscribeOn moves the request onto an IO thread so onCreate does not
                        // wait for it. The response is passed to onResponse and errors go to
                        // onError, and neither uses them further.
                        api.getPushMessage(2, s)
                                .subscribeOn(Schedulers.io())
                                .subscribe(new Subscriber() {
                                    @Override
                                    public void onCompleted() {
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                    }

                                    @Override
                                    public void onNext(Object o) {
                                        onResponse((JSONObject) o);
                                    }

                                    public void onResponse(JSONObject jsonObject) {
                                    }
                                });
                        break;
                    }
                }
            }
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Every notification the app posted is removed and the whole cache is emptied, not just
        // the entry read above. This is why the lookup has to happen before these calls.
        notificationManager.cancelAll();
        PotoApplication.cacheMap.clear();

        // The launch intent comes from the package manager for this app's own package, so the same
        // entry activity is used that the launcher would start.
        Intent mStartActivity = context.getPackageManager().getLaunchIntentForPackage(pkgName);

        // CLEAR_TOP together with SINGLE_TOP reuses an instance of the launch activity already in
        // the task and clears the activities above it, instead of stacking a new copy.
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        context.startActivity(mStartActivity);
        Log.i("[LOCALP]", "launch app end");

        analytics.logEvent("event_name_clickactivity_launch");
    }

}
