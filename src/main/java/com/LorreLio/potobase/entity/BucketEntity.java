/*
 * Holds a media folder's name, id and path; its identity rests on the path when one is set, and on
 * the id otherwise.
 */
package com.LorreLio.potobase.entity;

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
        if(o instanceof BucketEntity) {
            BucketEntity be = (BucketEntity)o;
            if(TextUtils.isEmpty(path)) {
                return bucket_id == null ? be.bucket_id == null : bucket_id.equals(be.bucket_id);
            } else {
                return path.equals(be.getPath());
            }
        } else {
            return super.equals(o);
        }
    }

    @Override
    public int hashCode() {
        if(TextUtils.isEmpty(path)) {
            return bucket_id == null ? 0 : bucket_id.hashCode();
        } else {
            return path.hashCode();
        }
    }

    @Override
    public String toString() {
        return "BucketEntity{" +
                "bucket_name='" + bucket_name + '\'' +
                ", bucket_id=" + bucket_id +
                ", filePath='" + path + '\'' +
                '}';
    }
}
