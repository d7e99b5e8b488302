/*
 * Runs saves in the background while showing a foreground notification. start packs the caller's
 * bundle as extras and uses flag as the action. onHandleIntent picks the collage, poster or
 * edited-image exporter by that action, then broadcasts the resulting path, or the exception
 * message, under the same action so a SaverReceiver registered for it gets the result.
 * IntentService handles queued intents one at a time on a worker thread.
 */
package com.LorreLio.potobase.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.activity.SaverActivity;
import com.LorreLio.potobase.base.PotoApplication;
import com.LorreLio.potobase.postcard2.data.PosterExporter;

public class SaverService extends IntentService {

    public SaverService() {
        super("SaverService");
    }

    /**
     * flag should be one of the three action constants checked in onHandleIntent; any other value
     * still runs the service but broadcasts a null path.
     */
    public static void start(Context context, Bundle bundle, @NonNull String flag) {
        Intent intent = new Intent(context, SaverService.class);
        intent.putExtras(bundle);
        intent.setAction(flag);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Notification.Builder originBuilder = new Notification.Builder(PotoApplication.getAppContext());


        Intent i = new Intent(this, SaverActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, i, 0);

        originBuilder.setSmallIcon(R.drawable.ic_push_small)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_push_big));
        // Same literal compared with itself, so this branch always runs and the poto icons replace
        // the ones set above.
        if ("com.LorreLio.Poto".equals("com.LorreLio.Poto")) {
            originBuilder
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_push_big_poto))
                    .setSmallIcon(R.drawable.ic_push_small_poto);
        }
        originBuilder.setContentTitle(PotoApplication.getAppContext().getResources().getString(R.string.saving));
        originBuilder.setContentText(PotoApplication.getAppContext().getResources().getString(R.string.saving));
        originBuilder.setContentIntent(pendingIntent);
        Notification notification = null;
        // Notification.Builder.build() exists only from Jelly Bean on; older releases use
        // getNotification instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            notification = originBuilder.getNotification();
        } else {
            notification = originBuilder.build();
        }
        // Promoting the service to the foreground with this notification keeps it from being
        // stopped while an export runs; stopForeground(true) below removes the notification again.
        startForeground(12446, notification);

        String action = intent.getAction();
        if (action != null) {
            String path = null;
            try {
                if (action.equals(CollageExporter.fileAuthority)) {
                    path = CollageExporter.getInstance().saveCollage(intent);
                } else if (action.equals(PosterExporter.savePath)) {
                    path = PosterExporter.getInstance().exportPoster(intent);
                } else if (action.equals(EditorSaveParser.enhanceSavePath)) {
                    path = EditorSaveParser.getInstance().saveEditedImage(intent);
                }
                // A null path, from an unmatched action or an exporter that returns null, is sent
                // as is, and SaverReceiver reports it as a failure.
                Intent iii = new Intent(action);
                iii.putExtra("SaverPath", path);
                sendBroadcast(iii);
            } catch (Exception e) {
                // Any exception from an exporter becomes a broadcast with its message under ERROR,
                // so the receiver still hears back.
                Intent iii = new Intent(action);
                iii.putExtra("ERROR", e.getMessage());
                sendBroadcast(iii);
            }
            stopForeground(true);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }
}
