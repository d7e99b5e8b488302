/*
 * Holds up to 12 collage images in fixed slots, each pairing an image with its own filter state,
 * and serves them to the gallery picker through ImageCollector. A shared filter set by setFilter
 * goes to every filled slot and to slots filled later. It is dropped when clearing slots leaves it
 * on six or fewer of them. A list of the images in filled slots is built lazily and discarded on
 * each change to the slots. Filter lookups match images by equals, while indexOf and remove match
 * them by native id.
 */
package com.LorreLio.potobase.newcollage.view;

import android.support.annotation.NonNull;
import android.support.v4.util.Pair;
import android.view.View;

import com.LorreLio.potobase.activity.mainpage.gallery.ImageCollector;
import com.LorreLio.potobase.entity.Filter2Proxy;
import com.LorreLio.potobase.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

public class CollageSlots implements ImageCollector {
    /**
     * A null entry is an empty slot; the length matches the 12 returned by getLimit.
     */
    public final FilterState[] slots = new FilterState[12];
    /**
     * Last filter passed to setFilter and copied into each slot that setEntity creates; null means
     * no filter is shared.
     */
    public Pair<Filter2Proxy, Float> filter = null;
    /**
     * Cache for getImages, set to null by every method that changes a slot.
     */
    private transient List<ImageEntity> cachedEntities;

    public boolean isValidIndex(int index) {
        return 0 <= index && index < slots.length;
    }

    private FilterState getSlot(int index) {
        if (!isValidIndex(index))
            return null;
        return slots[index];
    }

    private FilterState findSlot(ImageEntity entity) {
        if (entity != null)
            for (int i = 0; i < slots.length; i++)
                if (slots[i] != null && entity.equals(slots[i].getEntity())) {
                    return slots[i];
                }
        return null;
    }

    @Override
    public boolean allowsMultiple() {
        return true;
    }

    public ImageEntity getEntity(int i) {
        FilterState state = getSlot(i);
        return state != null ? state.getEntity() : null;
    }

    /**
     * Out-of-range indexes are ignored. A slot that already exists keeps its filter when its image
     * is swapped, while a new slot starts with the shared filter, if there is one. Clearing a slot
     * can drop the shared filter.
     */
    public void setEntity(int i, ImageEntity entity) {
        if (!isValidIndex(i))
            return;

        if (entity == null) {
            slots[i] = null;
            cachedEntities = null;
            clearUnusedFilter();
        } else {
            cachedEntities = null;
            FilterState state = getSlot(i);
            if (state != null) {
                state.setEntity(entity);
            } else if (isValidIndex(i)) {
                state = new FilterState(entity);
                if (filter != null)
                    state.setFilter(filter);
                slots[i] = state;
            }
        }
    }

    public Pair<Filter2Proxy, Float> getFilter(ImageEntity entity) {
        FilterState state = findSlot(entity);
        return state != null ? state.getFilter() : null;
    }

    public Pair<Filter2Proxy, Float> getFilter(int i) {
        FilterState state = getSlot(i);
        return state != null ? state.getFilter() : null;
    }

    /**
     * Stores the shared filter, then applies it to every filled slot without rechecking usage;
     * applyFilter skips empty slots. Passing null removes the filter from every slot.
     */
    public void setFilter(Pair<Filter2Proxy, Float> filter) {
        this.filter = filter;
        int count = 0;
        synchronized (slots) {
            for (int i = 0; i < slots.length; i++) {
                if (applyFilter(i, filter, false))
                    count++;
            }
        }
    }

    // drops the shared filter once no more than half of the slots still use it
    private void clearUnusedFilter() {
        // total counts all 12 positions, empty ones included, so the filter survives only while at
        // least 7 slots still carry it. With 6 it is dropped.
        if (this.filter != null)
            synchronized (slots) {
                int total = 0, valid = 0;
                for (FilterState state : slots) {
                    total++;
                    if (state != null && state.getFilter() != null && state.getFilter().equals(this.filter))
                        valid++;
                }
                if (valid <= total / 2) {
                    this.filter = null;
                }
            }
    }

    /**
     * Returns true only when a slot holding this image exists and its filter actually changes.
     * Going from null to null, or to an equal filter, changes nothing. With clearOnEven set, a
     * change is followed by the shared-filter check.
     */
    public boolean applyFilter(ImageEntity entity, Pair<Filter2Proxy, Float> filter, boolean clearOnEven) {
        boolean result = false;
        FilterState state = findSlot(entity);
        if (state != null)
            if (state.getFilter() == null && filter == null) {
            } else if (filter != null && state.getFilter() != null && filter.equals(state.getFilter())) {
            } else {
                state.setFilter(filter);
                if (clearOnEven)
                    clearUnusedFilter();
                result = true;
            }
        return result;
    }

    /**
     * Same rules as the entity overload, but addressed by slot index.
     */
    public boolean applyFilter(int i, Pair<Filter2Proxy, Float> filter, boolean clearOnEven) {
        boolean result = false;
        if (isValidIndex(i)) {
            FilterState state = getSlot(i);
            if (state != null)
                if (state.getFilter() == null && filter == null) {
                } else if (filter != null && state.getFilter() != null && filter.equals(state.getFilter())) {
                } else {
                    state.setFilter(filter);
                    if (clearOnEven)
                        clearUnusedFilter();
                    result = true;
                }
        }
        return result;
    }

    /**
     * Slot i takes entities.get(i). Slots past the end of the list are cleared, and entries past
     * the twelfth are ignored.
     */
    @Override
    public void setImages(List<ImageEntity> entities) {
        cachedEntities = null;
        for (int i = 0; i < this.slots.length; i++) {
            if (entities.size() <= i)
                setEntity(i, null);
            else
                setEntity(i, entities.get(i));
        }
    }

    /**
     * Fills the first empty slot and reports the limit to the listener. When all 12 slots are
     * taken it returns false without calling the listener.
     */
    @Override
    public boolean add(View v, ImageEntity entity, CollectorListener listener) {
        boolean result = false;
        for (int i = 0; i < slots.length; i++) {
            if (getEntity(i) == null) {
                setEntity(i, entity);
                cachedEntities = null;
                if (listener != null)
                    listener.onAdded(getLimit());
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    public int getLimit() {
        return 12;
    }

    /**
     * Compares ImageEntity.getIdForNative values rather than using equals, and returns the first
     * matching slot, or -1.
     */
    @Override
    public int indexOf(@NonNull ImageEntity entity) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null && slots[i].getEntity() != null)
                if (ImageEntity.getIdForNative(entity).equals(ImageEntity.getIdForNative(slots[i].getEntity()))) {
                    return i;
                }
        }
        return -1;
    }

    /**
     * Returns the slot index, or -1 when the image isn't found. Unlike setEntity(i, null), neither
     * this method nor removeAt rechecks the shared filter.
     */
    @Override
    public int remove(ImageEntity entity) {
        int i = indexOf(entity);
        if (isValidIndex(i)) {
            slots[i] = null;
            cachedEntities = null;
        }
        return i;
    }

    @Override
    public void removeAt(int i) {
        if (isValidIndex(i)) {
            slots[i] = null;
            cachedEntities = null;
        }
    }

    /**
     * Lists filled slots in index order with no gaps, so list positions can differ from slot
     * indexes. With slots 0 and 3 filled, list item 1 is slot 3. The same list is returned until
     * the next change.
     */
    @Override
    public List<ImageEntity> getImages() {
        if (cachedEntities == null) {
            cachedEntities = new ArrayList<>();
            for (int i = 0; i < slots.length; i++) {
                ImageEntity entity = getEntity(i);
                if (entity != null)
                    cachedEntities.add(entity);
            }
        }
        return cachedEntities;
    }
}
