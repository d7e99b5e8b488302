package com.LorreLio.potobase.utils.display;

import android.content.res.Resources;

/**
 * Converts density-independent pixels to pixels with the screen's density.
 */
public class DensityUtils {

    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int dp(float dp) {
        return dpToPx(dp);
    }
}
