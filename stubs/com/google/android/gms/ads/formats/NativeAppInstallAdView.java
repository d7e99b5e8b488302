/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads.formats.NativeAppInstallAdView): the
 * frame of an app-install ad (see NativeAdView), which also has an icon.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;

public final class NativeAppInstallAdView extends NativeAdView {

    private View iconView;

    public NativeAppInstallAdView(Context context) {
        super(context);
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public View getIconView() {
        return iconView;
    }
}
