/*
 * Describes one sticker placed on a picture: either an image given by imgpath, or text with a
 * font, size and color. Both kinds carry a rotation, scale and position. asText tells the two
 * kinds apart by whether text is non-empty. Both constructors and setScale keep a requested scale
 * of 0 from being stored, falling back to 1 or to the previous value.
 */
package com.LorreLio.Poto.entity;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * @description 作用于bmp 坐标系
 */
public class StickerEntity implements Serializable {
    /**
     * Its emptiness decides the kind: a non-empty value makes the entity a text sticker regardless
     * of imgpath.
     */
    @Expose
    String text;
    @Expose
    FontDir typefacePath;
    @Expose
    float size = 25;//字体大小
    /**
     * These field defaults apply with the no-arg constructor, so values absent from deserialized
     * JSON keep them.
     */
    @Expose
    int color = 0xffffffff;
    @Expose
    String imgpath;
    @Expose
    float rotate = 0f;//角度
    @Expose
    float scale = 1f;//缩放
    @Expose
    float posX = 0f;//绝对bmp
    @Expose
    float posY = 0f;

    public StickerEntity() {
    }

    /**
     * 图片
     */
    public StickerEntity(String imgpath, float rotate, float scale, float posX, float posY) {
        this.imgpath = imgpath;
        this.rotate = rotate;
        this.scale = scale;
        this.posX = posX;
        this.posY = posY;
        // A scale of 0 is replaced by 1; other values, including negative ones, are kept.
        if (this.scale == 0) this.scale = 1;
    }

    /**
     * 文字
     */
    public StickerEntity(String text, FontDir typeface, float size, int color, float rotate, float scale, float posX, float posY) {
        this.text = text;
        this.typefacePath = typeface;
        this.size = size;
        this.color = color;
        this.rotate = rotate;
        this.scale = scale;
        this.posX = posX;
        this.posY = posY;
        // Same zero-scale rule as the image constructor.
        if (this.scale == 0) this.scale = 1;
    }

    public boolean asText() {
        // An empty string counts as no text, so such an entity is treated as an image sticker.
        return !TextUtils.isEmpty(text);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public FontDir getTypefacePath() {
        return typefacePath;
    }

    public void setTypefacePath(FontDir typefacePath) {
        this.typefacePath = typefacePath;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getImgpath() {
        return imgpath;
    }

    public void setImgpath(String imgpath) {
        this.imgpath = imgpath;
    }

    public float getRotate() {
        return rotate;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        // Setting 0 is silently ignored and the previous scale stays.
        if (scale == 0) return;
        this.scale = scale;
    }

    public float getPosX() {
        return posX;
    }

    public void setPosX(float posX) {
        this.posX = posX;
    }

    public float getPosY() {
        return posY;
    }

    public void setPosY(float posY) {
        this.posY = posY;
    }

    @Override
    public String toString() {
        return "StickerEntity{" +
                "text='" + text + '\'' +
                ", typefacePath=" + typefacePath +
                ", size=" + size +
                ", color=" + color +
                ", imgpath='" + imgpath + '\'' +
                ", rotate=" + rotate +
                ", scale=" + scale +
                ", posX=" + posX +
                ", posY=" + posY +
                '}';
    }
}
