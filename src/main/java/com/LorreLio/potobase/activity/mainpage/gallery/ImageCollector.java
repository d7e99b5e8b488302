/*
 * Defines the selection store the gallery pickers add images to and remove them from, with a
 * callback interface for progress on each add.
 */
package com.LorreLio.potobase.activity.mainpage.gallery;

import android.support.annotation.NonNull;
import android.view.View;

import com.LorreLio.potobase.entity.ImageEntity;

import java.util.List;

public interface ImageCollector {
    /**
     * Whether this collector supports multiple selections.
     */
    boolean allowsMultiple();

    boolean add(View view, ImageEntity image, CollectorListener listener);

    void setImages(List<ImageEntity> images);

    int getLimit();

    int indexOf(@NonNull ImageEntity entity);

    int remove(ImageEntity entity);

    void removeAt(int index);

    List<ImageEntity> getImages();

    /**
     * Passed on each add call; the collectors report the new count through onAdded and a refused
     * add through onRejected.
     */
    interface CollectorListener {
        void onFull();

        void onAdded(int count);

        void onRemoved(int count);

        void onRejected();
    }
}
