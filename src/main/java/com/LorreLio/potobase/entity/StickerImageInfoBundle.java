/*
 * Holds one sticker image's record. name has only a getter, while id, path, width and height can
 * all be set after the object is built.
 */
package com.LorreLio.potobase.entity;

import java.io.Serializable;

/**
 * One image of a sticker pack: its file name in config.json, its full path and size.
 */
public class StickerImageInfoBundle implements Serializable {
    private int id;
    private String name;
    private String path;
    private int width;
    private int height;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
