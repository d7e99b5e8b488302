/*
 * Pairs a GPUImage filter with the name ThumbnailLoadTask compares to decide whether a cached
 * filter can be reused.
 */
package com.LorreLio.potobase.newcollage.view;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class NamedFilter {
    public GPUImageFilter filter;
    public String name;

    public NamedFilter(GPUImageFilter filter, String name) {
        this.filter = filter;
        this.name = name;
    }

}
