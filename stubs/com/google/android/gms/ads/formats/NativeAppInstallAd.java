/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads.formats.NativeAppInstallAd): a blank
 * app-install ad (see NativeAd).
 */
package com.google.android.gms.ads.formats;

public class NativeAppInstallAd extends NativeAd {

    public Image getIcon() {
        return new Image();
    }

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
