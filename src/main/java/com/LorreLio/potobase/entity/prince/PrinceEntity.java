/*
 * Serializable bean for one element's geometry arrays, its image and filter, a flip flag, the
 * previous center point and a filter progress value. Each field is read and written only through
 * plain accessors, with no checks or copies. Callers therefore share the very arrays they pass in
 * and get back.
 */
package com.LorreLio.potobase.entity.prince;

import com.LorreLio.potobase.entity.Filter2Proxy;
import com.LorreLio.potobase.entity.ImageEntity;

import java.io.Serializable;

/**
 * Through Java serialization, a whole instance can be written only if any non-null image and
 * filter objects are themselves serializable.
 */
public class PrinceEntity implements Serializable {
    private String pathId;
    private float[] pathList;
    private float[] rect;
    private float[] layoutbound;
    private float[] motionmatrix;
    private ImageEntity image;
    private Filter2Proxy filter;
    /**
     * Starts as false, so a new entity is unflipped until setFlip(true) is called.
     */
    private boolean isFlip = false;//是否翻转标志
    /**
     * Stays null until setOldCenter is called with an array.
     */
    private float[] oldCenter;//上次中心点坐标
    /**
     * Defaults to 0 until a value is set.
     */
    private float filterProgress;//滤镜进度

    public boolean isFlip() {
        return isFlip;
    }

    public void setFlip(boolean flip) {
        isFlip = flip;
    }

    public String getPathId() {
        return pathId;
    }

    public void setPathId(String pathId) {
        this.pathId = pathId;
    }

    public float[] getOldCenter() {
        return oldCenter;
    }

    /**
     * Stores the caller's array reference, so later writes to that array show through
     * getOldCenter.
     */
    public void setOldCenter(float[] oldCenter) {
        this.oldCenter = oldCenter;
    }

    public float[] getPathList() {
        return pathList;
    }

    public void setPathList(float[] pathList) {
        this.pathList = pathList;
    }

    public float[] getRect() {
        return rect;
    }

    public void setRect(float[] rect) {
        this.rect = rect;
    }

    public float[] getLayoutbound() {
        return layoutbound;
    }

    public void setLayoutbound(float[] layoutbound) {
        this.layoutbound = layoutbound;
    }

    public float[] getMotionmatrix() {
        return motionmatrix;
    }

    public void setMotionmatrix(float[] motionmatrix) {
        this.motionmatrix = motionmatrix;
    }

    public ImageEntity getImage() {
        return image;
    }

    public void setImage(ImageEntity image) {
        this.image = image;
    }

    public Filter2Proxy getFilter() {
        return filter;
    }

    public void setFilter(Filter2Proxy filter) {
        this.filter = filter;
    }

    public float getFilterProgress() {
        return filterProgress;
    }

    public void setFilterProgress(float filterProgress) {
        this.filterProgress = filterProgress;
    }
}
