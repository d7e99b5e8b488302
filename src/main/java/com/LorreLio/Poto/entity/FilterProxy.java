/*
 * Describes one filter as a LUT image file name plus saturation, brightness and contrast settings,
 * linked to the SimpleFilterBundle it belongs to. The @Expose fields are the ones Gson reads and
 * writes. The LUT file is located by asking FilterBundle for a Uri built from the bundle's path
 * and the lut_image name. Equality and hashing cover only the four adjustment values, not the
 * parent.
 */
package com.LorreLio.Poto.entity;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * @description: lut + lightroom = 客户的滤镜
 */
public class FilterProxy implements Serializable {
    @Expose
    String lut_image;
    @Expose
    SimpleFilterBundle parent;
    @Expose
    float saturation;

    @Expose
    String brightness;
    @Expose
    String contrast;


    public SimpleFilterBundle getParent() {
        return parent;
    }

    public void setParent(SimpleFilterBundle parent) {
        this.parent = parent;
    }

    /**
     * Wraps a full FilterBundle into a SimpleFilterBundle before storing it as the parent.
     */
    public void setFullParent(FilterBundle bundle) {
        setParent(new SimpleFilterBundle(bundle));
    }

    /**
     * Returns null when either argument is null, despite the annotations. Otherwise the Uri comes
     * from FilterBundle.getUriByFilename, using the bundle's path and this proxy's file name.
     */
    public static Uri getLut_imageUri(@NonNull FilterProxy proxy, @NonNull SimpleFilterBundle bundle) {
        if (proxy == null || bundle == null) return null;
        return FilterBundle.getUriByFilename(bundle.getPath(), proxy.getLut_image());
    }

    public String getName() {
        // Keeps the text before the first dot: "warm.v2.png" splits into "warm" and "v2.png",
        // giving "warm". A name with no dot is returned whole, and lut_image must not be null.
        return lut_image.split("\\.", 2)[0];
    }

    public String getLut_image() {
        return lut_image;
    }

    public void setLut_image(String lut_image) {
        this.lut_image = lut_image;
    }

    public float getSaturation() {
        return saturation;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    public String getBrightness() {
        return brightness;
    }

    public void setBrightness(String brightness) {
        this.brightness = brightness;
    }

    public String getContrast() {
        return contrast;
    }

    public void setContrast(String contrast) {
        this.contrast = contrast;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FilterProxy that = (FilterProxy) o;

        // Float.compare treats -0.0f and +0.0f as different and treats NaN as equal to itself.
        if (Float.compare(that.saturation, saturation) != 0) return false;
        if (lut_image != null ? !lut_image.equals(that.lut_image) : that.lut_image != null)
            return false;
        if (brightness != null ? !brightness.equals(that.brightness) : that.brightness != null)
            return false;
        return !(contrast != null ? !contrast.equals(that.contrast) : that.contrast != null);

    }

    @Override
    public int hashCode() {
        int result = lut_image != null ? lut_image.hashCode() : 0;
        // Both +0.0f and -0.0f compare equal to +0.0f here, so either zero contributes 0 to the
        // hash.
        result = 31 * result + (saturation != +0.0f ? Float.floatToIntBits(saturation) : 0);
        result = 31 * result + (brightness != null ? brightness.hashCode() : 0);
        result = 31 * result + (contrast != null ? contrast.hashCode() : 0);
        return result;
    }
}
