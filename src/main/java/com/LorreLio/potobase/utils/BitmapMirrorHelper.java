package com.LorreLio.potobase.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.LorreLio.potobase.widget.mirrorview.MirrorImageView;

/**
 * Draws on a bitmap what MirrorImageView previews: one half of the transformed image and its
 * reflection across the centre line; and flips a bitmap.
 */
public class BitmapMirrorHelper {
    private static final BitmapMirrorHelper instance = new BitmapMirrorHelper();

    public static BitmapMirrorHelper getInstance() {
        return instance;
    }

    /**
     * The matrix is MirrorImageView.getMirrorMatrix(): scale and rotation as drawn, the
     * translation as fractions of the view size, which here become fractions of the bitmap size.
     */
    public Bitmap mirror(Bitmap source, MirrorImageView.MirrorType type, Matrix mirrorMatrix) {
        int w = source.getWidth(), h = source.getHeight();
        float[] values = new float[9];
        mirrorMatrix.getValues(values);
        values[Matrix.MTRANS_X] *= w;
        values[Matrix.MTRANS_Y] *= h;
        Matrix matrix = new Matrix();
        matrix.setValues(values);
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        drawHalf(canvas, source, matrix, type, w, h);
        canvas.save();
        switch (type) {
            case LEFT:
            case RIGHT:
                canvas.scale(-1, 1, w / 2f, 0);
                break;
            case TOP:
            case BOTTOM:
                canvas.scale(1, -1, 0, h / 2f);
                break;
            default:
                break;
        }
        drawHalf(canvas, source, matrix, type, w, h);
        canvas.restore();
        return result;
    }

    private void drawHalf(Canvas canvas, Bitmap source, Matrix matrix, MirrorImageView.MirrorType type, int w, int h) {
        canvas.save();
        switch (type) {
            case LEFT:
                canvas.clipRect(0, 0, w / 2, h);
                break;
            case TOP:
                canvas.clipRect(0, 0, w, h / 2);
                break;
            case RIGHT:
                canvas.clipRect(w / 2, 0, w, h);
                break;
            case BOTTOM:
                canvas.clipRect(0, h / 2, w, h);
                break;
            default:
                break;
        }
        canvas.drawBitmap(source, matrix, null);
        canvas.restore();
    }

    /**
     * Direction 1 flips left to right, 2 top to bottom.
     */
    public Bitmap flip(Bitmap source, int direction) {
        Matrix matrix = new Matrix();
        if (direction == 1) {
            matrix.setScale(-1, 1);
        } else {
            matrix.setScale(1, -1);
        }
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
}
