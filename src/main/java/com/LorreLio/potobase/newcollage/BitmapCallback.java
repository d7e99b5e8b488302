/*
 * Receives one bitmap; ThumbnailLoader passes null when a load fails.
 */
package com.LorreLio.potobase.newcollage;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapLoaded(Bitmap bitmap);
}
