/*
 * Holds one lazily built Picasso instance backed by a MemoryCache of 2/7 of the memory class, and
 * exposes that cache. Also supplies a transformation that scales bitmaps to a size derived from a
 * width and height bound.
 */
package com.LorreLio.potobase.utils.image.picasso;

import android.content.Context;
import android.graphics.Bitmap;

import com.LorreLio.potobase.utils.ImageSizeUtils;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

public class PicassoHolder {

    static volatile Picasso picasso = null;
    static volatile LruCache cache;


    public static Picasso getPicasso(Context context){
        if (picasso == null){
            synchronized (Picasso.class) {
                if (picasso == null) {
                    // The first caller's Context builds both objects, and later Context arguments
                    // are ignored. The cache is assigned before picasso, so once picasso is
                    // non-null the cache is set too.
                    cache = new MemoryCache(context, 1.0f / 7.0f * 2);
                    picasso = new Picasso.Builder(context)
                            .memoryCache(cache)
                            .build();
                }
            }
        }

        return picasso;
    }

    /**
     * Builds the Picasso instance if needed, since the cache is created only alongside it.
     */
    public static LruCache getCache(Context context){
        if (cache == null)
            getPicasso(context);

        return cache;
    }

    public static class ResizeTransformation implements Transformation{

        private int[] wh = new int[2];

        /**
         * Copies the first two elements, width then height, so later changes to the caller's array
         * do not alter the size or key.
         */
        public ResizeTransformation(int[] wh){
            this.wh[0] = wh[0];
            this.wh[1] = wh[1];
        }

        @Override
        public Bitmap transform(Bitmap bitmap) {
            int[] t = ImageSizeUtils.fitInside(wh, bitmap.getWidth(), bitmap.getHeight());
            Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmap, t[0], t[1], false);

            // Picasso expects the input to be recycled when a different bitmap is returned.
            // createScaledBitmap can return the same object when the size is unchanged, and that
            // one must stay alive.
            if (bitmap1 != bitmap)
                bitmap.recycle();
            return bitmap1;
        }

        @Override
        public String key() {
            // The key includes both dimensions, so results for different target sizes are cached
            // separately.
            return "transformation resize" + wh[0] + "#" + wh[1];
        }
    }
}
