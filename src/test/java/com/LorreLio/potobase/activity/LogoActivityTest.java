/*
 * Builds LogoActivity under Robolectric and steps time until it starts another activity. It then
 * checks that the target is HomeActivity, that the launcher is finishing and that the layout
 * config cache is filled.
 */
package com.LorreLio.potobase.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.LorreLio.potobase.home.view.activity.HomeActivity;
import com.LorreLio.potobase.utils.newsvg.LayoutConfigCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The launcher goes home once its start-up work and its one-second timer are both done. */
@RunWith(RobolectricTestRunner.class)
public class LogoActivityTest {

    @Test
    public void startReachesHomeAfterWorkAndTimer() throws Exception {
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        // Setup alone must not reach home, since the hand-off waits on both conditions.
        assertNull(shadowOf(logo).getNextStartedActivity());
        Intent next = null;
        // At most 300 rounds, each running 50 ms of main-looper time and sleeping 10 ms of real
        // time so work off the main thread can finish; that covers up to 15 s of looper time.
        for (int i = 0; i < 300 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
            next = shadowOf(logo).getNextStartedActivity();
        }
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(logo.isFinishing());
        // The start-up work must have loaded the layout configs before home opens.
        assertFalse(LayoutConfigCache.getInstance().getAllConfigs().isEmpty());
    }
}
