/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads.formats.NativeContentAdView): the
 * frame of a content ad (see NativeAdView), which also has a logo.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;

public final class NativeContentAdView extends NativeAdView {

    private View logoView;

    public NativeContentAdView(Context context) {
        super(context);
    }

    public void setLogoView(View view) {
        logoView = view;
    }

    public View getLogoView() {
        return logoView;
    }
}
