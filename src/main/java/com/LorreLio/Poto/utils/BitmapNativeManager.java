/*
 * Keeps one BitmapProcessor per registered image id and records which FilterProxy produced each
 * stored filtered bitmap, so callers can get a filtered version of a registered image either
 * synchronously or on a worker thread with a main-thread callback. register must come before
 * loadBitmap or loadBitmapAsync, which throw UnRegistedException for unknown ids, and unregister
 * or clearAll release the processors. getFilteredBitmap reuses a stored result only when the
 * recorded FilterProxy equals the requested one; otherwise it loads the filter's LUT bitmap and
 * runs the image's processor with it. One shared instance comes from getInstance, and only
 * loadFilterLut is synchronized.
 */
package com.LorreLio.Poto.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.LorreLio.Poto.config.PotoApplication;
import com.LorreLio.Poto.entity.FilterBundle;
import com.LorreLio.Poto.entity.FilterProxy;
import com.LorreLio.Poto.utils.image.ImageRequestBuilder;
import com.LorreLio.Poto.widget.filter.BitmapHolder;
import com.LorreLio.Poto.widget.filter.BitmapProcessor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 *     管理每张已注册位图对应的 BitmapProcessor，
 *     并在 bitmapCache 中缓存滤镜后的位图以及滤镜的 LUT 位图（键为 "@filter" + 滤镜名）。
 */
public class BitmapNativeManager {
    /**
     * Set only by the thread started in preload, and read only there.
     */
    private boolean loaded = false;
    private Bitmap cachedBitmap;

    //用于图片缓存（滤镜后的位图及 LUT 位图）
    public com.squareup.picasso.m bitmapCache;

    //记录缓存中每张滤镜后位图所使用的滤镜
    public HashMap<String, FilterProxy> filterProxies;
    /**
     * key -> bitmapId
     */
    public HashMap<String, BitmapProcessor> filterTasks;


    /**
     * Gate for the load methods; register and unregister update it together with filterTasks, so
     * its ids match the keys of filterTasks.
     */
    private Set<String> registeredIds;
    private static int maxCacheSize;

    /**
     * 最大缓存空间为运行时最大可用内存的四分之一
     */
    private BitmapNativeManager() {//单例构造
        registeredIds = new HashSet<>();
        // A quarter of the VM's maximum memory in bytes, for example 268435456 / 4 = 67108864 for
        // a 256 MB limit.
        maxCacheSize =(int )Runtime.getRuntime().maxMemory() / 4;//Returns the maximum amount of memory that the Java virtual machine will attempt to use.
        // init dereferences PotoApplication.instance, so the first getInstance call must come
        // after the application instance is set.
        init();
    }

    /**
     * 已弃用
     */
    @Deprecated
    public void setBitmap(Bitmap cachedBitmap) {
        this.cachedBitmap = cachedBitmap;
    }

    /**
     * 一次性创建，后续不需要创建
     */
    private void init() {
        bitmapCache = ImageRequestBuilder.getCache(PotoApplication.instance.getApplicationContext());
        filterTasks = new HashMap<>();
        filterProxies = new HashMap<>();
    }

    private static BitmapNativeManager instance = null;

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static BitmapNativeManager getInstance() {
        if (instance == null)
            instance = new BitmapNativeManager();
        return instance;
    }

    public boolean isRegistered(String id) {
        return registeredIds.contains(id);
    }


    /**
     * create filter task
     *
     * @param id
     */
    public void register(String id, Bitmap bitmap) {
        // A repeated id is ignored, so the bitmap passed with it does not replace the source of
        // the existing processor.
        if (!registeredIds.contains(id)) {
            createTask(id, bitmap);
            registeredIds.add(id);//加入到已经注册列表
        }
    }

    /**
     * release filter task
     *
     * @param id
     */
    public void unregister(String id) {
        // Removing the filterProxies entry makes getCachedBitmap miss for this id from now on,
        // even if a bitmap stays under that key.
        if (registeredIds.contains(id)) {
            releaseTask(id);
            filterProxies.remove(id);
            registeredIds.remove(id);
        }
    }

    public void clearAll() {
        // Iterates over a copy because unregister removes ids from registeredIds, and removing
        // from the set while looping over it would throw ConcurrentModificationException.
        List<String> copy = new ArrayList<>();

        if (registeredIds != null && !registeredIds.isEmpty()) {
            try {
                copy.addAll(registeredIds);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        bitmapCache.c();
        // With every recorded filter gone, getCachedBitmap returns null for all ids until new
        // results are stored.
        filterProxies.clear();

        for (String id : copy) {
            unregister(id);
        }

        System.gc();
    }

    /**
     * 目前只在后台线程中标记为已加载，filterList 未被使用
     * @param filterList
     */
    public void preload(List<FilterBundle> filterList) {
        if (!loaded) {
            new Thread(new Runnable() {
                @Override
                public synchronized void run() {
                    if (!loaded)
                        loaded = true;
                }
            }).start();
        }
    }

    public synchronized Bitmap loadFilterLut(FilterProxy filterProxy, Context context) throws IOException {
        // LUT bitmaps are keyed by "@filter" plus the filter name, so a filter named "warm" uses
        // the key "@filterwarm"; a missing or recycled LUT is loaded again from the filter's LUT
        // uri and stored back.
        Bitmap lutBitmap = bitmapCache.a("@filter" + filterProxy.getName());
        if (lutBitmap == null || lutBitmap.isRecycled()) {
            lutBitmap = ImageRequestBuilder.getLoader(context).a(FilterProxy.getLut_imageUri(filterProxy, filterProxy.getParent())).g();
            bitmapCache.a("@filter" + filterProxy.getName(), lutBitmap);
        }
        return lutBitmap;
    }


    /**
     * return filtered bitmap in cache; if not cached, filter it and cache the result when it is small enough.
     * @param imgId    bitmap name
     * @param bundle filter bundle
     * @return
     */
    public Bitmap getFilteredBitmap(@NonNull String imgId, @NonNull FilterProxy bundle, Context context) throws IOException {

        // Returns null unless a bitmap stored for this id was produced by an equal FilterProxy.
        Bitmap bmp = getCachedBitmap(imgId, bundle);
        if (bmp == null || bmp.isRecycled()) {//滤镜后的bitmap不存在或被释放，需要重新创建
            bmp = applyFilter(imgId, loadFilterLut(bundle, context));
            // Results of 30000000 bytes or more are returned but not stored: a 2000x2000 ARGB_8888
            // bitmap (16000000 bytes) is kept, a 3000x3000 one (36000000 bytes) is not; the filter
            // is recorded only when the bitmap is stored.
            if (bmp != null && !bmp.isRecycled() && bmp.getByteCount() < 30000000) {
                bitmapCache.a(imgId, bmp);
                filterProxies.put(imgId, bundle);
            }
        }
        return bmp;
    }


    /**
     * load bitmap and filter synchronously (this function would load filter ,not just get bitmap)
     * @param imgId
     * @param bundle
     * @throws UnRegistedException 位图未注册时抛出
     */
    public Bitmap loadBitmap(Context context, String imgId, FilterProxy bundle) throws UnRegistedException, IOException {
        // Checked first because filterTasks has no processor for an unregistered id.
        if (!registeredIds.contains(imgId)) {
            throw (new UnRegistedException(new StringBuffer().append("the image with id ").append(imgId).append(" is not registed yet").toString()));
        }
        return filterTasks.get(imgId).loadFiltered(this, imgId, bundle, context);
    }


    /**
     * load bitmap and filter async(this function would load filter ,not just get bitmap)
     *  结果在主线程回调
     * @param imgId
     * @param callback
     * @throws UnRegistedException 位图未注册时抛出
     */
    public void loadBitmapAsync(final Context context, final String imgId, final FilterProxy bundle, final LoadCallback callback) throws UnRegistedException {
        //检测未注册上的的参数
        if (!registeredIds.contains(imgId)) {
            throw (new UnRegistedException(new StringBuffer().append("the image with id ").append(imgId).append(" is not registed yet").toString()));
        }
        // On a hit the callback runs at once on the calling thread; on a miss it is posted to the
        // main looper later.
        Bitmap bitmap = getCachedBitmap(imgId, bundle);
        if (bitmap != null && !bitmap.isRecycled()) {
            callback.onSuccess(bitmap);//已缓存，直接回调
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap localBmp = null;
                    try {
                        // Any exception is printed and then reported through onFailure, the same
                        // as a null result.
                        localBmp = filterTasks.get(imgId).loadFiltered(BitmapNativeManager.this, imgId, bundle, context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }finally {
                        if (localBmp != null) {
                            final Bitmap finalLocalBmp = localBmp;
                            new Handler(context.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess(finalLocalBmp);
                                }
                            });

                        } else {
                            new Handler(context.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure();
                                }
                            });
                        }
                    }
                }
            }).start();
        }
    }

    public Bitmap getCachedBitmap(@NonNull String imgId, @NonNull FilterProxy bundle) {
        // Empty id or null bundle yields null even though the parameters are marked @NonNull.
        if (TextUtils.isEmpty(imgId) || bundle == null) {//参数是空的时候当然返回null
            return null;
        }
        Bitmap bmp = bitmapCache.a(imgId);
        FilterProxy existed = filterProxies.get(imgId);
        // filterProxies holds one filter per id, so each image keeps at most one matching filtered
        // bitmap and a different filter on the same id misses.
        if (bmp != null && !bmp.isRecycled() && bundle.equals(existed))
            return bmp;
        else
            return null;
    }

    public interface LoadCallback {
        void onSuccess(Bitmap bitmap);

        void onFailure();
    }

    public static class UnRegistedException extends Exception {

        public UnRegistedException() {
            super();
        }

        public UnRegistedException(String message) {
            super(message);
        }
    }

    private void createTask(String id, Bitmap bitmap) {
        // Each processor is built with the application context and receives its source bitmap
        // once, at registration.
        BitmapProcessor task = new BitmapProcessor(PotoApplication.instance.getApplicationContext());
        task.setSource(bitmap);
        filterTasks.put(id, task);
    }

    private void releaseTask(String id) {
        // The processor is released before its entry is dropped; an id with no processor is only
        // removed.
        BitmapProcessor task = filterTasks.get(id);
        if (task != null) {
            task.release();
        }
        filterTasks.remove(id);
    }


    /**
     * 用给定的 LUT 位图对已注册的位图应用滤镜，LUT 无效或加载失败时返回 null
     */
    private Bitmap applyFilter(String bitmapId, Bitmap bitmap) {
        Bitmap filtered = null;

        // A null or recycled LUT, or a failure while wrapping it in the holder, makes the result
        // null.
        if (bitmap != null && !bitmap.isRecycled()) {
            BitmapHolder pic = new BitmapHolder();
            try {
                pic.setBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            // Assumes the id is registered, since the processor is taken from filterTasks without
            // a check.
            BitmapProcessor task = filterTasks.get(bitmapId);
            task.setFilter(pic);
            filtered = task.getResult();

            // Detaches the LUT from the holder once the processor has produced its result.
            pic.setBitmap(null);
        }
        return filtered;
    }
}
