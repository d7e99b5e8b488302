/*
 * Picasso memory cache sized in bytes as a fraction of the app's per-process memory class. The
 * Context constructors get that size from calculateCacheSizeFraction. It uses the large memory
 * class when the application info carries the large-heap flag.
 */
package com.LorreLio.potobase.utils.image.picasso;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.squareup.picasso.LruCache;

public class MemoryCache extends LruCache {


    public MemoryCache(Context context) {
        this(calculateCacheSize(context));
    }

    public MemoryCache(Context context, float percentOf) {
        this(calculateCacheSizeFraction(context, percentOf));
    }


    public MemoryCache(int maxSize) {
        super(maxSize);
    }


    static <T> T systemService(Context context, String service) {
        // noinspection ResourceType
        return (T) context.getSystemService(service);
    }


    public static int calculateCacheSize(Context context){
        return calculateCacheSizeFraction(context, 1.0f / 7.0f);
    }


    public static int calculateCacheSizeFraction(Context context, float fractionOf){
        float fraction;
        // A fraction outside 0..1 falls back to 1/7. Zero is accepted and gives a size of 0.
        if (fractionOf < 0 || fractionOf > 1)
            fraction = 1.0f / 7.0f;
        else
            fraction = fractionOf;

        ActivityManager manager = systemService(context, Context.ACTIVITY_SERVICE);
        boolean largeHeap = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0;
        int memoryClass = manager.getMemoryClass();
        if (largeHeap && Build.VERSION.SDK_INT >= 11){
            memoryClass = LargeHeapHelper.largeMemoryClass(manager);
        }

        // The memory class is in megabytes, so a 64 MB class at 1/7 gives about 9,586,980 bytes.
        int size = (int) (memoryClass * 1024 * 1024 * fraction);
        return size;
    }


    /**
     * Nested so that the API 11 call is reached only behind the SDK check above.
     */
    @TargetApi(11)
    private static class LargeHeapHelper{
        static int largeMemoryClass(ActivityManager manager){
            return manager.getLargeMemoryClass();
        }
    }
}
