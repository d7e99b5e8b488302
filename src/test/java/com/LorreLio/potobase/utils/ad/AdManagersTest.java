/*
 * Drives NativeAdManager and InterstitialAdManager under Robolectric, idling the main looper so
 * posted ad callbacks run. Each test records which callbacks fire and in what order, then checks
 * the container's children or the slot status.
 */
package com.LorreLio.potobase.utils.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.formats.NativeAppInstallAdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The ad rules the gift box (native ads) and the store's unlock by reward ad rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class AdManagersTest {

    @Test
    public void nativeAdsLoadThenShowHighestPriorityFirstEachOnce() {
        Context context = RuntimeEnvironment.getApplication();
        NativeAdManager manager = new NativeAdManager();
        // A one-element array lets the anonymous callback count loads, since locals it captures
        // must be effectively final.
        final int[] loaded = {0};
        manager.setAdCallback(new AdUtil.AdCallback() {
            @Override
            public void onAdShown() {
            }

            @Override
            public void onAdLoaded() {
                loaded[0]++;
            }

            @Override
            public void onAdFailed() {
            }
        });
        RelativeLayout container = new RelativeLayout(context);

        // The first showAd adds nothing at once, and only after the looper idles has the callback
        // counted two loaded ads.
        manager.showAd(context, container);
        assertEquals(0, container.getChildCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, loaded[0]);

        // Each later call adds one ad view, the first being an app-install view. After two shows
        // the manager reports nothing loaded, so each of the two ads is shown once.
        manager.showAd(context, container);
        assertTrue(container.getChildAt(0) instanceof NativeAppInstallAdView);
        assertTrue(manager.isAdLoaded());
        manager.showAd(context, container);
        assertEquals(2, container.getChildCount());
        assertFalse(manager.isAdLoaded());
    }

    @Test
    public void rewardAdArrivingWithinThreeSecondsAnswersTheWaitingScreenNotReady() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Both setup calls run before the manager is built and the slot is added, the order this
        // test relies on.
        AdUtil.initAdColony(activity);
        AdUtil.markSdkInitialized();
        InterstitialAdManager manager = new InterstitialAdManager();
        AdUtil.AdSlot slot = new AdUtil.AdSlot("reward", "zone", AdUtil.AdType.AD_TYPE_ADCOLONY_ORIGIN, 0);
        manager.addAd(slot);
        final List<String> calls = new ArrayList<>();

        // The listener logs each callback as a string, so the assertion below checks both their
        // order and the isReady value.
        manager.showAd(activity, true, new InterstitialAdManager.InterstitialListener() {
            @Override
            public void onStart() {
                calls.add("start");
            }

            @Override
            public void onResult(boolean isReady) {
                calls.add("ready " + isReady);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        // The waiting screen gets start and then not-ready, even though the slot itself ends up
        // AD_LOADED.
        assertEquals(Arrays.asList("start", "ready false"), calls);
        assertEquals(AdUtil.AdStatus.AD_LOADED, slot.status);
    }
}
