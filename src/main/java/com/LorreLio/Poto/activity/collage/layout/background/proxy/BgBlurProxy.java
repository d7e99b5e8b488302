/*
 * Shows a photo with a blurred copy of it laid over it as a mask at an adjustable alpha, forming a
 * two-layer background. The image is fetched off the UI thread, then both views are set in a
 * UI-thread callback.
 */
package com.LorreLio.Poto.activity.collage.layout.background.proxy;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.LorreLio.potobase.utils.filter2.BlurHelper;
import com.LorreLio.potobase.utils.image.picasso.PicassoHolder;

import java.io.IOException;

public class BgBlurProxy extends BackgroundProxy {

    private Uri imageUri;
    /**
     * Left at 0 unless set, so the mask is fully transparent until setBlurAlpha is called.
     */
    private float blurAlpha;

    public BgBlurProxy(Uri imageUri) {
        super(2);
        this.imageUri = imageUri;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public float getBlurAlpha() {
        return blurAlpha;
    }

    public void setBlurAlpha(float blurAlpha) {
        this.blurAlpha = blurAlpha;
    }

    @Override
    void setBackground(final Activity activity, final ImageView background, final ImageView backgroundMask) {
        // Picasso's blocking get() refuses the main thread, so the load runs on a worker and the
        // views are set on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap loaded = null;
                try {
                    loaded = PicassoHolder.getPicasso(activity)
                            .load(imageUri)
                            .resize(300, 300)
                            .get();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Copied into a final local because loaded is reassigned in the try block and so
                // cannot be captured by the inner runnable.
                final Bitmap bitmap = loaded;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            background.setImageBitmap(bitmap);
                            // A radius of 25 px on the 300 px square (BlurHelper counts in 1/200
                            // of it).
                            backgroundMask.setImageBitmap(BlurHelper.applyGaussianBlur(activity, bitmap, 50 / 3f));
                        }
                        // Runs even when the load failed, so the mask becomes visible at this
                        // alpha with whatever image it held before.
                        backgroundMask.setAlpha(blurAlpha);
                        backgroundMask.setVisibility(View.VISIBLE);
                    }
                });
            }
        }).start();
    }
}
