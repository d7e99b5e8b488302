/*
 * Groups a list of images under one bucket. The name, id and path are all read through that
 * bucket. Two albums are equal when their bucket ids match, and a null id matches only another
 * null id.
 */
package com.LorreLio.potobase.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * This object represents a single album in the device.
 * A single album has name and images.
 *
 */

public class AlbumEntity {
    private BucketEntity bucket;
    private List<ImageEntity> images = new ArrayList<ImageEntity>();

    /**
     * Stores the caller's list itself, not a copy, and replaces the empty list from the field
     * initializer, so later adds also appear in the caller's list.
     */
    public AlbumEntity(List<ImageEntity> images, BucketEntity bucket) {
        this.images = images;
        this.bucket = bucket;
    }

    public String getBucketName() {
        return bucket.getBucketName();
    }

    public Integer getBucketId() {
        return bucket.getBucketId();
    }

    public String getPath() {
        return bucket.getPath();
    }
    public void addImage(ImageEntity image) {
        this.images.add(image);
    }

    public int getImageCount() {
        // A null list counts as zero images instead of failing.
        return images == null ? 0 : this.images.size();
    }

    public List<ImageEntity> getImages() {
        return this.images;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof AlbumEntity) {
            Integer id = getBucketId();
            Integer otherId = ((AlbumEntity) o).getBucketId();
            return id == null ? otherId == null : id.equals(otherId);
        } else {
            return super.equals(o);
        }
    }
}
