/*
 * Holds one set of adjust values as an immutable Editor that can travel in a Parcel. writeToParcel
 * writes the four floats in field order, and the Parcel constructor reads them back through the
 * main constructor, so the two must keep the same order.
 */
package com.LorreLio.potobase.editor.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The four adjust scales as one edit record: brightness, contrast and saturation multiply (1 is
 * neutral), sharpness is the kernel strength (0 is neutral).
 */
public class AdjustEditor extends Editor {
    private float brightness;
    private float contrast;
    private float saturation;
    private float sharpness;

    public AdjustEditor(float brightness, float contrast, float saturation, float sharpness) {
        this.brightness = brightness;
        this.contrast = contrast;
        this.saturation = saturation;
        this.sharpness = sharpness;
    }

    public float getBrightness() {
        return brightness;
    }

    public float getContrast() {
        return contrast;
    }

    public float getSaturation() {
        return saturation;
    }

    public float getSharpness() {
        return sharpness;
    }

    @Override
    public int getEditorType() {
        // Type code 3 marks adjust edits.
        return 3;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.brightness);
        dest.writeFloat(this.contrast);
        dest.writeFloat(this.saturation);
        dest.writeFloat(this.sharpness);
    }

    protected AdjustEditor(Parcel in) {
        // Java evaluates arguments left to right, so the four reads fill brightness, contrast,
        // saturation and sharpness in the order writeToParcel wrote them.
        this(in.readFloat(), in.readFloat(), in.readFloat(), in.readFloat());
    }

    /**
     * Parcelable requires this static creator; Android calls it to rebuild an AdjustEditor, or an
     * array of them, from a Parcel.
     */
    public static final Parcelable.Creator<AdjustEditor> CREATOR = new Parcelable.Creator<AdjustEditor>() {
        @Override
        public AdjustEditor createFromParcel(Parcel source) {
            return new AdjustEditor(source);
        }

        @Override
        public AdjustEditor[] newArray(int size) {
            return new AdjustEditor[size];
        }
    };
}
