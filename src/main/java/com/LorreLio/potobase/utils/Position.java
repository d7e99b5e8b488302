/*
 * Captures a view's on-screen rectangle so it can travel in an Intent as a Parcelable.
 * writeToParcel and the Parcel constructor must keep the same field order, or the values come back
 * shuffled.
 */
package com.LorreLio.potobase.utils;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * A view's place on screen and its size, handed to the editor so its opening transition starts
 * from the tapped thumbnail.
 */
public class Position implements Parcelable {
    public int x;
    public int y;
    public int width;
    public int height;

    public Position(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public static Position fromView(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // The location is relative to the whole screen, not the window. Width and height are 0
        // until the view has been laid out.
        return new Position(location[0], location[1], view.getWidth(), view.getHeight());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.x);
        dest.writeInt(this.y);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }

    protected Position(Parcel in) {
        // Java evaluates arguments left to right, so the four reads come back as x, y, width,
        // height, the order in which writeToParcel wrote them.
        this(in.readInt(), in.readInt(), in.readInt(), in.readInt());
    }

    public static final Parcelable.Creator<Position> CREATOR = new Parcelable.Creator<Position>() {
        @Override
        public Position createFromParcel(Parcel source) {
            return new Position(source);
        }

        @Override
        public Position[] newArray(int size) {
            return new Position[size];
        }
    };
}
