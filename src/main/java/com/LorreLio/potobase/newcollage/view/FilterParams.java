/*
 * Immutable input for ThumbnailLoadTask: the image to load, the filter to apply and the strength
 * passed to FilterBitmapUtils.applyFilter.
 */
package com.LorreLio.potobase.newcollage.view;

import com.LorreLio.potobase.entity.Filter2Proxy;
import com.LorreLio.potobase.entity.ImageEntity;

public class FilterParams {
    private ImageEntity entity;
    private Filter2Proxy filter;

    public float getStrength() {
        return strength;
    }

    private float strength;

    public FilterParams(ImageEntity entity, Filter2Proxy filter, float strength) {
        this.entity = entity;
        this.filter = filter;
        this.strength = strength;
    }

    public ImageEntity getEntity() {
        return entity;
    }

    public Filter2Proxy getFilter() {
        return filter;
    }
}
