/*
 * Describes one picture: its media-store id when it comes from the device's image database, its
 * url or file path, display name, timestamps, size, its folder as a BucketEntity, and an optional
 * filter choice with the time it was chosen. getFile turns the url into a File once and caches it.
 * getUri gives a content URI for media-store images and a file or parsed URI otherwise. The static
 * helpers build string keys from the url's hash.
 */
package com.LorreLio.potobase.entity;

import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;

import java.io.File;
import java.io.Serializable;

public class ImageEntity implements Serializable {
    /**
     * Counter shared by all instances and read only by the no-argument constructor, which tags
     * each object for toString.
     */
    private static int count = 0;

    private String constructId;
    @Expose
    private String id; // if not null, the image comes from the native db; if null it may come from the camera or elsewhere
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
    private Filter2Proxy filterProxy;
    /**
     * Set only by setFilterProxyWithStamp; it stays 0 when the filter is set through
     * setFilterProxy.
     */
    private long mFilterTimeStamp;
    /**
     * Cache filled by getFile on its first call.
     */
    File mFile;

    public ImageEntity() {
        super();
        constructId = "ImageEntity"+count++;
    }

    public ImageEntity(String id,String url, String display_name, long date_added, long date_modified, String bucketName, Integer bucketId, int width, int height, String bucketPath) {
        this.id = id;
        this.url = url;
        this.display_name = display_name;
        this.date_added = date_added;
        this.date_modified = date_modified;
        bucket = new BucketEntity(bucketName, bucketId, bucketPath);
        this.width = width;
        this.height = height;
    }

    public ImageEntity(String id,String url, String display_name, long date_added, long date_modified, String bucketName, Integer bucketId, int width, int height) {
        this.id = id;
        this.url = url;
        this.display_name = display_name;
        this.date_added = date_added;
        this.date_modified = date_modified;
        // The bucket path is the parent folder of the file the url names, which is why url is
        // assigned before this line.
        bucket = new BucketEntity(bucketName, bucketId, getFile().getParent());
        this.width = width;
        this.height = height;
    }

    /**
     * True when id is null or empty, meaning the image did not come from the media database.
     */
    public boolean isFromCamera() {
        return TextUtils.isEmpty(id);
    }

    /**
     * Key is the decimal hash of the url, so equal urls always give the same key.
     */
    public static String getIdForNative(ImageEntity entity) {
        return entity == null ? null : String.valueOf(entity.getUrl().hashCode());
    }

    /**
     * Adds "full" to the same url hash, which keeps this key apart from getIdForNative's key for
     * the same image.
     */
    public static String getFullId(ImageEntity entity) {
        return entity == null ? null : new StringBuffer().append(String.valueOf(entity.getUrl().hashCode())).append("full").toString();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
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

    public Filter2Proxy getFilterProxy() {
        return filterProxy;
    }

    public void setFilterProxy(Filter2Proxy filterProxy) {
        this.filterProxy = filterProxy;
    }

    public void setFilterProxyWithStamp(Filter2Proxy filterProxy) {
        this.filterProxy = filterProxy;
        mFilterTimeStamp = System.currentTimeMillis();
    }

    public long getTheFilterTimeStamp() {
        return mFilterTimeStamp;
    }

    public File getFile() {
        return url == null ? null : mFile != null ? mFile : url.startsWith("file") ? (mFile = new File(Uri.parse(url).getPath()))
                : (mFile = new File(url));
    }

    public Uri getUri() {
        if (id == null) {
            Uri uri = Uri.parse(url);
            if (uri.isRelative() || url.startsWith(File.separator)) {
                File file = getFile();
                if (file != null) {
                    uri = Uri.fromFile(file);
                }
            }
            return uri;
        } else {
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
        }
    }

    @Override
    public String toString() {
        return "ImageEntity{" +
                "constructId='"+constructId+'\''+
                ", id='" + id + '\'' +
                ", url='" + url + '\'' +
                ", display_name='" + display_name + '\'' +
                ", date_added=" + date_added +
                ", date_modified=" + date_modified +
                ", bucket=" + bucket +
                ", width=" + width +
                ", height=" + height +
                ", filterProxy=" + filterProxy +
                ", mFilterTimeStamp="+mFilterTimeStamp+
                ", mFile="+mFile+
                '}';
    }
}
