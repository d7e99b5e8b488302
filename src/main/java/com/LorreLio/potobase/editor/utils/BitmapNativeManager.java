/*
 * Keeps one GPU processor per registered image id and renders filtered copies of that image,
 * caching the results in memory. register sets up a TrackedGPUImage for an id, and unregister or
 * clearAll release it. loadFilterBitmap and loadFilterAsync need an id that is already registered.
 * A Filter2Proxy of type "avc" or "curve" becomes a curve read from a file or asset stream, and
 * type "lut" becomes a LUT image fetched through Picasso; either is set on the id's processor,
 * replacing the filter it held. Results are cached under the image id, and proxyMap records which
 * proxy made each entry, so a cached result is reused only for the same filter.
 */
package com.LorreLio.potobase.editor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.LorreLio.potobase.base.AppContext;
import com.LorreLio.potobase.base.PotoApplication;
import com.LorreLio.potobase.editor.filters.CurveFilter;
import com.LorreLio.potobase.entity.Filter2Bundle;
import com.LorreLio.potobase.entity.Filter2Proxy;
import com.LorreLio.potobase.entity.MaterialOriginType;
import com.LorreLio.potobase.utils.image.picasso.MemoryCache;
import com.LorreLio.potobase.utils.image.picasso.PicassoHolder;
import com.LorreLio.potobase.widget.gpufilter.LutFilter;
import com.LorreLio.potobase.widget.gpufilter.TrackedGPUImage;
import com.squareup.picasso.Cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BitmapNativeManager
{

    public Cache cache;
    /**
     * Maps an image id to the GPU processor holding that image; register fills it and unregister
     * empties it.
     */
    public HashMap<String, com.LorreLio.potobase.widget.gpufilter.TrackedGPUImage> processorMap;
    /**
     * Ids that currently have a processor; register and unregister keep this set in step with the
     * keys of processorMap.
     */
    private Set<String> registeredIds;

    /**
     * Receives the result of loadFilterAsync; on a cache hit onLoaded runs on the calling thread,
     * otherwise either method is posted to the main looper.
     */
    public interface LoadCallback
    {
        void onFailed();

        void onLoaded(Bitmap bitmap);
    }

    /**
     * Thrown by loadFilterAsync when the requested id has not been registered.
     */
    public static class UnRegistedException extends Exception
    {
        public UnRegistedException(String str)
        {
            super(str);
        }

        public UnRegistedException(String str, Throwable th)
        {
            super(str, th);
        }

        public UnRegistedException(Throwable th)
        {
            super(th);
        }

        public UnRegistedException()
        {
        }
    }

    /**
     * Maps a cache key to the proxy whose filter produced the bitmap cached under that key;
     * getCachedBitmap checks it.
     */
    public HashMap<String, Filter2Proxy> proxyMap;


    private static BitmapNativeManager instance;
    private static int maxCacheSize;

    private BitmapNativeManager()
    {
        loaded = false;
        registeredIds = new HashSet();
        // The cast applies before the division, so a 268435456-byte heap limit stores 67108864.
        maxCacheSize = (int) Runtime.getRuntime().maxMemory() / 4;
        init();
    }

    private void init()
    {
        cache = new MemoryCache(AppContext.getAppContext(), 0.1f);
        processorMap = new HashMap();
        proxyMap = new HashMap();
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards, so all callers
     * share its processors and caches.
     */
    public static BitmapNativeManager getInstance()
    {
        if (instance == null)
        {
            instance = new BitmapNativeManager();
        }
        return instance;
    }

    public boolean isRegistered(String id)
    {
        return registeredIds.contains(id);
    }

    /**
     * An id that is already registered is ignored, and its processor keeps the first image;
     * unregister first to change the image.
     */
    public void register(String id, Bitmap image)
    {
        if (!registeredIds.contains(id))
        {
            createProcessor(id, image);
            registeredIds.add(id);
        }
    }

    /**
     * Releases the processor's image and forgets the id; an unknown id does nothing.
     */
    public void unregister(String id)
    {
        if (registeredIds.contains(id))
        {
            releaseProcessor(id);
            registeredIds.remove(id);
        }
    }

    public void clearAll()
    {
        List<String> ids = new ArrayList();
        if (!(registeredIds == null || registeredIds.isEmpty()))
        {
            try
            {
                // The ids are copied first because unregister removes entries from registeredIds,
                // and removing while iterating the set directly would throw
                // ConcurrentModificationException.
                ids.addAll(registeredIds);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        cache.clear();
        proxyMap.clear();
        for (String unregister : ids)
        {
            unregister(unregister);
        }
        System.gc();
    }

    /**
     * Set to true by the thread that preload starts, once that thread runs.
     */
    private boolean loaded;
    /**
     * Starts a thread that only sets loaded; once loaded is true, later calls start no thread.
     */
    public void preload(List<Filter2Bundle> filter2Bundles)
    {
        if (!loaded)
        {
            new Thread(new Runnable()
            {
                public synchronized void run()
                {
                    if (!BitmapNativeManager.this.loaded)
                    {
                        BitmapNativeManager.this.loaded = true;
                    }
                }
            }).start();
        }
    }

    public synchronized Bitmap getLutBitmap(Filter2Proxy proxy, Context context) throws IOException
    {
        Bitmap bitmap;
        bitmap = cache.get("@filter" + proxy.getName());
        if (bitmap == null || bitmap.isRecycled())
        {
            bitmap = PicassoHolder.getPicasso(context).load(Filter2Proxy.getLut_imageUri(proxy, proxy.getParent())).get();
            cache.set("@filter" + proxy.getName(), bitmap);
        }
        return bitmap;
    }

    /**
     * Opens the curve data from a file or an asset, depending on the parent's origin type; returns
     * null when the proxy or its parent is null or the origin is neither type.
     */
    public synchronized InputStream openFilterStream(Filter2Proxy proxy) throws IOException
    {
        InputStream input = null;
        if (proxy != null)
        {
            if (proxy.getParent() != null)
            {
                if (proxy.getParent().getOriginType() == MaterialOriginType.OriginType.ORIGIN_FILE)
                {
                    input = openFileStream(proxy);
                } else if (proxy.getParent().getOriginType() == MaterialOriginType.OriginType.ORIGIN_ASSET)
                {
                    input = openAssetStream(proxy);
                }
            }
        }
        return input;
    }

    public synchronized InputStream openFileStream(Filter2Proxy proxy) throws IOException
    {
        FileInputStream fileInputStream = null;
        if (proxy != null)
        {
            String path = proxy.getParent().getFilePath();
            String file = proxy.getAvc_file();
            if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(file))
            {
                fileInputStream = new FileInputStream(new File(Uri.parse(path).getPath(), file));
            }
        }
        return fileInputStream;
    }

    /**
     * Opens "assetsPath/file" from the app assets, so "filters" and "warm.acv" give
     * "filters/warm.acv". The joined path is built before the empty check, and null is returned if
     * either part is empty.
     */
    public synchronized InputStream openAssetStream(Filter2Proxy proxy) throws IOException
    {
        InputStream open = null;
        if (proxy != null)
        {
            String assetPath = proxy.getParent().getAssetsPath();
            String file = proxy.getAvc_file();
            String path = assetPath + "/" + file;
            if (!TextUtils.isEmpty(assetPath) && !TextUtils.isEmpty(file))
            {
                open = PotoApplication.getAppContext().getAssets().open(path);
            }
        }
        return open;
    }

    /**
     * Renders the proxy's filter on the image registered under key, reusing a cached result made
     * by the same proxy. key doubles as the processor id, so it must be registered first. Types
     * other than "avc", "curve" and "lut" yield null.
     */
    public Bitmap loadFilterBitmap(@NonNull String key, @NonNull Filter2Proxy proxy, Context context) throws IOException
    {
        if (proxy == null)
        {
            return null;
        }
        Bitmap cachedBitmap = getCachedBitmap(key, proxy);
        if (cachedBitmap == null || cachedBitmap.isRecycled())
        {
            if ("avc".equals(proxy.getType()) || "curve".equals(proxy.getType()))
            {
                cachedBitmap = applyCurve(key, openFilterStream(proxy));
            } else if ("lut".equals(proxy.getType()))
            {
                cachedBitmap = applyLut(key, getLutBitmap(proxy, context));
            }
            // only results below roughly 30 MB are kept in the cache
            if (cachedBitmap != null && !cachedBitmap.isRecycled() && cachedBitmap.getByteCount() < 30000000)
            {
                // At 4 bytes per pixel, a 2000 by 2000 result is 16000000 bytes and is cached,
                // while a 3000 by 3000 result is 36000000 bytes and is not. The proxy is recorded
                // next to the bitmap so getCachedBitmap can tell which filter made the entry.
                cache.set(key, cachedBitmap);
                proxyMap.put(key, proxy);
            }
        }
        return cachedBitmap;
    }

    /**
     * Delivers the filtered image for a registered id through callback. A valid cached result is
     * delivered at once on the calling thread. Otherwise a new thread renders through the id's
     * processor and posts the outcome to the context's main looper. An unknown id throws
     * UnRegistedException.
     */
    public void loadFilterAsync(final Context context, final String id, final Filter2Proxy proxy, final LoadCallback callback) throws UnRegistedException
    {
        if (registeredIds.contains(id))
        {
            Bitmap cachedBitmap = getCachedBitmap(id, proxy);
            if (cachedBitmap == null || cachedBitmap.isRecycled())
            {
                new Thread(new Runnable()
                {
                    public void run()
                    {
                        Bitmap bitmap = null;
                        try
                        {
                            // An exception here leaves bitmap null, so the catch posts onFailed
                            // and ends the thread; any other Throwable also posts onFailed and is
                            // then rethrown.
                            bitmap = processorMap.get(id).processWithNativeManager(BitmapNativeManager.this, id, proxy, context);
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                            if (bitmap != null)
                            {
                                new Handler(context.getMainLooper()).post(new Runnable()
                                {
                                    public void run()
                                    {
                                        callback.onLoaded(null);
                                    }
                                });
                            } else
                            {
                                new Handler(context.getMainLooper()).post(new Runnable()
                                {
                                    public void run()
                                    {
                                        callback.onFailed();
                                    }
                                });
                            }
                            return;
                        } catch (Throwable th) {
                            if (bitmap != null)
                            {
                                new Handler(context.getMainLooper()).post(new Runnable()
                                {
                                    public void run()
                                    {
                                        callback.onLoaded(null);
                                    }
                                });
                            } else
                            {
                                new Handler(context.getMainLooper()).post(new Runnable()
                                {
                                    public void run()
                                    {
                                        callback.onFailed();
                                    }
                                });
                            }
                            throw th;
                        }
                        final Bitmap result = bitmap;
                        // A null result from the processor is reported as onFailed.
                        if (result != null)
                        {
                            new Handler(context.getMainLooper()).post(new Runnable()
                            {
                                public void run()
                                {
                                    callback.onLoaded(result);
                                }
                            });
                        } else
                        {
                            new Handler(context.getMainLooper()).post(new Runnable()
                            {
                                public void run()
                                {
                                    callback.onFailed();
                                }
                            });
                        }
                    }

                }).start();
                return;
            }
            callback.onLoaded(cachedBitmap);
            return;
        }
        // Nothing is posted to callback before this exception is thrown.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("the image with id ").append(id).append(" is not registed yet");
        throw new UnRegistedException(stringBuffer.toString());
    }

    /**
     * A hit needs a live bitmap under key and a recorded proxy equal to the requested one. Because
     * keys are image ids, applying a different filter to the same image misses here. An empty key
     * or a null proxy returns null.
     */
    public Bitmap getCachedBitmap(@NonNull String key, @NonNull Filter2Proxy proxy)
    {
        if (TextUtils.isEmpty(key) || proxy == null)
        {
            return null;
        }
        Bitmap bitmap = cache.get(key);
        Filter2Proxy filter2Proxy = proxyMap.get(key);
        if (bitmap == null || bitmap.isRecycled()|| !proxy.equals(filter2Proxy))
        {
            return null;
        }
        return bitmap;
    }

    /**
     * Binds a new TrackedGPUImage, built on the application context, to the image; the processor
     * keeps that image until releaseProcessor.
     */
    private void createProcessor(String id, Bitmap image)
    {
        TrackedGPUImage trackedGPUImage = new TrackedGPUImage(PotoApplication.instance.getApplicationContext());
        trackedGPUImage.setImage(image);
        processorMap.put(id, trackedGPUImage);
    }

    /**
     * Frees the processor's image before removing it from the map; an id with no processor changes
     * nothing.
     */
    private void releaseProcessor(String id)
    {
        TrackedGPUImage trackedGPUImage = processorMap.get(id);
        if (trackedGPUImage != null)
        {
            trackedGPUImage.deleteImage();
        }
        processorMap.remove(id);
    }

    /**
     * Applies the LUT to the image registered under applyKey, which must be registered. A null or
     * recycled LUT, or an exception while setting it, returns null.
     */
    private Bitmap applyLut(String applyKey, Bitmap lutImage)
    {
        if (lutImage == null || lutImage.isRecycled())
        {
            return null;
        }
        LutFilter lutFilter = new LutFilter();
        try
        {
            lutFilter.setLutBitmap(lutImage);
        } catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
        TrackedGPUImage trackedGPUImage = processorMap.get(applyKey);
        trackedGPUImage.setFilter(lutFilter);
        Bitmap bitmap = trackedGPUImage.getFilteredBitmap();
        // The LUT is cleared from the filter only after getFilteredBitmap has produced the result.
        lutFilter.setLutBitmap(null);

        return bitmap;
    }

    /**
     * Reads the curve data from the stream into a new CurveFilter and renders the image registered
     * under applyKey with it; a null stream returns null.
     */
    private Bitmap applyCurve(String applyKey, InputStream curve)
    {
        if (curve == null)
        {
            return null;
        }
        CurveFilter curveFilter = new CurveFilter();
        curveFilter.setCurveData(curve);
        TrackedGPUImage trackedGPUImage = processorMap.get(applyKey);
        trackedGPUImage.setFilter(curveFilter);
        return trackedGPUImage.getFilteredBitmap();
    }
}
