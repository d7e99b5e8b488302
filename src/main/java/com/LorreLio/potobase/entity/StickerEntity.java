/*
 * Describes one sticker placed on a picture. It is either a text sticker (text, font, size, color)
 * or an image sticker (imgpath), each with a rotation, scale and position. asText tells the two
 * kinds apart by whether text is non-empty. Both placing constructors and setScale keep a zero
 * scale out.
 */
package com.LorreLio.potobase.entity;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class StickerEntity extends StickerParentEntity implements Serializable {
    @Expose
    String text;
    @Expose
    FontDir typefacePath;
    /**
     * Text size used when none is given.
     */
    @Expose
    float size=25f;
    /**
     * Opaque white as an ARGB int.
     */
    @Expose
    int color = 0xffffffff;
    @Expose
    String imgpath;
    @Expose
    float rotate=0;
    @Expose
    float scale=1;
    @Expose
    float posX=0;
    @Expose
    float posY=0;

    public StickerEntity() {
    }

    /**
     * Image sticker. A scale of 0 is stored as 1, while a value such as 0.5 is kept.
     */
    public StickerEntity(int id,String imgpath,float rotate,float scale,float posX,float posY) {
        setId(id);
        this.imgpath=imgpath;
        this.rotate=rotate;
        this.scale=scale;
        this.posX=posX;
        this.posY=posY;
        if(this.scale==0)
            this.scale=1;
    }

    /**
     * Text sticker. As with the image constructor, a scale of 0 is replaced by 1.
     */
    public StickerEntity(int id,String text, FontDir typefacePath, float size, int color,float rotate,float scale,float posX,float posY) {
        setId(id);
        this.text = text;
        this.typefacePath = typefacePath;
        this.size = size;
        this.color = color;
        this.rotate=rotate;
        this.scale=scale;
        this.posX=posX;
        this.posY=posY;
        if(this.scale==0)
            this.scale=1;
    }

    /**
     * Only a non-empty text counts, so an entity that holds both text and imgpath is treated as
     * text.
     */
    public boolean asText() {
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

    public void setImgpath(String path) {
        this.imgpath = path;
    }

    public float getRotate() {
        return rotate;
    }

    public void setRotate(float angle) {
        this.rotate = angle;
    }

    public float getScale() {
        return scale;
    }

    /**
     * Ignores 0 and keeps the previous scale, so no zero scale enters through this setter; any
     * other value is stored, negatives included.
     */
    public void setScale(float scale) {
        if(scale==0)
            return;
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
                "id='"+getId()+'\''+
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
