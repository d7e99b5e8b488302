/*
 * Describes a font entry: its folder path or assets path, where it came from (assets by default),
 * the Font record it wraps, and an id that is -1 until set. getFileName works out a display name
 * from the font's file name once and keeps it in fileName.
 */
package com.LorreLio.potobase.entity;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class FontDir implements Serializable {
    private MaterialOriginType.OriginType originType = MaterialOriginType.OriginType.ORIGIN_ASSET;
    @Expose
    String path;
    @Expose
    String assetsPath;
    @Expose
    Font font;
    @Expose
    int id=-1;
    @Expose
    String fileName;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getAssetsPath() {
        return assetsPath;
    }

    public void setAssetsPath(String assetsPath) {
        this.assetsPath = assetsPath;
    }

    public Font getFont() {
        return font;
    }

    public MaterialOriginType.OriginType getOriginType() {
        return originType;
    }

    public void setOriginType(MaterialOriginType.OriginType originType) {
        this.originType = originType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * On the first call, takes the font file name up to its first dot, so "Roboto.ttf" gives
     * "Roboto", and caches the result. A name with no dot, a missing font, or an empty result such
     * as from ".ttf" gives "unknown". A fileName that is already set is returned unchanged, and
     * the result is never null.
     */
    @NonNull
    public String getFileName() {
        if(fileName==null){
            String file = getFont() != null ? getFont().getFile() : null;
            if(getFont()!=null && !TextUtils.isEmpty(file) && file.indexOf('.') >= 0){
                fileName = file.substring(0,file.indexOf('.'));
            }
            if(TextUtils.isEmpty(fileName)) {
                fileName = "unknown";
            }
        }

        return fileName;
    }

    @Override
    public String toString() {
        return "FontDir{" +
                "originType=" + originType +
                ", path='" + path + '\'' +
                ", assetsPath='" + assetsPath + '\'' +
                ", font=" + font +
                ", fileName='" + fileName + '\'' +
                '}';
    }
}
