package com.LorreLio.potobase.utils.exif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * Reads the EXIF rotation of a picture file (in degrees: 0, 90, 180 or 270), turns bitmaps by it,
 * and decodes pictures sampled down to a size.
 */
public class ExifUtils {

    private static final ExifUtils INSTANCE = new ExifUtils();

    public static ExifUtils getInstance() {
        return INSTANCE;
    }

    /**
     * 0 when the file has no EXIF rotation or can't be read.
     */
    public static int getExifRotation(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static int getOrientation(String path) {
        return getExifRotation(path);
    }

    public static int getRotationDegrees(String path) {
        return getExifRotation(path);
    }

    public static int getExifDegree(String path) {
        return getExifRotation(path);
    }

    public static int getExifOrientation(String path) {
        return getExifRotation(path);
    }

    /**
     * Returns the bitmap turned clockwise by degrees; 0 or a null bitmap gives it back unchanged.
     */
    public static Bitmap rotateBitmap(int degrees, Bitmap bitmap) {
        if (degrees % 360 == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap rotate(int degrees, Bitmap bitmap) {
        return rotateBitmap(degrees, bitmap);
    }

    public static Bitmap applyExifOrientation(int degrees, Bitmap bitmap) {
        return rotateBitmap(degrees, bitmap);
    }

    /**
     * Decodes the file with the largest power-of-two sample size that keeps it at least
     * reqWidth x reqHeight; null when it can't be decoded.
     */
    public Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
