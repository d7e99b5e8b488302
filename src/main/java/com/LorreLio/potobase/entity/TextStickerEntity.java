/*
 * Holds a text sticker's settings as a Serializable value: its text, font, colour, boldness,
 * spacing, opacity, shadow, gravity, position, rotation, scale and transform. Each setting is read
 * and written through plain accessors, and none of them is validated.
 */
package com.LorreLio.potobase.entity;

import de.morrox.fontinator.utilities.TypefaceLoader;

import java.io.Serializable;

public class TextStickerEntity extends StickerParentEntity implements Serializable {
    /**
     * Only rotate has an explicit initializer, but Java zero-fills the other floats too, so every
     * float here starts at 0.
     */
    private float scale, alpha, shadow_distance_scale, shadow_radius, shadow_dx, shadow_dy, letterSpacing, verticalSpacing,positionX,positionY,rotate = 0;
    private int color, shadow_color, gravity;
    private String text;
    /**
     * Java serialization writes these fields as well, so the FontDir and TRANSFORM values stored
     * here must themselves be serializable for the sticker to serialize.
     */
    private FontDir fontDir;
    private boolean isBold;
    private TypefaceLoader.TRANSFORM transform;

    /**
     * Defers entirely to the parent class's equals, so matching text and settings alone do not
     * make two stickers equal here.
     */
    @Override
    public boolean equals(Object o){
        return super.equals(o);
    }

    public float getScale() {
        return scale;
    }

    /**
     * The scale is stored as given, with no range checks. Any limits are up to the callers.
     */
    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getPositionX() {
        return positionX;
    }

    public void setPositionX(float positionX) {
        this.positionX = positionX;
    }

    public float getPositionY() {
        return positionY;
    }

    public void setPositionY(float positionY) {
        this.positionY = positionY;
    }

    public float getRotate() {
        return rotate;
    }

    /**
     * The rotation is stored as given, without normalization to any range.
     */
    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    public float getShadow_distance_scale() {
        return shadow_distance_scale;
    }

    public void setShadow_distance_scale(float shadow_distance_scale) {
        this.shadow_distance_scale = shadow_distance_scale;
    }

    public float getShadow_radius() {
        return shadow_radius;
    }

    public void setShadow_radius(float shadow_radius) {
        this.shadow_radius = shadow_radius;
    }

    public float getShadow_dx() {
        return shadow_dx;
    }

    public void setShadow_dx(float shadow_dx) {
        this.shadow_dx = shadow_dx;
    }

    public float getShadow_dy() {
        return shadow_dy;
    }

    public void setShadow_dy(float shadow_dy) {
        this.shadow_dy = shadow_dy;
    }

    public int getShadow_color() {
        return shadow_color;
    }

    public void setShadow_color(int shadow_color) {
        this.shadow_color = shadow_color;
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public String getText() {
        return text;
    }

    /**
     * Null is accepted. toString then prints text='null'.
     */
    public void setText(String text) {
        this.text = text;
    }

    public FontDir getFontDir() {
        return fontDir;
    }

    /**
     * Null is accepted. toString then prints fontDir=null.
     */
    public void setFontDir(FontDir fontDir) {
        this.fontDir = fontDir;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean isBold() {
        return isBold;
    }

    public void setBold(boolean bold) {
        isBold = bold;
    }

    public float getLetterSpacing() {
        return letterSpacing;
    }

    public void setLetterSpacing(float letterSpacing) {
        this.letterSpacing = letterSpacing;
    }

    public float getVerticalSpacing() {
        return verticalSpacing;
    }

    public void setVerticalSpacing(float verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
    }

    public float getAlpha() {
        return alpha;
    }

    /**
     * The alpha is not clamped. Any float value is kept.
     */
    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public TypefaceLoader.TRANSFORM getTransform() {
        return transform;
    }

    public void setTransform(TypefaceLoader.TRANSFORM transform) {
        this.transform = transform;
    }

    /**
     * positionX and positionY are left out, so two stickers placed differently can print the same
     * string.
     */
    @Override
    public String toString() {
        return "TextStickerEntity{" +
                "text='" + text + '\'' +
                ", scale=" + scale +
                ", fontDir=" + fontDir +
                ", color=" + color +
                ", isBold=" + isBold +
                ", letterSpacing=" + letterSpacing +
                ", verticalSpacing=" + verticalSpacing +
                ", alpha=" + alpha +
                ", shadow_distance_scale=" + shadow_distance_scale +
                ", shadow_radius=" + shadow_radius +
                ", shadow_dx=" + shadow_dx +
                ", shadow_dy=" + shadow_dy +
                ", shadow_color=" + shadow_color +
                ", gravity=" + gravity +
                ", rotate=" + rotate +
                ", transform=" + transform +
                '}';
    }

}
