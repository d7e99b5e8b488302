/*
 * Checks two behaviours each BaseActivity subclass inherits. Events posted on the app bus from any
 * thread reach a live screen on the main looper and stop once it is destroyed. Permission requests
 * report through PermissionCallback, including a request made from inside another's onGranted.
 * Screen is the smallest buildable subclass, with empty init hooks and one subscriber.
 */
package com.LorreLio.potobase.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.LorreLio.potobase.d.EmptyEvent;
import com.LorreLio.potobase.event.EventBus;
import com.LorreLio.potobase.utils.permission.PermissionCallback;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The bus and the permission flow that every screen gets from BaseActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedRulesTest {

    public static class Screen extends BaseActivity {
        final List<Object> received = new ArrayList<>();

        @Override
        protected void initViews() {
        }

        @Override
        protected void initData() {
        }

        @Override
        protected void initListeners() {
        }

        @Subscribe
        public void onEmpty(EmptyEvent event) {
            // Records the looper the event ran on, so the test can tell which thread delivered it.
            received.add(Looper.myLooper());
        }
    }

    @Test
    public void postFromWorkerThreadReachesScreenOnMainThreadUntilItIsDestroyed() throws Exception {
        org.robolectric.android.controller.ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        Screen screen = controller.get();
        Thread worker = new Thread(() -> EventBus.getInstance().post(new EmptyEvent()));
        worker.start();
        worker.join();
        // The worker has finished posting, yet nothing has arrived: delivery is queued for the
        // main looper, not made on the worker.
        assertTrue(screen.received.isEmpty());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, screen.received.size());
        assertEquals(Looper.getMainLooper(), screen.received.get(0));

        // Destroying the screen takes it off the bus, so a later post, even from the main thread,
        // no longer reaches it.
        controller.destroy();
        EventBus.getInstance().post(new EmptyEvent());
        assertEquals(1, screen.received.size());
    }

    @Test
    public void deniedPermissionCallsOnDeniedAndAGrantedOneMayAskForTheNext() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        final List<String> calls = new ArrayList<>();
        // The camera request is made inside the storage callback's onGranted, so it exists only
        // after the first result.
        screen.getPermissionManager().request(new PermissionCallback(Manifest.permission.READ_EXTERNAL_STORAGE) {
            @Override
            protected void onGranted() {
                calls.add("storage granted");
                screen.getPermissionManager().request(new PermissionCallback(Manifest.permission.CAMERA) {
                    @Override
                    protected void onGranted() {
                        calls.add("camera granted");
                    }

                    @Override
                    protected void onDenied() {
                        calls.add("camera denied");
                    }
                });
            }
        });
        assertTrue(calls.isEmpty());

        // Results are fed by hand in request order: the storage grant runs onGranted, which issues
        // the camera request that the second result denies.
        screen.onRequestPermissionsResult(999, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        screen.onRequestPermissionsResult(999, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        // Exactly two calls, in this order, and none before the results arrived.
        assertEquals("[storage granted, camera denied]", calls.toString());
    }
}
