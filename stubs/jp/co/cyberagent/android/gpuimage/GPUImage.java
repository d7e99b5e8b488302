/*
 * Stand-in for GPUImage for Android (jp.co.cyberagent.android.gpuimage.GPUImage), the renderer
 * that runs a filter over an image on the GPU. There is no GPU here: the filtered bitmap is a copy
 * of the input.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {

    private GPUImageFilter filter;
    private Bitmap currentBitmap;

    public GPUImage(Context context) {
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public void setImage(Bitmap bitmap) {
        currentBitmap = bitmap;
    }

    public Bitmap getBitmapWithFilterApplied() {
        return getBitmapWithFilterApplied(currentBitmap);
    }

    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Bitmap.Config config = bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
        return bitmap.copy(config, true);
    }
}
