package com.LorreLio.potobase.utils.newsvg;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.support.annotation.NonNull;

import java.io.Serializable;

public class PowerPath {
    /**
     * @param rect target rect
     * @param bitmap source bitmap
     * @param matrix output matrix
     */
    public static void fitBitmapToRect(RectF rect, @NonNull Bitmap bitmap, Matrix matrix) {
        // Scales the bitmap uniformly so it covers the rect, cropping the overflowing axis evenly
        // on both sides. Example: a 200x100 rect and a 101x101 bitmap give 100 and 100 after the
        // minus-one, a ratio of 2, and a y offset of (100-200)/2 = -50.
        float ratioX, ratioY;
        float[] translation = new float[2];
        // Sizes are taken as last pixel index; the -1 pre-translate below is applied together with
        // them.
        int bitmapWidth = bitmap.getWidth() - 1;
        int bitmapHeight = bitmap.getHeight() - 1;

        // translate bitmap and hold it offset <b>in same center position</b>
        // ratioX, ratioY as scale ratio on the basis of origin rect
        if (bitmapHeight * rect.width() > bitmapWidth * rect.height()) {
            // higher, translate on y
            ratioX = ratioY = rect.width() / bitmapWidth;
            translation[1] = (rect.height() - bitmapHeight * ratioY) / 2;
        } else {
            // wider, translate on x
            ratioX = ratioY = rect.height() / bitmapHeight;
            translation[0] = (rect.width() - bitmapWidth * ratioX) / 2;
        }
        // Order matters: the shift is applied first, then the scale about the origin, then the
        // centering offset plus the rect origin.
        matrix.reset();
        matrix.setTranslate(-1, -1); // subtle adjustment, -1 not 0
        matrix.postScale(ratioX, ratioY, 0, 0);
        translation[0] += rect.left;
        translation[1] += rect.top;
        matrix.postTranslate(translation[0], translation[1]);
    }

    public class PathPoint implements Serializable{

        public PointF point;
        double tanDegree;
        float weight;

        public PathPoint(PointF point, double tanDegree, float weight) {
            this.point = point;
            this.tanDegree = tanDegree;
            this.weight = weight;
        }

        public PathPoint(float x, float y, double tanDegree, float weight) {
            this.point = new PointF(x, y);
            this.tanDegree = tanDegree;
            this.weight = weight;
        }
    }
}
