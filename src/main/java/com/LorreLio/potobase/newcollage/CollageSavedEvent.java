/*
 * Carries a single bitmap that is set at construction and never replaced.
 */
package com.LorreLio.potobase.newcollage;

import android.graphics.Bitmap;

public class CollageSavedEvent {
    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public CollageSavedEvent(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public String toString() {
        // Reads the bitmap's recycled state, so a null bitmap makes this throw.
        return "EvCollageSaved{" +
                "bmp is recycled=" + bitmap.isRecycled() +
                "@" + bitmap.toString() +
                '}';
    }
}
