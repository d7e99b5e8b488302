/*
 * Keeps a set of android Paint settings as plain fields so that a paint description can be stored
 * in a Parcel. Settings are assigned through setters after the empty constructor. They are written
 * in a fixed order and read back by the protected constructor in that same order. Enum settings
 * are stored as ordinals, with -1 for null, and the boolean is stored as one byte.
 */
package com.LorreLio.potobase.editor.entity;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Parcel;
import android.os.Parcelable;

public class ParcelablePaint implements Parcelable {
    private boolean antiAlias;
    private PorterDuff.Mode xfermode;
    private Paint.Style style;
    private Paint.Join join;
    private Paint.Cap cap;
    private float strokeWidth;
    private float strokeMiter;
    private int color;
    /**
     * Alpha is kept as its own field next to color and is written after it; nothing in this class
     * combines the two.
     */
    private int alpha;

    public boolean isAntiAlias() {
        return antiAlias;
    }

    public void setAntiAlias(boolean antiAlias) {
        this.antiAlias = antiAlias;
    }

    public PorterDuff.Mode getXfermode() {
        return xfermode;
    }

    public void setXfermode(PorterDuff.Mode xfermode) {
        this.xfermode = xfermode;
    }

    public Paint.Style getStyle() {
        return style;
    }

    public void setStyle(Paint.Style style) {
        this.style = style;
    }

    public Paint.Join getJoin() {
        return join;
    }

    public void setJoin(Paint.Join join) {
        this.join = join;
    }

    public Paint.Cap getCap() {
        return cap;
    }

    public void setCap(Paint.Cap cap) {
        this.cap = cap;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public float getStrokeMiter() {
        return strokeMiter;
    }

    public void setStrokeMiter(float strokeMiter) {
        this.strokeMiter = strokeMiter;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.antiAlias ? (byte) 1 : (byte) 0);
        // Each enum is written as its ordinal, or as -1 when it is null. For example,
        // Paint.Style.STROKE, the second constant, is written as 1.
        dest.writeInt(this.xfermode == null ? -1 : this.xfermode.ordinal());
        dest.writeInt(this.style == null ? -1 : this.style.ordinal());
        dest.writeInt(this.join == null ? -1 : this.join.ordinal());
        dest.writeInt(this.cap == null ? -1 : this.cap.ordinal());
        dest.writeFloat(this.strokeWidth);
        dest.writeFloat(this.strokeMiter);
        dest.writeInt(this.color);
        dest.writeInt(this.alpha);
    }

    /**
     * With the empty constructor, the boolean is false, every number is zero and every enum is
     * null until it is set.
     */
    public ParcelablePaint() {
    }

    protected ParcelablePaint(Parcel in) {
        this.antiAlias = in.readByte() != 0;
        int tmpXfermode = in.readInt();
        // The -1 check must come before indexing values(), otherwise a null written as -1 would
        // throw an array index exception. Any other value must be a valid ordinal.
        this.xfermode = tmpXfermode == -1 ? null : PorterDuff.Mode.values()[tmpXfermode];
        int tmpStyle = in.readInt();
        this.style = tmpStyle == -1 ? null : Paint.Style.values()[tmpStyle];
        int tmpJoin = in.readInt();
        this.join = tmpJoin == -1 ? null : Paint.Join.values()[tmpJoin];
        int tmpCap = in.readInt();
        this.cap = tmpCap == -1 ? null : Paint.Cap.values()[tmpCap];
        // Stroke width and miter are floats, read after the four enum ints to match the write
        // order.
        this.strokeWidth = in.readFloat();
        this.strokeMiter = in.readFloat();
        this.color = in.readInt();
        this.alpha = in.readInt();
    }

    public static final Parcelable.Creator<ParcelablePaint> CREATOR = new Parcelable.Creator<ParcelablePaint>() {
        @Override
        public ParcelablePaint createFromParcel(Parcel source) {
            return new ParcelablePaint(source);
        }

        @Override
        public ParcelablePaint[] newArray(int size) {
            return new ParcelablePaint[size];
        }
    };
}
