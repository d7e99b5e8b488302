/*
 * Stand-in for the AdColony SDK (com.adcolony.sdk.AdColony), which serves video ads by zone.
 * Plain: once configured, a request for one of the configured zones is filled with a blank ad on
 * the main thread, any other zone is not filled. No reward is ever reported.
 */
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class AdColony {

    private static final Set<String> configuredZones = new HashSet<>();

    public static synchronized boolean configure(Activity activity, String appId, String... zoneIds) {
        configuredZones.addAll(Arrays.asList(zoneIds));
        return true;
    }

    public static boolean requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener) {
        final boolean filled;
        synchronized (AdColony.class) {
            if (configuredZones.isEmpty()) {
                return false;
            }
            filled = configuredZones.contains(zoneId);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (filled) {
                    listener.onRequestFilled(new AdColonyInterstitial());
                } else {
                    listener.onRequestNotFilled(new AdColonyZone());
                }
            }
        });
        return true;
    }
}
