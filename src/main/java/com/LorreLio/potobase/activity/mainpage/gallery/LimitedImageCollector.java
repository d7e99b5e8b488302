/*
 * Holds an ordered selection up to a limit that can be changed after creation. A limit of 1
 * switches it to replace mode, where the list is cleared on each add so the newest image is the
 * only one, and it never reports full. Additions and removals are passed to the selection listener
 * together with the image involved.
 */
package com.LorreLio.potobase.activity.mainpage.gallery;

import android.view.View;

import com.LorreLio.potobase.activity.mainpage.gallery.widget.ItemSelectListener;
import com.LorreLio.potobase.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

public class LimitedImageCollector implements ImageCollector {

    private final List<ImageEntity> images = new ArrayList<>();
    //if limit equals 1, it acts like a spinner
    private int limit;
    private transient ItemSelectListener selectionListener;

    @Override
    public boolean allowsMultiple() {
        return true;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    protected LimitedImageCollector(int limit, ItemSelectListener listener) {
        this.limit = limit;
        this.selectionListener = listener;
    }

    public boolean isFull() {
        // if limit == 1, just act the same as spinner
        return images.size() >= limit && limit != 1;
    }

    @Override
    public boolean add(View view, ImageEntity image, CollectorListener listener) {
        if (isFull()) {
            if (listener != null) listener.onRejected();
            return false;
        }
        // Clearing here keeps at most one image in replace mode. The image that gets dropped is
        // not reported to the selection listener.
        if (limit == 1) images.clear();
        images.add(image);
        if (listener != null){
            listener.onAdded(images.size());
            if (isFull()) listener.onFull();
        }
        if (selectionListener != null) selectionListener.onItemSelected(true, view, image);
        return true;
    }

    @Override
    public void setImages(List<ImageEntity> images) {
        this.images.clear();
        if (images != null) this.images.addAll(images);
    }

    @Override
    public int getLimit() {
        return limit;
    }

    @Override
    public int indexOf(ImageEntity entity) {
        // Compares with ImageEntity.equals, whereas BoundedImageCollector compares native ids.
        for (int i = 0; i < images.size(); i++) if (images.get(i).equals(entity)) return i;
        return -1;
    }

    @Override
    public int remove(ImageEntity entity) {
        int index = indexOf(entity);
        if (index >= 0) {
            images.remove(index);
            if (selectionListener != null) selectionListener.onItemSelected(false, null, entity);
        }
        return index;
    }

    @Override
    public void removeAt(int index) {
        if (index >= 0) {
            // Read before the removal so the listener receives the image that was removed.
            ImageEntity entity = images.get(index);
            images.remove(index);
            if (selectionListener != null) selectionListener.onItemSelected(false, null, entity);
        }
    }

    @Override
    public List<ImageEntity> getImages() {
        return images;
    }
}
