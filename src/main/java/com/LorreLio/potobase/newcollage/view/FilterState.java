/*
 * A mutable record of an image and its filter choice, stored as a pair of filter and strength. The
 * filter stays null until setFilter is called.
 */
package com.LorreLio.potobase.newcollage.view;

import android.support.annotation.NonNull;
import android.support.v4.util.Pair;

import com.LorreLio.potobase.entity.Filter2Proxy;
import com.LorreLio.potobase.entity.ImageEntity;

class FilterState {
    private ImageEntity entity;

    public FilterState( ImageEntity entity) {
        this.entity = entity;
    }

    public ImageEntity getEntity() {
        return entity;
    }

    public void setEntity(@NonNull ImageEntity entity) {
        this.entity = entity;
    }

    private Pair<Filter2Proxy, Float> filter;

    public Pair<Filter2Proxy, Float> getFilter() {
        return filter;
    }

    public void setFilter(Pair<Filter2Proxy, Float> filter) {
        this.filter = filter;
    }
}
