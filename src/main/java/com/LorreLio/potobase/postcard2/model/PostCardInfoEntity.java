package com.LorreLio.potobase.postcard2.model;

import io.realm.RealmObject;

import java.io.Serializable;

/**
 * 明信片模型
 */

public class PostCardInfoEntity extends RealmObject implements Serializable {

    /**
     * Postcard record stored by Realm; FuckPostCardInfoEntity declares the same fields, so change
     * both together.
     */
    public int id;

    public int height;

    public int width;

    public String name;

    public String imageUrl;

    public String binaryData;

    public int ver;

    public int hasDownload;

    public String mainCoverValue;

    public String absolutePath;

    public int isNew;

}
