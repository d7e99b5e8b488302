/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads.MobileAds). Plain: there is no ad
 * server here; the stand-in ads load a plain blank ad (see InterstitialAd, AdLoader).
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
