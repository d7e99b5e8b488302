/*
 * Turns Firebase push messages into system notifications while the app is not in the foreground.
 * onMessageReceived logs the message and passes its data map to showNotification. That method
 * reads the text, title and id from known keys and files the id and any other keys in
 * PotoApplication.cacheMap under a freshly incremented activityCount. It then logs an analytics
 * event, reports the message id to the server and posts a notification that opens ClickActivity.
 * While the app is in the foreground, nothing is shown, stored or reported.
 */
package com.LorreLio.potobase.push;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.activity.ClickActivity;
import com.LorreLio.potobase.base.PotoApplication;
import com.LorreLio.potobase.base.UserApi;
import com.LorreLio.potobase.utils.AnalyticsTracker;
import com.LorreLio.potobase.utils.StringUtils;
import com.LorreLio.potobase.utils.apimanager.RESTfulFactory;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Created on first use in showNotification and kept for later messages handled by this service
     * instance.
     */
    private AnalyticsTracker analytics;

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        String title = remoteMessage.getNotification() != null ? remoteMessage.getNotification().getTitle() : null;
        if (StringUtils.isBlank(title)){
            title = "";
        }

        showNotification(remoteMessage.getData(), title);
    }

    private void showNotification(Map<String, String> param, String title) {
        // A foreground app gets no notification and no cacheMap entry for this message.
        if (!isAppInForeground()) {

            Intent intent = new Intent(this, ClickActivity.class);
            // With CLEAR_TOP, if a ClickActivity is already in the task, the activities above it
            // are closed and it comes to the front instead of a new copy being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Incremented before the loop below, so saveMessageParam files this message's keys
            // under the new count rather than in an earlier message's map.
            PotoApplication.activityCount++;

            String msgText = "";
            String msgTitle = "potoselfie";
            String messageId = "";
            // Entries with a blank key or value are skipped. For data {message: Hi, message_id:
            // 42, tag: a}, the text is Hi, the title stays potoselfie, the id is 42, and cacheMap
            // gets {message_id: 42, tag: a} under the new count; message and message_title are not
            // stored.
            for (Map.Entry<String, String> entry : param.entrySet()) {
                if (!StringUtils.isBlank(entry.getKey()) && !StringUtils.isBlank(entry.getValue())) {
                    if (entry.getKey().equals("message")) {
                        msgText = entry.getValue();
                    } else if (entry.getKey().equals("message_title")) {
                        msgTitle = entry.getValue();
                    } else if (entry.getKey().equals("message_id")) {
                        messageId = entry.getValue();
                        saveMessageParam(entry.getKey(), entry.getValue());
                    } else {
                        saveMessageParam(entry.getKey(), entry.getValue());
                    }
                }
            }

            if (this.analytics == null){
                this.analytics = new AnalyticsTracker(this);
            }

            Bundle bundle = new Bundle();
            // messageId stays empty when the data had no usable message_id.
            bundle.putString("event_param_firebase_notification", messageId);
            analytics.logEventWithBundle("event_name_firebase_notification", bundle);

            // With request code 0 and FLAG_UPDATE_CURRENT, every notification shares one
            // PendingIntent for ClickActivity, updated in place; the intent carries no extras, and
            // the message's data is left in cacheMap instead.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);


            Log.d(TAG, "sendNotification");

            UserApi api = RESTfulFactory.getInstance().createJson(UserApi.class);
            // Sent on an IO thread without waiting; the reply and any error are not acted on, so
            // the notification is shown whether or not this call succeeds.
            api.getPushMessage(1, messageId)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Subscriber<JSONObject>() {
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

                        public void onResponse(JSONObject json) {
                        }
                    });

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // With auto-cancel off, tapping opens ClickActivity but leaves the notification in the
            // tray.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_push_big))
                    .setSmallIcon(R.drawable.ic_push_small)
                    .setContentTitle(msgTitle)
                    .setContentText(msgText)
                    .setAutoCancel(false)
                    .setOngoing(false)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);
            // Both strings are the same literal, so this branch always runs and the poto icons
            // replace the ones set just above.
            if ("com.LorreLio.Poto".equals("com.LorreLio.Poto")) {
                notificationBuilder
                        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_push_big_poto))
                        .setSmallIcon(R.drawable.ic_push_small_poto);
            }

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // A random id gives each message its own notification instead of replacing the last
            // one, unless the same id happens to come up again.
            notificationManager.notify(new Random().nextInt(), notificationBuilder.build());
        }
    }

    /**
     * True only if a process named after this app's package is at IMPORTANCE_FOREGROUND; a null
     * process list or no match gives false.
     */
    public boolean isAppInForeground() {
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Creates the inner map on first use for the current activityCount; later puts with the same
     * key overwrite the earlier value.
     */
    private void saveMessageParam(String key, String value) {
        if (!PotoApplication.cacheMap.containsKey(PotoApplication.activityCount)) {
            PotoApplication.cacheMap.put(PotoApplication.activityCount, new HashMap<String, String>());
        }
        PotoApplication.cacheMap.get(PotoApplication.activityCount).put(key, value);
    }

}
