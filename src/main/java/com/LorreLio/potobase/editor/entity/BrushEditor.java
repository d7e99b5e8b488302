/*
 * Holds a brush edit as the drawing paint, the eraser paint, a bounding rectangle and the stroke
 * paths, so that they can be passed through a Parcel and rebuilt. The public constructor stores
 * the given objects by reference. writeToParcel and the Parcel constructor must use the same field
 * order, because Parcel reads are positional.
 */
package com.LorreLio.potobase.editor.entity;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.LorreLio.potobase.widget.mosaic.MosaicPath;

import java.util.ArrayList;
import java.util.List;

public class BrushEditor extends Editor {

    private ParcelablePaint paint;
    private ParcelablePaint eraserPaint;
    private Rect bounds;
    private List<MosaicPath> paths;

    public BrushEditor(ParcelablePaint paint, ParcelablePaint eraserPaint, Rect bounds, List<MosaicPath> paths) {
        this.paint = paint;
        this.eraserPaint = eraserPaint;
        this.bounds = bounds;
        this.paths = paths;
    }

    @Override
    public int getEditorType() {
        // Fixed type code; each Editor subclass here returns a different one.
        return 6;
    }

    public ParcelablePaint getPaint() {
        return paint;
    }

    public ParcelablePaint getEraserPaint() {
        return eraserPaint;
    }

    public Rect getBounds() {
        return bounds;
    }

    public List<MosaicPath> getPaths() {
        return paths;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.paint, flags);
        dest.writeParcelable(this.eraserPaint, flags);
        dest.writeParcelable(this.bounds, flags);
        // The list elements go through Parcel's generic value writer, so each MosaicPath must be a
        // type that Parcel can write.
        dest.writeList(this.paths);
    }

    protected BrushEditor(Parcel in) {
        this.paint = in.readParcelable(ParcelablePaint.class.getClassLoader());
        this.eraserPaint = in.readParcelable(ParcelablePaint.class.getClassLoader());
        this.bounds = in.readParcelable(Rect.class.getClassLoader());
        // readList appends into an existing list, so a fresh list is created before reading.
        this.paths = new ArrayList<>();
        in.readList(this.paths, MosaicPath.class.getClassLoader());
    }

    public static final Parcelable.Creator<BrushEditor> CREATOR = new Parcelable.Creator<BrushEditor>() {
        @Override
        public BrushEditor createFromParcel(Parcel source) {
            return new BrushEditor(source);
        }

        @Override
        public BrushEditor[] newArray(int size) {
            return new BrushEditor[size];
        }
    };
}
