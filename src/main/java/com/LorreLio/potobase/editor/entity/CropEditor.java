/*
 * Records a crop edit: the crop region, a ratio type code, and horizontal and vertical flip flags.
 * They are packed into a Parcel and restored in the same order. All fields are set once in the
 * constructor and are only read after that.
 */
package com.LorreLio.potobase.editor.entity;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

public class CropEditor extends Editor {

    private RectF region;
    private int ratioType;
    private boolean flipHorizontal;
    private boolean flipVertical;

    public CropEditor(RectF region, int ratioType, boolean flipHorizontal, boolean flipVertical) {
        this.region = region;
        this.ratioType = ratioType;
        this.flipHorizontal = flipHorizontal;
        this.flipVertical = flipVertical;
    }

    public RectF getRegion() {
        return region;
    }

    public int getRatioType() {
        return ratioType;
    }

    public boolean isFlipHorizontal() {
        return flipHorizontal;
    }

    public boolean isFlipVertical() {
        return flipVertical;
    }

    @Override
    public int getEditorType() {
        return 4;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.region, flags);
        dest.writeInt(this.ratioType);
        // Each flag is written as one byte, 1 for true and 0 for false. The reader treats any
        // non-zero byte as true.
        dest.writeByte(this.flipHorizontal ? (byte) 1 : (byte) 0);
        dest.writeByte(this.flipVertical ? (byte) 1 : (byte) 0);
    }

    protected CropEditor(Parcel in) {
        // Fields are read in exactly the order writeToParcel wrote them; reordering either side
        // shifts every later value.
        this.region = in.readParcelable(RectF.class.getClassLoader());
        this.ratioType = in.readInt();
        this.flipHorizontal = in.readByte() != 0;
        this.flipVertical = in.readByte() != 0;
    }

    public static final Parcelable.Creator<CropEditor> CREATOR = new Parcelable.Creator<CropEditor>() {
        @Override
        public CropEditor createFromParcel(Parcel source) {
            return new CropEditor(source);
        }

        @Override
        public CropEditor[] newArray(int size) {
            return new CropEditor[size];
        }
    };
}
