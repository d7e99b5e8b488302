package com.LorreLio.potobase.postcard2.model;

import io.realm.RealmObject;

import java.io.Serializable;

/**
 * 图片信息
 */
public class ImageItem extends RealmObject implements Serializable {

    /**
     * Image address with its pixel size, stored by Realm and also Serializable.
     */
    public String url;

    public int width;

    public int height;
}
