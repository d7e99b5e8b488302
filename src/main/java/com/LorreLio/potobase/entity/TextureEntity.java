/*
 * Describes a texture: its source and thumbnail strings, a colour and an id. It also stores two
 * URIs as strings, and the accessors convert them to and from Uri.
 */
package com.LorreLio.potobase.entity;

import android.net.Uri;

import java.io.Serializable;

public class TextureEntity implements Serializable {

    private String picassoTextureUri, picassoThumbUri, textureId;
    private String texture, thumb;
    private int color;

    /**
     * Leaves every field null or 0.
     */
    public TextureEntity() {
    }

    public TextureEntity(String texture, int color, String thumb) {
        this.texture = texture;
        this.color = color;
        this.thumb = thumb;
    }

    public String getTexture() {
        return texture;
    }

    public void setTexture(String texture) {
        this.texture = texture;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    /**
     * Parses the stored string on each call. The field starts null, so setPicassoTextureUri needs
     * to have run first.
     */
    public Uri getPicassoTextureUri() {
        return Uri.parse(picassoTextureUri);
    }

    /**
     * Stores uri.toString(), so a null uri throws NullPointerException.
     */
    public void setPicassoTextureUri(Uri uri) {
        this.picassoTextureUri = uri.toString();
    }

    public Uri getPicassoThumbUri() {
        return Uri.parse(picassoThumbUri);
    }

    public void setPicassoThumbUri(Uri uri) {
        this.picassoThumbUri = uri.toString();
    }

    public String getTextureId() {
        return textureId;
    }

    public void setTextureId(String textureId) {
        this.textureId = textureId;
    }
}
