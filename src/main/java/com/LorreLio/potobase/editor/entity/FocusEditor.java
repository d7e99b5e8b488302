/*
 * Holds a focus blur edit as plain mutable state: shape and blur mode codes, a radius, and three
 * float arrays of x points, y points and weights. Callers create it with the empty constructor and
 * fill it through the setters. It is then written to a Parcel field by field and rebuilt by the
 * protected constructor in the same order.
 */
package com.LorreLio.potobase.editor.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class FocusEditor extends Editor {

    private int shape;
    private int blurMode;
    private float radius;
    /**
     * The arrays are stored and returned by reference. A caller that changes an array it got from
     * a getter, or one it passed to a setter, also changes this object.
     */
    private float[] xPoints;
    private float[] yPoints;
    private float[] weights;

    @Override
    public int getEditorType() {
        return 5;
    }

    public int getShape() {
        return shape;
    }

    public void setShape(int shape) {
        this.shape = shape;
    }

    public int getBlurMode() {
        return blurMode;
    }

    public void setBlurMode(int blurMode) {
        this.blurMode = blurMode;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public float[] getXPoints() {
        return xPoints;
    }

    public void setXPoints(float[] xPoints) {
        this.xPoints = xPoints;
    }

    public float[] getYPoints() {
        return yPoints;
    }

    public void setYPoints(float[] yPoints) {
        this.yPoints = yPoints;
    }

    public float[] getWeights() {
        return weights;
    }

    public void setWeights(float[] weights) {
        this.weights = weights;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.shape);
        dest.writeInt(this.blurMode);
        dest.writeFloat(this.radius);
        // writeFloatArray accepts null, and the reader's createFloatArray turns it back into null,
        // so unset arrays survive the round trip.
        dest.writeFloatArray(this.xPoints);
        dest.writeFloatArray(this.yPoints);
        dest.writeFloatArray(this.weights);
    }

    /**
     * Codes and radius stay zero and every array stays null until the setters are called.
     */
    public FocusEditor() {
    }

    protected FocusEditor(Parcel in) {
        this.shape = in.readInt();
        this.blurMode = in.readInt();
        this.radius = in.readFloat();
        this.xPoints = in.createFloatArray();
        this.yPoints = in.createFloatArray();
        this.weights = in.createFloatArray();
    }

    public static final Parcelable.Creator<FocusEditor> CREATOR = new Parcelable.Creator<FocusEditor>() {
        @Override
        public FocusEditor createFromParcel(Parcel source) {
            return new FocusEditor(source);
        }

        @Override
        public FocusEditor[] newArray(int size) {
            return new FocusEditor[size];
        }
    };
}
