/*
 * Stand-in for Facebook Audience Network (com.facebook.ads.AdChoicesView): the "AdChoices" mark
 * of a native ad. Plain: an empty view.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdChoicesView extends RelativeLayout {

    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
