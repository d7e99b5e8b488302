/*
 * Builds tilt-shift and Gaussian-blurred copies of a bitmap on the GPU. The tilt-shift methods
 * first blur the bitmap with applyGaussianBlur and hand that copy to TiltShiftFilter as its second
 * input. They then render the original through the filter, so areas near a focus point or line
 * stay sharp.
 */
package com.LorreLio.potobase.utils.filter2;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.GPUImage;

public class BlurHelper {


    public static Bitmap applyTiltShift(Context context, Bitmap bitmap, float[] focusPoint, float r, float sigma){
        if (context == null){
            return null;
        } else{
            GPUImage image = new GPUImage(context);
            TiltShiftFilter filter = new TiltShiftFilter();

            filter.setRadius(r);
            filter.setBitmap(applyGaussianBlur(context, bitmap, sigma));
            filter.setFocusPoint(focusPoint);
            image.setFilter(filter);

            // The original bitmap is the sharp first input, and the blurred copy set above is
            // mixed in according to distance from the focus point.
            return image.getBitmapWithFilterApplied(bitmap);
        }
    }

    public static Bitmap applyTiltShiftLine(Context context, Bitmap bitmap, float[] point1, float[] point2,
                                            float r, float sigma){
        GPUImage image = new GPUImage(context);
        TiltShiftFilter filter = new TiltShiftFilter();

        filter.setRadius(r);
        filter.setBitmap(applyGaussianBlur(context, bitmap, sigma));
        filter.setFocusLine(point1, point2);
        image.setFilter(filter);

        return image.getBitmapWithFilterApplied(bitmap);
    }

    public static Bitmap applyGaussianBlur(Context context, Bitmap bitmap, float percent){
        if (bitmap == null || bitmap.isRecycled()){
            return null;
        }

        // Blur strength scales with image size: the radius is percent × shorter side / 200. For a
        // 1000x800 bitmap and percent 5, px is 4 and the radius is 20.
        float px = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 200.0f;
        float radius = px * percent;

        GPUImage image = new GPUImage(context);
        image.setFilter(GaussianBlurFilter.fromRadius(radius));
        return image.getBitmapWithFilterApplied(bitmap);
    }
}
