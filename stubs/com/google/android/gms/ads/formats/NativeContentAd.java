/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads.formats.NativeContentAd): a blank
 * content ad (see NativeAd).
 */
package com.google.android.gms.ads.formats;

public class NativeContentAd extends NativeAd {

    public Image getLogo() {
        return new Image();
    }

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
