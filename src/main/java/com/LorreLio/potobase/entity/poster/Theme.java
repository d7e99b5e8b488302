/*
 * Groups the parts a poster theme swaps in: a watermark, a mask, a background and a list of
 * stickers. It also holds an id, color preview strings and a cover string, and carries them all
 * across a Parcel. Each nested part is Parcelable, so writeToParcel delegates to its own
 * writeToParcel, and the Parcel constructor rebuilds each part in the same order through its class
 * loader or CREATOR.
 */
package com.LorreLio.potobase.entity.poster;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Theme implements Parcelable {
    private String themeId;
    private Watermark wmReplacement;
    private Mask maskReplacement;
    private Background bgReplacement;
    private List<String> colorPreview;
    private List<Sticker> stickerReplacement;
    /**
     * cover has no accessor in this class, but it is still written and read as the last parcel
     * field.
     */
    private String cover;

    public String getThemeId() {
        return themeId;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    public Watermark getWmReplacement() {
        return wmReplacement;
    }

    public void setWmReplacement(Watermark wmReplacement) {
        this.wmReplacement = wmReplacement;
    }

    public Mask getMaskReplacement() {
        return maskReplacement;
    }

    public void setMaskReplacement(Mask maskReplacement) {
        this.maskReplacement = maskReplacement;
    }

    public Background getBgReplacement() {
        return bgReplacement;
    }

    public void setBgReplacement(Background bgReplacement) {
        this.bgReplacement = bgReplacement;
    }

    public List<String> getColorPreview() {
        return colorPreview;
    }

    public void setColorPreview(List<String> colorPreview) {
        this.colorPreview = colorPreview;
    }

    public List<Sticker> getStickerReplacement() {
        return stickerReplacement;
    }

    public void setStickerReplacement(List<Sticker> stickerReplacement) {
        this.stickerReplacement = stickerReplacement;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here must match the Parcel constructor field for field; a null nested part or list
     * is written as a null marker and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.themeId);
        dest.writeParcelable(this.wmReplacement, flags);
        dest.writeParcelable(this.maskReplacement, flags);
        dest.writeParcelable(this.bgReplacement, flags);
        dest.writeStringList(this.colorPreview);
        dest.writeTypedList(this.stickerReplacement);
        dest.writeString(this.cover);
    }

    public Theme() {
    }

    protected Theme(Parcel in) {
        this.themeId = in.readString();
        this.wmReplacement = in.readParcelable(Watermark.class.getClassLoader());
        this.maskReplacement = in.readParcelable(Mask.class.getClassLoader());
        this.bgReplacement = in.readParcelable(Background.class.getClassLoader());
        this.colorPreview = in.createStringArrayList();
        // Stickers are rebuilt with Sticker.CREATOR, so any change to Sticker's parcel layout also
        // changes this theme's parcel stream.
        this.stickerReplacement = in.createTypedArrayList(Sticker.CREATOR);
        this.cover = in.readString();
    }

    public static final Parcelable.Creator<Theme> CREATOR = new Parcelable.Creator<Theme>() {
        @Override
        public Theme createFromParcel(Parcel source) {
            return new Theme(source);
        }

        @Override
        public Theme[] newArray(int size) {
            return new Theme[size];
        }
    };
}
