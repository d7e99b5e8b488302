/*
 * Holds four edge values (top, left, bottom and right) as public strings and moves them through a
 * Parcel in that fixed order.
 */
package com.LorreLio.potobase.entity.poster;

import android.os.Parcel;
import android.os.Parcelable;

class BoardTLBR implements Parcelable {
    public static final Creator<BoardTLBR> CREATOR = new Creator<BoardTLBR>() {
        @Override
        public BoardTLBR createFromParcel(Parcel in) {
            return new BoardTLBR(in);
        }

        @Override
        public BoardTLBR[] newArray(int size) {
            return new BoardTLBR[size];
        }
    };

    /**
     * The read order here must match writeToParcel: top, left, bottom, right. This constructor,
     * which takes a Parcel, is the only one.
     */
    protected BoardTLBR(Parcel in) {
        top = in.readString();
        left = in.readString();
        bottom = in.readString();
        right = in.readString();
    }

    public String top;
    public String left;
    public String bottom;
    public String right;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(top);
        parcel.writeString(left);
        parcel.writeString(bottom);
        parcel.writeString(right);
    }
}
