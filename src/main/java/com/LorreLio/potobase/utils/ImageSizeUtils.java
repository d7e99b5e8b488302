/*
 * Size arithmetic for images and screens. fitInside scales a width and height pair into a bounding
 * box without enlarging it, and getFitSizeForScreen and getFitSize feed it a box taken from two
 * thirds of the screen or from a 140dp square. limitPixelBudget shrinks a size whose
 * four-bytes-per-pixel total exceeds a budget, getImageSize reads dimensions without decoding
 * pixels, and calcSampleSize picks a power-of-two decode sample.
 */
package com.LorreLio.potobase.utils;

import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.LorreLio.potobase.base.AppContext;
import com.LorreLio.potobase.base.PotoApplication;
import com.LorreLio.potobase.entity.ImageEntity;
import com.LorreLio.potobase.utils.exif.UiUtils;

public class ImageSizeUtils {

    public static final int[] maxTextureSize = {2048, 2048};
    /**
     * Example: a 1080x1920 screen gives the box 720x1280, and maxWidth x maxHeight is fitted into
     * it.
     */
    public static int[] getFitSizeForScreen(WindowManager wm, int maxWidth, int maxHeight){
        int[] size = getScreenSize(wm);
        size[0] = (int) ( 2 * size[0] / 3.0f);
        size[1] = (int) ( 2 * size[1] / 3.0f);
        return fitInside(size, maxWidth, maxHeight);
    }

    /**
     * Keeps the aspect ratio by scaling both sides by the square root of budget over bytes.
     * Example with multiple 1 on a screen at most 2000 pixels tall: 8000x4000 needs 128,000,000
     * bytes, the ratio is about 0.701, and the result is about 5608x2804. Returns the same array
     * when within budget and a new one otherwise; a failed display lookup keeps the unscaled
     * budget.
     */
    public static int[] limitPixelBudget(int[] size, float multiple) {
        int pixelBudget = (int) (62914560 * multiple);
        try {
            DisplayMetrics dm = AppContext.getAppContext().getResources().getDisplayMetrics();
            int hh = dm.heightPixels;
            if (hh > 2000) {
                pixelBudget = (int) (pixelBudget * 1.5);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        int[] ret = new int[2];
        if (size[0] * size[1] * 4 > pixelBudget) {
            double ratio = Math.sqrt(((double)pixelBudget) / (size[0] * size[1] * 4.0));
            ret[0] = (int) (size[0] * ratio);
            ret[1] = (int) (size[1] * ratio);
            return ret;
        }
        return size;
    }

    /**
     * size is the box, and maxWidth and maxHeight are the shape being fitted. The scale is the
     * box-to-shape ratio on the tighter side, capped at 1. Example: box 720x1280 with shape
     * 1000x500 gives 0.72 and 720x360, while shape 400x300 gives 1.8, capped, so 400x300. A
     * non-positive width or height returns {0, 0}.
     */
    public static int[] fitInside(int[] size, int maxWidth, int maxHeight) {
        float maxScale = 1f;
        int[] result = new int[2];
        if (maxWidth > 0 && maxHeight > 0) {
            float scale = (size[1] * maxWidth) < (size[0] * maxHeight)
                    ? ((float) size[1]) / maxHeight : ((float) size[0]) / maxWidth;
            maxScale = scale > 1.0f ? 1.0f : scale;
            result[0] = (int) (maxWidth * maxScale);
            result[1] = (int) (maxHeight * maxScale);
        }
        return result;
    }

    public static int[] getFitSize(ImageEntity imageEntity, int[] maxSize) {
        int[] fitSize = null;
        if (imageEntity == null) {
            fitSize = new int[] {0, 0};
        } else {
            if (maxSize == null) {
                maxSize = new int[] {UiUtils.getInstance().dpToPx(PotoApplication.getAppContext(), 140f),
                        UiUtils.getInstance().dpToPx(PotoApplication.getAppContext(), 140f)};
            }
            int[] originSize = null;
            if (imageEntity.getWidth() == 0 || imageEntity.getHeight() == 0) {
                // A stored zero means the size is unknown, so the file header is read instead. A
                // null url yields {0, 0} and therefore a {0, 0} fit.
                originSize = getImageSize(imageEntity.getUrl());
            } else {
                originSize = new int[] {imageEntity.getWidth(),
                        imageEntity.getHeight()};
            }
            fitSize = fitInside(maxSize , originSize[0], originSize[1]);
        }
        return fitSize;
    }

    public static int[] getImageSize(String path) {
        int[] imageSize = new int[2];
        if (path != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            imageSize[0] = options.outWidth;
            imageSize[1] = options.outHeight;
        }
        return imageSize;
    }

    public static int[] getScreenSize(WindowManager wm) {
        int[] screenSize = new int[2];
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);

        screenSize[0] = point.x;
        screenSize[1] = point.y;

        return screenSize;
    }

    public static int getScreenWidth(){
        return PotoApplication.getAppContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(){
        return PotoApplication.getAppContext().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Note that height comes before width in the parameters. Example: 4000x3000 with a 1000x1000
     * request halves twice to 1000x750 and returns 4.
     */
    public static int calcSampleSize(BitmapFactory.Options options, int reqHeight, int reqWidth) {

        int ow = options.outWidth;
        int oh = options.outHeight;

        int size = 1;

        while (ow > reqWidth || oh > reqHeight) {
            size <<= 1;
            ow >>=1;
            oh >>=1;
        }

        return size;
    }
}
