/*
 * Serializable Realm record for one postcard: id, size, name, image URL, binary data string,
 * version, download and new flags, cover value and local absolute path. The realmGet$/realmSet$
 * pairs implement the generated proxy interface. Each one maps to exactly one public field of the
 * same name.
 */
package com.LorreLio.potobase.postcard2.model;

import io.realm.RealmObject;

import java.io.Serializable;

/**
 * 明信片模型
 */

public class PostCardInfoEntity extends RealmObject implements Serializable, io.realm.PostCardInfoEntityRealmProxyInterface {

    public int id;

    public int height;

    public int width;

    public String name;

    public String imageUrl;

    public String binaryData;

    public int ver;

    /**
     * Held as an int, not a boolean. Callers must agree on which values mean downloaded, since
     * this class does not restrict the range.
     */
    public int hasDownload;

    public String mainCoverValue;

    /**
     * Local file path, kept alongside imageUrl so one record can carry both the remote and the
     * stored location.
     */
    public String absolutePath;

    public int isNew;

    /**
     * Each getter returns its field unchanged and each setter stores its argument unchanged. There
     * is no validation, so negative sizes or null strings are accepted as given.
     */
    public int realmGet$id() { return id; }
    public void realmSet$id(int v) { this.id = v; }
    public int realmGet$height() { return height; }
    public void realmSet$height(int v) { this.height = v; }
    public int realmGet$width() { return width; }
    public void realmSet$width(int v) { this.width = v; }
    public String realmGet$name() { return name; }
    public void realmSet$name(String v) { this.name = v; }
    public String realmGet$imageUrl() { return imageUrl; }
    public void realmSet$imageUrl(String v) { this.imageUrl = v; }
    public String realmGet$binaryData() { return binaryData; }
    public void realmSet$binaryData(String v) { this.binaryData = v; }
    public int realmGet$ver() { return ver; }
    public void realmSet$ver(int v) { this.ver = v; }
    public int realmGet$hasDownload() { return hasDownload; }
    public void realmSet$hasDownload(int v) { this.hasDownload = v; }
    public String realmGet$mainCoverValue() { return mainCoverValue; }
    public void realmSet$mainCoverValue(String v) { this.mainCoverValue = v; }
    public String realmGet$absolutePath() { return absolutePath; }
    public void realmSet$absolutePath(String v) { this.absolutePath = v; }
    public int realmGet$isNew() { return isNew; }
    public void realmSet$isNew(int v) { this.isNew = v; }
}
