/*
 * Serializable record of one image: its MediaStore id, a path or URI string, name, add and modify
 * times, size, a BucketEntity folder and an optional FilterProxy. getFile turns url into a File
 * once and caches it. The nine-argument constructor uses that File to derive the bucket's folder
 * path. getUri prefers a content URI built from id over one built from url. The static helpers
 * derive string keys from the hash of url.
 */
package com.LorreLio.Poto.activity.imgpicker.entity;

import android.net.Uri;
import android.provider.MediaStore;

import com.LorreLio.Poto.entity.FilterProxy;
import com.google.gson.annotations.Expose;

import java.io.File;
import java.io.Serializable;

public class ImageEntity implements Serializable {
    @Expose
    private String id;

    @Expose
    private String url;

    @Expose
    String display_name;

    @Expose
    long date_added;

    @Expose
    long date_modified;

    @Expose
    private BucketEntity bucket;

    @Expose
    private int width;

    @Expose
    private int height;

    @Expose
    private FilterProxy filterProxy;

    /**
     * Returns null for a null entity but expects a non-null url. getFullId builds the same key
     * with "full" appended, so a url hashing to 12345 gives 12345 and 12345full.
     */
    public static String getIdForNative( ImageEntity imageEntity ) {
        return ( imageEntity == null ) ? null : String.valueOf(imageEntity.getUrl().hashCode());
    }

    public static String getFullId( ImageEntity imageEntity ) {
        return ( imageEntity == null ) ? null : new StringBuffer().append(String.valueOf(imageEntity.getUrl().hashCode())).append("full").toString();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Uses parentPath as given for the bucket, without touching the file.
     */
    public ImageEntity(String id, String url, String display_name, long date_added, long date_modified, String bucket_name, Integer bucket_id, int width, int height, String parentPath) {
        this.id = id;
        this.url = url;
        this.display_name = display_name;
        this.date_added = date_added;
        this.date_modified = date_modified;

        bucket = new BucketEntity(bucket_name,bucket_id,parentPath);

        this.width = width;
        this.height = height;
    }

    /**
     * The bucket path is the parent directory of getFile(), so url must be non-null here. This
     * call also fills the mFile cache.
     */
    public ImageEntity(String id, String url, String display_name, long date_added, long date_modified, String bucket_name, Integer bucket_id, int width, int height) {
        this.id = id;
        this.url = url;
        this.display_name = display_name;
        this.date_added = date_added;
        this.date_modified = date_modified;

        bucket = new BucketEntity(bucket_name,bucket_id,getFile().getParent());

        this.width = width;
        this.height = height;

    }

    public ImageEntity() {
    }

    public BucketEntity getBucket() {
        return bucket;
    }

    public String getUrl() {
        return url;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public String getId() {
        return id;
    }

    public FilterProxy getFilterProxy() {
        return filterProxy;
    }

    public void setFilterProxy(FilterProxy filterProxy) {
        this.filterProxy = filterProxy;
    }

    private long mFilterTimeStamp;
    /**
     * Unlike setFilterProxy, records when the filter was set; getTheFilterTimeStamp returns 0
     * until this has been called.
     */
    public void setFilterProxyWithStamp(FilterProxy filterProxy){
        this.filterProxy = filterProxy;
        mFilterTimeStamp = System.currentTimeMillis();
    }

    public long getTheFilterTimeStamp(){
        return mFilterTimeStamp;
    }

    File mFile;

    public File getFile() {
        if ( url == null ) {
            return null;
        }

        if ( mFile == null ) {
            if ( url.startsWith("file") ) {
                mFile = new File(Uri.parse(url).getPath());
            } else {
                mFile = new File(url);
            }
        }

        return mFile;
    }

    public Uri getUri() {
        Uri uri;
        if ( id == null ) {
            uri = Uri.parse(url);
            if ( uri.isRelative() || url.startsWith("/") ) {
                File file = getFile();
                if ( file != null ) {
                    uri = Uri.fromFile(file);
                }
            }
        } else {
            // With an id, the result is the id appended to the external images content URI,
            // whatever url holds.
            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,id);
        }

        return uri;
    }

    @Override
    public String toString() {
        return "ImageEntity{" +
                "id='" + id + '\'' +
                ", url='" + url + '\'' +
                ", display_name='" + display_name + '\'' +
                ", date_added=" + date_added +
                ", date_modified=" + date_modified +
                ", bucket=" + bucket +
                ", width=" + width +
                ", height=" + height +
                ", mFile=" + mFile +
                '}';
    }
}
