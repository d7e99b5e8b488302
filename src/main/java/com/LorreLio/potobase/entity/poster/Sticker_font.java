package com.LorreLio.potobase.entity.poster;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Font of a poster sticker: a file relative to the template folder, a font name and a size, all
 * kept as text.
 */
public class Sticker_font implements Parcelable {
    private String fontfile;
    private String fontname;
    private String fontsize;

    public String getFontfile() {
        return fontfile;
    }

    public String getFontname() {
        return fontname;
    }

    public String getFontsize() {
        return fontsize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match Sticker_font(Parcel).
        dest.writeString(this.fontfile);
        dest.writeString(this.fontname);
        dest.writeString(this.fontsize);
    }

    public Sticker_font() {
    }

    protected Sticker_font(Parcel in) {
        this.fontfile = in.readString();
        this.fontname = in.readString();
        this.fontsize = in.readString();
    }

    public static final Parcelable.Creator<Sticker_font> CREATOR = new Parcelable.Creator<Sticker_font>() {
        @Override
        public Sticker_font createFromParcel(Parcel source) {
            return new Sticker_font(source);
        }

        @Override
        public Sticker_font[] newArray(int size) {
            return new Sticker_font[size];
        }
    };
}
