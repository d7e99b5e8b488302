package com.LorreLio.potobase.newcollage.view;

import jp.co.cyberagent.android.gpuimage.a_2;

/**
 * Pairs a created filter with the name it was built from; ThumbnailLoadTask compares that name to
 * decide whether to rebuild it.
 */
public class NamedFilter {
    public a_2 filter;
    public String name;

    public NamedFilter(a_2 filter, String name) {
        this.filter = filter;
        this.name = name;
    }

}
