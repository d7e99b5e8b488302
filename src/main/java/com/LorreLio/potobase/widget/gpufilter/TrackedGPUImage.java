package com.LorreLio.potobase.widget.gpufilter;

import android.content.Context;
import android.graphics.Bitmap;

import com.LorreLio.potobase.editor.utils.BitmapNativeManager;
import com.LorreLio.potobase.entity.Filter2Proxy;

import java.io.IOException;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * The renderer that BitmapNativeManager keeps per registered image: the image stays set while
 * filters come and go.
 */
public class TrackedGPUImage extends GPUImage {

    public TrackedGPUImage(Context context) {
        super(context);
    }

    public Bitmap getFilteredBitmap() {
        return getBitmapWithFilterApplied();
    }

    public void deleteImage() {
        setImage(null);
    }

    /**
     * Renders the proxy's filter over the image registered under id, through the manager's cache.
     */
    public Bitmap processWithNativeManager(BitmapNativeManager manager, String id, Filter2Proxy proxy, Context context) throws IOException {
        return manager.loadFilterBitmap(id, proxy, context);
    }
}
