/*
 * Serializable image folder, identified by its path when the path is non-empty and by its numeric
 * id otherwise. equals and hashCode follow the same rule, so buckets behave consistently as hash
 * keys.
 */
package com.LorreLio.Poto.activity.imgpicker.entity;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class BucketEntity implements Serializable {
    @Expose
    private String bucket_name;
    @Expose
    private Integer bucket_id;
    @Expose
    private String path;

    public BucketEntity(String bucket_name, Integer bucket_id, String path) {
        this.bucket_name = bucket_name;
        this.bucket_id = bucket_id;
        this.path = path;
    }

    public String getBucketName() {
        return bucket_name;
    }

    public Integer getBucketId() {
        return bucket_id;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        if ( o instanceof BucketEntity ){
            BucketEntity b = (BucketEntity)o;
            // Example: two buckets with empty paths and id 7 are equal. If this path is
            // /sdcard/DCIM, only the paths are compared and the ids are ignored.
            if ( TextUtils.isEmpty(path) )
                return this.bucket_id == null ? b.bucket_id == null : this.bucket_id.equals(b.bucket_id);
            return path.equals(b.getPath());
        }

        // Any other type falls back to identity, which gives false.
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        if ( TextUtils.isEmpty(path) )
            return bucket_id == null ? 0 : bucket_id.hashCode();
        return path.hashCode();
    }
}
