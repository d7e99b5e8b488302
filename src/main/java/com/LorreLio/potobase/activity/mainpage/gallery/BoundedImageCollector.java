/*
 * Holds an ordered list of selected images and refuses new ones once the count reaches the limit
 * set at construction. Each successful add or removal is passed to the selection listener. Each
 * add also reports its progress to a listener given for that call.
 */
package com.LorreLio.potobase.activity.mainpage.gallery;

import android.view.View;

import com.LorreLio.potobase.activity.mainpage.gallery.widget.ItemSelectListener;
import com.LorreLio.potobase.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

class BoundedImageCollector implements ImageCollector {
    private final List<ImageEntity> images = new ArrayList<>();
    private final int limit;
    private transient ItemSelectListener selectionListener;

    @Override
    public boolean allowsMultiple() {
        return true;
    }

    protected BoundedImageCollector(int limit, ItemSelectListener listener) {
        this.limit = limit;
        this.selectionListener = listener;
    }

    public boolean isFull() {
        // Full once the size reaches the limit: with a limit of 12, the twelfth add makes this
        // true and the thirteenth add is rejected.
        return images.size() >= limit;
    }

    @Override
    public void setImages(List<ImageEntity> images) {
        // Replaces the selection wholesale without notifying any listener or checking the limit,
        // so the list can end up holding more than limit entries.
        this.images.clear();
        this.images.addAll(images);
    }

    @Override
    public boolean add(View view, ImageEntity image, CollectorListener listener) {
        if (isFull()) {
            if (listener != null) listener.onRejected();
            return false;
        }
        images.add(image);
        if (listener != null) {
            // onAdded fires before onFull, so a listener sees the final count before it is told
            // the list is full.
            listener.onAdded(images.size());
            if (isFull()) listener.onFull();
        }
        if (selectionListener != null) selectionListener.onItemSelected(true, view, image);
        return true;
    }

    @Override
    public int getLimit() {
        return limit;
    }

    @Override
    public int indexOf(ImageEntity entity) {
        if (entity == null) return -1;
        for (int i = 0; i < images.size(); i++) {
            ImageEntity getI = images.get(i);
            if(getI == null) continue;
            // Matches by the value ImageEntity.getIdForNative yields rather than by object
            // equality, skipping null entries and returning the first match.
            if (ImageEntity.getIdForNative(entity).equals(ImageEntity.getIdForNative(getI))) return i;
        }
        return -1;
    }

    @Override
    public int remove(ImageEntity entity) {
        int index = indexOf(entity);
        if (index >= 0) {
            images.remove(index);
            if (selectionListener != null) selectionListener.onItemSelected(false, null, null);
        }
        return index;
    }

    @Override
    public void removeAt(int index) {
        if (index >= 0) {
            images.remove(index);
            if (selectionListener != null) selectionListener.onItemSelected(false, null, null);
        }
    }

    @Override
    public List<ImageEntity> getImages() {
        return images;
    }
}
