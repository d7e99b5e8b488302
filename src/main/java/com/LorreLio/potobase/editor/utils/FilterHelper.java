/*
 * Produces filter previews of one sample image and caches them per filter name. The image is a
 * bitmap given up front, a URI loaded on demand, or the filter's own sample image. It is
 * registered with the shared BitmapNativeManager under a key, and the manager then renders each
 * filter onto it. Each instance has its own MemoryCache, so only the same FilterHelper reuses a
 * preview. loadPreview returns a cached preview directly; otherwise it returns null and reports
 * later through PreviewCallback.
 */
package com.LorreLio.potobase.editor.utils;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.LorreLio.potobase.base.AppContext;
import com.LorreLio.potobase.base.PotoApplication;
import com.LorreLio.potobase.entity.Filter2Proxy;
import com.LorreLio.potobase.utils.image.picasso.MemoryCache;
import com.LorreLio.potobase.utils.image.picasso.PicassoHolder;
import com.squareup.picasso.Cache;

import java.io.IOException;

public class FilterHelper
{
    private Cache picasso;
    private Bitmap thumbnail;
    /**
     * Registration key for a given bitmap, so "photo1" becomes "photo1thubnail".
     */
    private String thumbnailKey;

    private Uri thumbnailUri;

    private final String logTag = "FilterHelper";

    public FilterHelper()
    {
        picasso = new MemoryCache(AppContext.getAppContext());
        thumbnailKey = "default";
    }

    /**
     * Registers the bitmap with the manager right away, under the suffixed key.
     */
    public FilterHelper(Bitmap thumbnail, String thumbnailKey)
    {
        picasso = new MemoryCache(AppContext.getAppContext());
        this.thumbnailKey = thumbnailKey + "thubnail";
        this.thumbnail = thumbnail;
        updateCache();
    }

    /**
     * The image at uri is loaded and registered, under the URI's path, the first time loadPreview
     * needs it.
     */
    public FilterHelper(Uri uri, String thumbnailKey)
    {
        picasso = new MemoryCache(AppContext.getAppContext());
        this.thumbnailKey = thumbnailKey + "thubnail";
        this.thumbnailUri = uri;
    }

    /**
     * Releases whatever is registered under "default" before registering this thumbnail; a key
     * that is already registered keeps its old image.
     */
    private void updateCache()
    {
        BitmapNativeManager nativeManager = BitmapNativeManager.getInstance();
        nativeManager.unregister("default");
        if (thumbnail != null)
        {
            if (thumbnailKey == null)
            {
                thumbnailKey = String.valueOf(System.currentTimeMillis());
            }
            if (!nativeManager.isRegistered(thumbnailKey))
            {
                nativeManager.register(thumbnailKey, thumbnail);
            }
        }
    }

    public String getThumbnailKey()
    {
        return thumbnailKey;
    }

    /**
     * When a preview for the filter is cached, it is returned and cb is not called. Otherwise null
     * is returned and cb gets the result from a background thread. The registration key is the
     * thumbnail key for a given bitmap, the URI path for a URI, or the filter name otherwise.
     */
    public Bitmap loadPreview(Filter2Proxy proxy, @NonNull PreviewCallback cb)
    {
        if (proxy == null)
        {
            new Handler(PotoApplication.getAppContext().getMainLooper()).post(new Runnable()
            {
                public void run()
                {
                    cb.onFailed();
                }
            });
            return null;
        }
        final String tmbKey = thumbnailKey;
        final BitmapNativeManager manager = BitmapNativeManager.getInstance();
        final String safekey;
        if (thumbnail != null)
        {
            safekey = tmbKey;
        } else if (thumbnailUri != null)
        {
            safekey = thumbnailUri.getPath();
        } else
        {
            safekey = proxy.getName();
        }
        final Bitmap preview = picasso.get(proxy.getName() + "@perview");
        if (preview == null)
        {
            // load the sample image and render the preview in the background
            new Thread(new Runnable()
            {
                public void run()
                {
                    // This condition reads the field; the local thumbnail declared below shadows
                    // it and leaves the field untouched.
                    if (thumbnail == null && !manager.isRegistered(safekey))
                    {
                        try
                        {
                            Bitmap thumbnail;
                            Uri uri;
                            if (thumbnailUri != null)
                            {
                                uri = thumbnailUri;
                            } else
                            {
                                // Without a URI, the filter's own sample image is used, so the
                                // proxy's parent must be non-null; a missing sample URI falls back
                                // to Uri.EMPTY.
                                uri = proxy.getParent().getSampleUri();
                                if (uri == null)
                                {
                                    uri = Uri.EMPTY;
                                }
                            }
                            // The app-wide Picasso cache is checked by URI string before a
                            // blocking load, and a fresh load is stored there.
                            thumbnail = PicassoHolder.getCache(AppContext.getAppContext()).get(uri.toString());
                            if (thumbnail == null || thumbnail.isRecycled())
                            {
                                thumbnail = PicassoHolder.getPicasso(AppContext.getAppContext()).load(uri).get();
                                if (thumbnail != null)
                                {
                                    PicassoHolder.getCache(AppContext.getAppContext()).set(uri.toString(), thumbnail);
                                }
                            }

                            // If the load fails with an IOException, nothing is registered, so
                            // loadFilterAsync below throws and onFailed is posted.
                            manager.register(safekey, thumbnail);
                        } catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }

                    // Checked again because another loadPreview thread may have stored this
                    // preview in the meantime.
                    Bitmap bitmap = picasso.get(proxy.getName() + "@perview");
                    if (bitmap == null)
                    {
                        try
                        {
                            // When the manager already holds a cached result it calls back at
                            // once, so cb runs on this background thread; otherwise cb runs on the
                            // main looper.
                            manager.loadFilterAsync(AppContext.getAppContext(), safekey, proxy, new BitmapNativeManager.LoadCallback()
                            {
                                public void onLoaded(Bitmap bitmap)
                                {
                                    if (bitmap == null || bitmap.isRecycled())
                                    {
                                        cb.onFailed();
                                        return;
                                    }
                                    // Stored only under the filter name, so later calls for this
                                    // filter on this helper skip rendering.
                                    picasso.set(proxy.getName() + "@perview", bitmap);
                                    cb.onLoaded(bitmap);
                                }

                                public void onFailed()
                                {
                                    cb.onFailed();
                                }
                            });
                        } catch (BitmapNativeManager.UnRegistedException e2)
                        {
                            e2.printStackTrace();
                            new Handler(PotoApplication.getAppContext().getMainLooper()).post(new Runnable()
                            {
                                public void run()
                                {
                                    cb.onFailed();
                                }
                            });
                        }
                    } else
                    {
                        new Handler(PotoApplication.getAppContext().getMainLooper()).post(new Runnable()
                        {
                            public void run()
                            {
                                cb.onLoaded(bitmap);
                            }
                        });
                    }
                }
            }).start();
        }
        return preview;
    }

    public interface PreviewCallback
    {
        void onFailed();

        void onLoaded(Bitmap bitmap);
    }
}
