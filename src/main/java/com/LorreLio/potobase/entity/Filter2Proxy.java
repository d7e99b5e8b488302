/*
 * Describes one filter inside a bundle: its id string, its type (the constants name three kinds),
 * the name of its data file or lookup image, whether the data file is encrypted, a light copy of
 * its owning bundle, and that bundle's numeric id. The bundle's registChildren fills in the parent
 * and the id. getLut_imageUri then resolves the lookup image against the parent's folder path.
 */
package com.LorreLio.potobase.entity;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Filter2Proxy implements Serializable {
    public static final String TYPE_AVC = "avc";
    public static final String TYPE_CURVE = "curve";
    public static final String TYPE_LUT = "lut";
    @Expose
    String filterId;
    @Expose
    String type;
    @Expose
    String avc_file;
    @Expose
    String lut_image;
    @Expose
    boolean avc_encrypted;
    @Expose
    SimpleFilter2Bundle parent;
    /**
     * Stays -1 until the owning bundle assigns its id.
     */
    @Expose
    int id = -1;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public SimpleFilter2Bundle getParent() {
        return parent;
    }

    public void setParent(SimpleFilter2Bundle parent) {
        this.parent = parent;
    }

    /**
     * Wraps the full bundle in a new SimpleFilter2Bundle, so each call stores a fresh copy of the
     * bundle's fields rather than the bundle itself.
     */
    public void setFullParent(Filter2Bundle p) {
        setParent(new SimpleFilter2Bundle(p));
    }
    /**
     * Returns null if either argument is null, or if the parent's folder path or the image name is
     * empty.
     */
    public static Uri getLut_imageUri(@NonNull Filter2Proxy f, @NonNull SimpleFilter2Bundle p) {
        return  (f==null || p == null)?null:
                Filter2Bundle.getUriByFilename(p.getFilePath(),f.getLut_image());
    }

    /**
     * Puts filterId in front of the file name cut at its first dot, taking avc_file over
     * lut_image. For example, filterId "f1" with avc_file "warm.acv.bak" gives "f1warm", and a
     * null filterId shows up as "null". Returns an empty string when both file names are empty.
     */
    public String getName() {
            if (avc_file != null && avc_file.length() > 0) {
                return filterId + avc_file.split("\\.", 2)[0];
            } else if (lut_image != null && lut_image.length() > 0) {
                return filterId + lut_image.split("\\.", 2)[0];
            } else {
                return "" ;
            }
    }

    public String getFilterId() {
        return filterId;
    }

    public void setFilterId(String filterId) {
        this.filterId = filterId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAvc_file() {
        return avc_file;
    }

    public void setAvc_file(String avc_file) {
        this.avc_file = avc_file;
    }

    public String getLut_image() {
        return lut_image;
    }

    public void setLut_image(String lut_image) {
        this.lut_image = lut_image;
    }

    public boolean isAvc_encrypted() {
        return avc_encrypted;
    }

    public void setAvc_encrypted(boolean avc_encrypted) {
        this.avc_encrypted = avc_encrypted;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Filter2Proxy that = (Filter2Proxy) o;

        if (avc_file != null ? !avc_file.equals(that.avc_file) : that.avc_file != null) return false;
        if (filterId != null ? !filterId.equals(that.filterId) : that.filterId != null) return false;
        if (type != null ? !type.equals(that.type) : that.type != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = avc_file != null ? avc_file.hashCode() : 0;
        result = 31 * result + (filterId != null ? filterId.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Filter2Proxy{" +
                "id='"+id +'\''+
                "filterId='" + filterId + '\'' +
                ", type='" + type + '\'' +
                ", avc_file='" + avc_file + '\'' +
                ", lut_image='" + lut_image + '\'' +
                ", avc_encrypted=" + avc_encrypted +
                ", parent=" + parent +
                '}';
    }
}
