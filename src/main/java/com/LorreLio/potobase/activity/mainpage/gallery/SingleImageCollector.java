/*
 * Keeps at most one selected image, replacing it on every add and never refusing one. It reports a
 * fixed limit of 1 and hands out the selection as a new one-element list.
 */
package com.LorreLio.potobase.activity.mainpage.gallery;

import android.support.annotation.NonNull;
import android.view.View;

import com.LorreLio.potobase.activity.mainpage.gallery.widget.ItemSelectListener;
import com.LorreLio.potobase.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

class SingleImageCollector implements ImageCollector {
    private ImageEntity selected;
    private final int limit = 1;

    private ItemSelectListener selectionListener;

    @Override
    public boolean allowsMultiple() {
        return false;
    }

    public SingleImageCollector(ItemSelectListener listener) {
        this.selectionListener = listener;
    }


    @Override
    public boolean add(View view, ImageEntity image, CollectorListener listener) {
        this.selected = image;
        // Always reports a count of 1 and never calls onFull or onRejected.
        if (listener != null) listener.onAdded(1);
        if (selectionListener != null) selectionListener.onItemSelected(true, view, image);
        return true;
    }

    @Override
    public void setImages(List<ImageEntity> images) {
        // Null or empty input leaves the current selection as it is; from a longer list only the
        // first element is kept.
        if (images != null && images.size() > 0) {
            this.selected = images.get(0);
        }
    }

    @Override
    public int getLimit() {
        return limit;
    }

    @Override
    public int indexOf(ImageEntity entity) {
        return ImageEntity.getIdForNative(entity).equals(ImageEntity.getIdForNative(selected)) ? 0 : -1;
    }

    @Override
    public int remove(@NonNull ImageEntity entity) {
        // Removal is not supported: the selection stays and -1 is returned.
        return -1;
    }

    @Override
    public void removeAt(int index) {

    }

    @Override
    public List<ImageEntity> getImages() {
        // A new list is built on each call, so changing it does not alter the selection. Before
        // any add, the list holds one null.
        List<ImageEntity> images = new ArrayList<>();
        images.add(selected);
        return images;
    }
}
