/*
 * Holds a watermark's placement and image as raw strings, namely a center, a constrained size and
 * an image value, and carries them across a Parcel in a fixed order.
 */
package com.LorreLio.potobase.entity.poster;

import android.os.Parcel;
import android.os.Parcelable;

public class Watermark implements Parcelable {
    private String center;
    private String constrainSize;
    private String image;

    public String getCenter() {
        return center;
    }

    public void setCenter(String center) {
        this.center = center;
    }

    public String getConstrainSize() {
        return constrainSize;
    }

    public void setConstrainSize(String constrainSize) {
        this.constrainSize = constrainSize;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The three strings are written in the order the Parcel constructor reads them; changing one
     * side without the other misaligns every later string.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.center);
        dest.writeString(this.constrainSize);
        dest.writeString(this.image);
    }

    public Watermark() {
    }

    protected Watermark(Parcel in) {
        this.center = in.readString();
        this.constrainSize = in.readString();
        this.image = in.readString();
    }

    /**
     * Found by name through readParcelable with Watermark's class loader when Theme rebuilds its
     * watermark.
     */
    public static final Parcelable.Creator<Watermark> CREATOR = new Parcelable.Creator<Watermark>() {
        @Override
        public Watermark createFromParcel(Parcel source) {
            return new Watermark(source);
        }

        @Override
        public Watermark[] newArray(int size) {
            return new Watermark[size];
        }
    };
}
