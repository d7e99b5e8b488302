/*
 * Supplies the bitmaps that fill layout shapes, and defines a callback for a stale bitmap index.
 */
package com.LorreLio.potobase.widget.layoutview;

import android.graphics.Bitmap;

public interface PreviewProvider {

    Bitmap[] getBitmaps();


    interface BitmapInvalidationListener {

        void invalidateBitmap(int bitmapIndex, int frameId);
    }
}
