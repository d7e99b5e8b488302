/*
 * Receives selection counts, bucket changes, limits of rejected adds and resets from the picker.
 */
package com.LorreLio.potobase.activity.mainpage.gallery;

public interface PickerListener {
    void onCountChanged(int currentCount);

    void onBucketChanged(BucketManager bucketManager);

    void onItemAdded(int limit);

    void onReset();
}
