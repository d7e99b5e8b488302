/*
 * Serializable Realm record of an image's URL, width and height. The realmGet$/realmSet$ pairs
 * implement the Realm proxy interface by reading and writing the public fields one to one, with no
 * checks.
 */
package com.LorreLio.potobase.postcard2.model;

import io.realm.RealmObject;

import java.io.Serializable;

/**
 * 图片信息
 */
public class ImageItem extends RealmObject implements Serializable, io.realm.ImageItemRealmProxyInterface {

    public String url;

    public int width;

    public int height;
    public String realmGet$url() { return url; }
    public void realmSet$url(String v) { this.url = v; }
    public int realmGet$width() { return width; }
    public void realmSet$width(int v) { this.width = v; }
    public int realmGet$height() { return height; }
    public void realmSet$height(int v) { this.height = v; }
}
