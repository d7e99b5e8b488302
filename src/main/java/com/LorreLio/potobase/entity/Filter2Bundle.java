/*
 * Describes a filter package: its names, type, cover and sample file names, the folder or assets
 * path holding it, and the filter proxies it contains. Once the list is set, registChildren links
 * each proxy back to this bundle by giving it a light SimpleFilter2Bundle copy and this bundle's
 * id, so the proxy can later resolve its lookup image against the bundle folder. Cover and sample
 * URIs join the folder path with the stored file name.
 */
package com.LorreLio.potobase.entity;

import android.net.Uri;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class Filter2Bundle extends ParentBundle implements Serializable {
    String fullname;
    String type;
    String name;
    String cover;
    String sample;
    String filePath;
    String assetsPath;
    List<Filter2Proxy> filters;

    @Override
    public void registChildren() {
        if(filters != null) {
           for(Filter2Proxy p : filters) {
               p.setFullParent(this);
               p.setId(getId());
           }
        }
    }

    public Uri getCoverUri() {
        return getUriByFilename(filePath, cover);
    }

    public Uri getSampleUri() {
        return getUriByFilename(filePath, sample);
    }

    /**
     * Joins the folder and the file name with a slash, so "/data/f" and "c.png" give the URI
     * "/data/f/c.png". Returns null when either part is null or empty.
     */
    public static Uri getUriByFilename(String filePath, String fileName) {
        return (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(fileName)) ? null : Uri.parse((filePath + "/" + fileName));
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public List<Filter2Proxy> getFilters() {
        return filters;
    }

    public void setFilters(List<Filter2Proxy> filters) {
        this.filters = filters;
    }

    @Override
    public String toString() {
        return "Filter2Bundle{" +
                ", type='" + type + '\'' +
                ", name='" + name + '\'' +
                ", cover='" + cover + '\'' +
                ", sample='" + sample + '\'' +
                ", filters=" + filters +
                ", filePath='" + filePath + '\'' +
                ", assetsPath='" + assetsPath + '\''+
                "originType=" + getOriginType()+
                ", id=" + getId() +
                ", icon='" + getIcon() + '\'' +
                ", identity='" + getIdentity() + '\'' +
                '}';
    }
}
