/*
 * Describes a collage layout: its aspect ratio, spacing, padding, corner radius and background
 * color, plus the photo pieces, stickers and staff elements it contains. A layout is given either
 * by rectangle data with staffs or by a vector id, matching the two constructors. asVector tells
 * which form is in use by checking vectorId. Both constructors replace a zero color with
 * DEFAULT_COLOR. id and thumbnail are set only through setters or by Gson through the @Expose
 * fields.
 */
package com.LorreLio.Poto.entity;

import android.text.TextUtils;

import com.LorreLio.Poto.widget.pieceview.StaffEntity;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class Template implements Serializable {
    /**
     * Fallback color for templates built with tempColor 0.
     */
    private static final int DEFAULT_COLOR = 0xFFFFFFFF;
    @Expose
    String id;
    @Expose
    private double ratio;
    /**
     * Set by the rectangle constructor; the vector constructor leaves it null.
     */
    @Expose
    private double[] rectData;
    /**
     * Set only by the vector constructor or setVectorId; a non-empty value makes asVector return
     * true.
     */
    @Expose
    private String vectorId;

    @Expose
    private List<PieceEntity> pieces;
    @Expose
    private List<StickerEntity> stickers;
    @Expose
    private float innerSpace;
    @Expose
    private float padding;
    @Expose
    private float radius;
    @Expose
    String thumbnail;
    @Expose
    private int tempColor;

    @Expose
    private List<StaffEntity> staffs;

    public List<StaffEntity> getStaffs() {
        return staffs;
    }

    public void setStaffs(List<StaffEntity> staffs) {
        this.staffs = staffs;
    }

    /**
     * 使用模板时使用
     */
    public Template(double[] rect, List<StaffEntity> staffs, double ratio, float innerSpace
            , float padding, float radius, List<PieceEntity> pieces, List<StickerEntity> stickers, int tempColor) {
        // In the rectangle form vectorId stays null, so asVector returns false.
        this.ratio = ratio;
        this.staffs = staffs;
        this.rectData = rect;
        this.pieces = pieces;
        this.stickers = stickers;
        this.innerSpace = innerSpace;
        this.padding = padding;
        this.radius = radius;

        this.tempColor = tempColor;
        // A value of 0 is treated as no color given. setTempColor applies no such fallback, so a 0
        // set later is kept.
        if (this.tempColor == 0) {
            this.tempColor = DEFAULT_COLOR;
        }

    }

    /**
     * 使用vector
     *
     * @param vector_id  vector名字
     */
    public Template(String vector_id, double ratio, float innerSpace, float padding, float radius
            , List<PieceEntity> pieces, List<StickerEntity> stickers, int tempColor) {
        this.ratio = ratio;
        // rectData and staffs stay null in this form.
        this.vectorId = vector_id;
        this.pieces = pieces;
        this.stickers = stickers;
        this.innerSpace = innerSpace;
        this.padding = padding;
        this.radius = radius;

        this.tempColor = tempColor;
        if (this.tempColor == 0) {
            this.tempColor = DEFAULT_COLOR;
        }

    }

    public boolean asVector() {
        // Null and empty strings both count as no vector.
        if (!TextUtils.isEmpty(vectorId)) {
            return true;
        }
        return false;
    }

    public float getInnerSpace() {
        return innerSpace;
    }

    public void setInnerSpace(float innerSpace) {
        this.innerSpace = innerSpace;
    }

    public float getPadding() {
        return padding;
    }

    public void setPadding(float padding) {
        this.padding = padding;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public double getRatio() {
        return ratio;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    public double[] getRectData() {
        return rectData;
    }

    public void setRectData(double[] rectData) {
        this.rectData = rectData;
    }

    public String getVectorId() {
        return vectorId;
    }

    public void setVectorId(String vectorId) {
        this.vectorId = vectorId;
    }

    public List<PieceEntity> getPieces() {
        return pieces;
    }

    public void setPieces(List<PieceEntity> pieces) {
        this.pieces = pieces;
    }

    public List<StickerEntity> getStickers() {
        return stickers;
    }

    public void setStickers(List<StickerEntity> stickers) {
        this.stickers = stickers;
    }

    public int getTempColor() {
        return tempColor;
    }

    public void setTempColor(int tempColor) {
        this.tempColor = tempColor;
    }

    @Override
    public String toString() {
        // Lists only the ratio, rect data, vectorId, pieces and stickers; spacing, radius, color,
        // id, thumbnail and staffs are left out.
        return "Template{" +
                "ratio=" + ratio +
                ", rectData=" + Arrays.toString(rectData) +
                ", vectorId='" + vectorId + '\'' +
                ", pieces=" + pieces +
                ", stickers=" + stickers +
                '}';
    }
}
