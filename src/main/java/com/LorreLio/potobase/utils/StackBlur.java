package com.LorreLio.potobase.utils;

import android.graphics.Bitmap;

import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Stack blur: each pixel becomes the triangle-weighted mean of its neighbours within radius, done
 * as a horizontal and then a vertical pass. The source bitmap is left untouched.
 */
public class StackBlur {

    /**
     * Blurs when subscribed, on whatever scheduler the caller subscribes on.
     */
    public static Observable<Bitmap> blurAsync(final Bitmap source, final int radius) {
        return Observable.fromCallable(new Callable<Bitmap>() {
            @Override
            public Bitmap call() {
                return stackBlur(source, radius);
            }
        });
    }

    /**
     * Returns a blurred ARGB_8888 copy; a radius below 1 gives a plain copy.
     */
    public static Bitmap stackBlur(Bitmap source, int radius) {
        Bitmap output = source.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return output;
        }
        int w = output.getWidth();
        int h = output.getHeight();
        int[] pixels = new int[w * h];
        output.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] buffer = new int[Math.max(w, h)];
        for (int y = 0; y < h; y++) {
            blurLine(pixels, y * w, 1, w, radius, buffer);
        }
        for (int x = 0; x < w; x++) {
            blurLine(pixels, x, w, h, radius, buffer);
        }
        output.setPixels(pixels, 0, w, 0, 0, w, h);
        return output;
    }

    /**
     * Blurs count pixels starting at offset, step apart; edge pixels repeat beyond the ends.
     */
    private static void blurLine(int[] pixels, int offset, int step, int count, int radius, int[] buffer) {
        for (int i = 0; i < count; i++) {
            long a = 0, r = 0, g = 0, b = 0, sum = 0;
            for (int k = -radius; k <= radius; k++) {
                int j = Math.min(count - 1, Math.max(0, i + k));
                int p = pixels[offset + j * step];
                int weight = radius + 1 - Math.abs(k);
                a += (long) (p >>> 24) * weight;
                r += (long) ((p >> 16) & 0xff) * weight;
                g += (long) ((p >> 8) & 0xff) * weight;
                b += (long) (p & 0xff) * weight;
                sum += weight;
            }
            buffer[i] = (int) (a / sum) << 24 | (int) (r / sum) << 16 | (int) (g / sum) << 8 | (int) (b / sum);
        }
        for (int i = 0; i < count; i++) {
            pixels[offset + i * step] = buffer[i];
        }
    }
}
