/*
 * Defines what a filter panel needs from its host: a layout manager, filter application to an
 * image at a strength, strength changes, reset and commit.
 */
package com.LorreLio.potobase.editor.fragment;

import com.LorreLio.potobase.entity.Filter2Proxy;
import com.LorreLio.potobase.entity.ImageEntity;
import com.LorreLio.potobase.widget.recyclerview.WrapContentLinearLayoutManager;

interface FilterPanelCallback{
    WrapContentLinearLayoutManager getLayoutManager2();

    void setStrength(float p);

    void applyFilter(ImageEntity imageEntity, Filter2Proxy proxy, float strength);

    void reset();

    void commit();
}
