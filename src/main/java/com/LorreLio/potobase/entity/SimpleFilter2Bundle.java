/*
 * Carries plain copies of a bundle's descriptive fields and builds cover and sample URIs against
 * filePath by the same rule the full bundle uses. It is built either from a Filter2Bundle or from
 * individual values.
 */
package com.LorreLio.potobase.entity;

import android.net.Uri;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * Lightweight copy of a filter bundle's info (type, names, cover, sample, paths),
 * kept by a Filter2Proxy as its parent.<br>
 * Does not include the individual filters.
 */
public class SimpleFilter2Bundle implements Serializable {
    /**
     * Starts as assets. The copying constructor replaces it with the source bundle's origin, while
     * the value constructor keeps this default.
     */
    MaterialOriginType.OriginType originType=MaterialOriginType.OriginType.ORIGIN_ASSET;
    String type;
    String identity;
    String fullname;
    String name;
    String cover;
    String sample;
    String filePath;
    /**
     * assetsPath and fullname are filled only by the copying constructor or the setters; the value
     * constructor leaves them null.
     */
    String assetsPath;

    public Uri getCoverUri() {
        return getUriByFilename(filePath, cover);
    }

    public Uri getSampleUri() {
        return getUriByFilename(filePath, sample);
    }

    /**
     * Same rule as Filter2Bundle.getUriByFilename: the folder, a slash, then the file name, or
     * null when either is null or empty.
     */
    public static Uri getUriByFilename(String filePath, String fileName) {
        return (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(fileName)) ? null : Uri.parse((filePath + "/" + fileName));
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFullName() {
        return fullname;
    }

    public void setFullName(String fullname) {
        this.fullname = fullname;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getSample() {
        return sample;
    }

    public void setSample(String sample) {
        this.sample = sample;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getAssetsPath() {
        return assetsPath;
    }

    public void setAssetsPath(String assetsPath) {
        this.assetsPath = assetsPath;
    }

    public MaterialOriginType.OriginType getOriginType() {
        return originType;
    }

    public void setOriginType(MaterialOriginType.OriginType originType) {
        this.originType = originType;
    }

    /**
     * Copies each descriptive field from the bundle at construction time and leaves out the filter
     * list, so later edits to the bundle are not reflected here. A null bundle leaves every field
     * null except originType, which keeps its asset default.
     */
    public SimpleFilter2Bundle(Filter2Bundle p) {
        if(p!=null) {
            originType = p.getOriginType();
            type = p.getType();
            identity = p.getIdentity();
            fullname = p.getFullname();
            name = p.getName();
            cover = p.getCover();
            sample = p.getSample();
            filePath = p.getFilePath();
            assetsPath = p.getAssetsPath();
        }
    }

    /**
     * Sets only the six given fields; originType keeps the asset default.
     */
    public SimpleFilter2Bundle(String type,String identity,String name,String cover,String sample,String filePath) {
        this.type=type;
        this.identity=identity;
        this.name=name;
        this.cover=cover;
        this.sample=sample;
        this.filePath=filePath;
    }

    @Override
    public String toString() {
        return "SimpleFilter2Bundle{" +
                "type='" + type + '\'' +
                ", identity='" + identity + '\'' +
                ", originType='" + originType + '\''  +
                ", name='" + name + '\'' +
                ", fullName='" + fullname + '\'' +
                ", cover='" + cover + '\'' +
                ", sample='" + sample + '\'' +
                ", filePath='" + filePath + '\'' +
                ", assetsPath='" + assetsPath + '\'' +
                '}';
    }
}
