/*
 * Static helpers that render a filter onto any bitmap, with no registration or caching. Each apply
 * call sets the intensity, builds a fresh TrackedGPUImage on the origin and returns
 * getFilteredBitmap. A Filter2Proxy of type "avc" or "curve" becomes a CurveFilter read from a
 * file or asset stream. Type "lut" becomes a LutFilter whose LUT image is fetched with Picasso.
 * createFilter builds such a filter once so that applyFilter can reuse it on several bitmaps.
 */
package com.LorreLio.potobase.editor.utils;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.LorreLio.potobase.base.PotoApplication;
import com.LorreLio.potobase.editor.filters.CurveFilter;
import com.LorreLio.potobase.entity.Filter2Proxy;
import com.LorreLio.potobase.entity.MaterialOriginType;
import com.LorreLio.potobase.utils.image.picasso.PicassoHolder;
import com.LorreLio.potobase.widget.gpufilter.LutFilter;
import com.LorreLio.potobase.widget.gpufilter.TrackedGPUImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class FilterBitmapUtils
{

    /**
     * Renders the proxy's filter at the given intensity; an unknown type or a null proxy gives
     * null.
     */
    public static Bitmap applyFilterProxy(Bitmap origin, Filter2Proxy proxy, float value)
    {
        if (proxy == null)
        {
            return null;
        }
        if ("avc".equals(proxy.getType()) || "curve".equals(proxy.getType()))
        {
            return applyCurveProxy(origin, proxy, value);
        }
        if ("lut".equals(proxy.getType()))
        {
            return applyLutProxy(origin, proxy, value);
        }
        return null;
    }

    /**
     * Dispatches on the filter's runtime class; a filter that is neither a CurveFilter nor a
     * LutFilter gives null.
     */
    public static Bitmap applyFilter(Bitmap origin, GPUImageFilter filter, float value)
    {
        if (filter == null)
        {
            return null;
        }
        if (filter instanceof CurveFilter)
        {
            return applyCurveEffect(origin, (CurveFilter) filter, value);
        }
        if (filter instanceof LutFilter)
        {
            return applyLutEffect(origin, (LutFilter) filter, value);
        }
        return null;
    }

    /**
     * Builds the filter without applying it. A curve whose stream cannot be opened gives null,
     * while a LUT filter is returned even if its image failed to load.
     */
    public static GPUImageFilter createFilter(Filter2Proxy proxy)
    {
        if (proxy == null)
        {
            return null;
        }
        if ("avc".equals(proxy.getType()) || "curve".equals(proxy.getType()))
        {
            return loadCurve(proxy);
        }
        if ("lut".equals(proxy.getType()))
        {
            return createLutFilter(proxy);
        }
        return null;
    }

    /**
     * Unlike the proxy path, a null filter returns origin unchanged rather than null. The
     * intensity is written onto the passed filter, so a filter shared across calls keeps the last
     * value.
     */
    private static Bitmap applyCurveEffect(Bitmap origin, CurveFilter filter, float value)
    {
        if (origin == null)
        {
            return null;
        }
        if (filter == null)
        {
            return origin;
        }
        filter.setIntensity(value);
        TrackedGPUImage gpuImage = new TrackedGPUImage(PotoApplication.getAppContext());
        gpuImage.setImage(origin);
        gpuImage.setFilter(filter);
        return gpuImage.getFilteredBitmap();
    }

    /**
     * The curve is loaded before origin is checked, so a null origin still opens the stream.
     */
    private static Bitmap applyCurveProxy(Bitmap origin, Filter2Proxy proxy, float value)
    {
        CurveFilter curveFilter = loadCurve(proxy);
        if (origin == null || curveFilter == null)
        {
            return null;
        }
        curveFilter.setIntensity(value);
        TrackedGPUImage gpuImage = new TrackedGPUImage(PotoApplication.getAppContext());
        gpuImage.setImage(origin);
        gpuImage.setFilter(curveFilter);
        return gpuImage.getFilteredBitmap();
    }

    /**
     * An IOException while opening is printed and gives a null filter, as does a missing stream.
     */
    private static CurveFilter loadCurve(Filter2Proxy proxy)
    {
        CurveFilter filter = null;
        InputStream stream = null;
        try
        {
            stream = openProxyStream(proxy);
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        if (stream != null)
        {
            filter = new CurveFilter();
            filter.setCurveData(stream);
        }
        return filter;
    }

    /**
     * Picks the file or asset source by the parent's origin type; a null parent or any other
     * origin gives null.
     */
    private static InputStream openProxyStream(Filter2Proxy proxy) throws IOException
    {
        if (proxy == null)
        {
            return null;
        }
        if (proxy.getParent() == null)
        {
            return null;
        }
        if (proxy.getParent().getOriginType() == MaterialOriginType.OriginType.ORIGIN_FILE)
        {
            return openFileStream(proxy);
        } else if (proxy.getParent().getOriginType() == MaterialOriginType.OriginType.ORIGIN_ASSET)
        {
            return openAssetStream(proxy);
        }
        return null;
    }

    private static InputStream openFileStream(Filter2Proxy proxy) throws IOException
    {
        if (proxy == null)
        {
            return null;
        }
        String uriStr = proxy.getParent().getFilePath();
        String filePath = proxy.getAvc_file();
        if (TextUtils.isEmpty(uriStr) || TextUtils.isEmpty(filePath))
        {
            return null;
        }
        return new FileInputStream(new File(Uri.parse(uriStr).getPath(), filePath));
    }

    /**
     * Returns null when either part is empty, even though the joined path, such as
     * "filters/warm.acv", is built first.
     */
    private static InputStream openAssetStream(Filter2Proxy proxy) throws IOException
    {
        if (proxy == null)
        {
            return null;
        }
        String path = proxy.getParent().getAssetsPath();
        String file = proxy.getAvc_file();
        String fileName = path + "/" + file;
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(file))
        {
            return null;
        }
        return PotoApplication.getAppContext().getAssets().open(fileName);
    }

    /**
     * The LUT image is fetched synchronously through loadLutImage, so this must run off the main
     * thread.
     */
    private static Bitmap applyLutProxy(Bitmap origin, Filter2Proxy proxy, float value)
    {
        if (origin == null)
        {
            return null;
        }
        if (proxy == null)
        {
            return null;
        }
        TrackedGPUImage gpuImage = new TrackedGPUImage(PotoApplication.getAppContext());
        gpuImage.setImage(origin);
        LutFilter lutFilter = createLutFilter(proxy);
        lutFilter.setIntensity(value);
        gpuImage.setFilter(lutFilter);
        return gpuImage.getFilteredBitmap();
    }

    private static Bitmap applyLutEffect(Bitmap origin, LutFilter filter, float value)
    {
        if (origin == null)
        {
            return null;
        }
        if (filter == null)
        {
            return origin;
        }
        filter.setIntensity(value);
        TrackedGPUImage gpuImage = new TrackedGPUImage(PotoApplication.getAppContext());
        gpuImage.setImage(origin);
        gpuImage.setFilter(filter);
        return gpuImage.getFilteredBitmap();
    }

    private static LutFilter createLutFilter(Filter2Proxy proxy)
    {
        LutFilter lutFilter = new LutFilter();
        lutFilter.setLutBitmap(loadLutImage(proxy));
        return lutFilter;
    }

    /**
     * Picasso's get blocks and must not be called on the main thread; an IOException gives null.
     */
    private static Bitmap loadLutImage(Filter2Proxy proxy)
    {
        if (proxy == null)
        {
            return null;
        }
        try
        {
            return PicassoHolder.getPicasso(PotoApplication.getAppContext()).load(Filter2Proxy.getLut_imageUri(proxy, proxy.getParent())).get();
        } catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
    }
}
