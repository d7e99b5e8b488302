/*
 * Runs one push message through to the app being launched again. The app process is reported as
 * running in the background, and a data message is handed to MyFirebaseMessagingService. The test
 * then reads back the notification's title, text and content intent, and expects the message id in
 * PotoApplication.cacheMap under the current activityCount key. Creating ClickActivity from that
 * intent must start LogoActivity, clear every notification and empty cacheMap.
 */
package com.LorreLio.potobase.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.LorreLio.potobase.activity.ClickActivity;
import com.LorreLio.potobase.base.PotoApplication;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** A push message received in the background becomes a notification that opens ClickActivity, which relaunches the app. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    @Test
    public void messageToNotificationToClickActivity() {
        Context app = RuntimeEnvironment.getApplication();
        // The app's only listed process is marked as background importance, which is the case this
        // test exercises.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));

        // create runs the service's onCreate before the message is handed to it directly.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("poto").addData("message", "New stickers")
                .addData("message_title", "Poto news").addData("message_id", "42").build());

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Poto news", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New stickers", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ClickActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("42", PotoApplication.cacheMap.get(PotoApplication.activityCount).get("message_id"));

        // Only create is run; the checks below expect ClickActivity to start LogoActivity, cancel
        // the notification and empty cacheMap from that step alone.
        ClickActivity click = Robolectric.buildActivity(ClickActivity.class, open).create().get();
        assertEquals("com.LorreLio.potobase.activity.LogoActivity", shadowOf(click).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        assertTrue(PotoApplication.cacheMap.isEmpty());
    }
}
