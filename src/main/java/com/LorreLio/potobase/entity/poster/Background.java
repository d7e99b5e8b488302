/*
 * Holds a poster background as string fields and copies them into a PosterBackgroundState through
 * transToState. Only non-null fields overwrite the state, so unset values leave the state's
 * current values in place. Colours go through UiUtils.parseColor, the blur radius through
 * Integer.valueOf, and a non-empty blur grid id turns blur on. As a Parcelable, it writes and
 * reads its eight strings in one fixed order.
 */
package com.LorreLio.potobase.entity.poster;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.LorreLio.potobase.postcard2.model.PosterBackgroundState;
import com.LorreLio.potobase.postcard2.model.PosterComponentBaseState;
import com.LorreLio.potobase.utils.exif.UiUtils;

public class Background implements Parcelable, PosterEntity {
    /**
     * Recreates instances through the protected parcel constructor. newArray supplies typed arrays
     * for Parcelable arrays.
     */
    public static final Creator<Background> CREATOR = new Creator<Background>() {
        @Override
        public Background createFromParcel(Parcel in) {
            return new Background(in);
        }

        @Override
        public Background[] newArray(int size) {
            return new Background[size];
        }
    };

    private String frame;                   //背景位置和大小
    private String color;                   //背景颜色值
    private String blurRadius;              //背景模糊矩阵块大小
    private String blurGridId;              //背景模糊矩阵图id
    private String blurColor;               //背景模糊矩阵底色
    private String imagemode;               //底图图片的拉伸方式
    private String image;                   //背景图片
    private String filter;

    /**
     * Leaves all fields null, so calling transToState on a fresh instance changes nothing in the
     * state.
     */
    public Background() {}
    /**
     * Expects a PosterBackgroundState. The assert is checked only when assertions are enabled;
     * without them, another state type fails with ClassCastException at the first cast it reaches.
     */
    @Override
    public void transToState(@NonNull PosterComponentBaseState state, @Nullable Rect container) {
        // todo frame set
        assert state instanceof PosterBackgroundState;

        if (color != null) {
            ((PosterBackgroundState) state).color = UiUtils.getInstance().parseColor(color);
        }
        // The radius must be a plain integer string. For example, "12" gives 12, but "12px" makes
        // Integer.valueOf throw NumberFormatException.
        if (blurRadius != null) {
            ((PosterBackgroundState) state).blurRadius = Integer.valueOf(blurRadius);
        }
        if (blurColor != null) {
            ((PosterBackgroundState) state).blurColor = UiUtils.getInstance().parseColor(blurColor);
        }
        if (image != null) {
            ((PosterBackgroundState) state).imagePath = image;
        }
        if (filter != null) {
            ((PosterBackgroundState) state).filter = filter;
        }
        if (imagemode != null) {
            ((PosterBackgroundState) state).imagemode = imagemode;
        }
        // Blur is turned on only for a non-null, non-empty id. This method never sets bBlur to
        // false, so an empty or absent id leaves it as it was.
        if (blurGridId != null && blurGridId.length() > 0) {
            ((PosterBackgroundState) state).bBlur = true;
        }

    }

    public String getImagemode() {
        return imagemode;
    }

    public void setImagemode(String imagemode) {
        this.imagemode = imagemode;
    }

    public String getBlurColor() {
        return blurColor;
    }

    public void setBlurColor(String blurColor) {
        this.blurColor = blurColor;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getFrame() {
        return frame;
    }

    public void setFrame(String frame) {
        this.frame = frame;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getBlurGridId() {
        return blurGridId;
    }

    public void setBlurGridId(String blurGridId) {
        this.blurGridId = blurGridId;
    }

    public String getBlurRadius() {
        return blurRadius;
    }

    public void setBlurRadius(String blurRadius) {
        this.blurRadius = blurRadius;
    }
    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    @Override
    public int describeContents() {
        return 0;
    }



    /**
     * Writes the fields in the order frame, color, blurRadius, blurGridId, blurColor, imagemode,
     * image, filter. The parcel constructor reads them back in that same order.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(frame);
        parcel.writeString(color);
        parcel.writeString(blurRadius);
        parcel.writeString(blurGridId);
        parcel.writeString(blurColor);
        parcel.writeString(imagemode);
        parcel.writeString(image);
        parcel.writeString(filter);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A new field has to be added
     * at the same position in both methods.
     */
    protected Background(Parcel parcel) {
        frame = parcel.readString();
        color = parcel.readString();
        blurRadius = parcel.readString();
        blurGridId = parcel.readString();
        blurColor = parcel.readString();
        imagemode = parcel.readString();
        image = parcel.readString();
        filter = parcel.readString();
    }

}
