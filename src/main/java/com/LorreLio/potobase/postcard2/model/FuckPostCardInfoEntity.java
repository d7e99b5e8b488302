/*
 * Plain holder with the same eleven public fields as the Realm-backed postcard entity, but it does
 * not extend RealmObject.
 */
package com.LorreLio.potobase.postcard2.model;

public class FuckPostCardInfoEntity {

    public int hasDownload;

    public String absolutePath;

    public int id;

    public int height;

    public int width;


    public String name;

    public String imageUrl;

    public String binaryData;

    public int ver;

    public String mainCoverValue;

    public int isNew;

}
