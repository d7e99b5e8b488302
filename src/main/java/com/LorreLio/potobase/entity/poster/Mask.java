/*
 * Holds a poster mask: a frame, a PNG cover path, an SVG cover name and a filter name, all as
 * strings. transToState copies them into a PosterMaskState and turns the frame into fractions of
 * the container. Null strings leave the matching state fields unchanged. As a Parcelable, it
 * writes and reads the four strings in a fixed order.
 */
package com.LorreLio.potobase.entity.poster;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.LorreLio.potobase.postcard2.model.PosterComponentBaseState;
import com.LorreLio.potobase.postcard2.model.PosterMaskState;
import com.LorreLio.potobase.utils.exif.UiUtils;

public class Mask implements Parcelable, PosterEntity {
    public static final Creator<Mask> CREATOR = new Creator<Mask>() {
        @Override
        public Mask createFromParcel(Parcel in) {
            return new Mask(in);
        }

        @Override
        public Mask[] newArray(int size) {
            return new Mask[size];
        }
    };

    private String frame;//相框位置和大小
    private String pngcover;//png遮罩灰度图路径
    private String svgcover;//svg遮罩图资源名
    private String filter;    //滤镜资源名

    /**
     * Leaves all four fields null.
     */
    public Mask() {
    }
    @Override
    public void transToState(@NonNull PosterComponentBaseState state, @Nullable Rect container) {
        // The assert runs only when assertions are enabled. Otherwise, a state that is not a
        // PosterMaskState fails at the first cast it reaches.
        assert state instanceof PosterMaskState;

        // With no container, the position fields are skipped. Row 0 of the matrix gives the left
        // and top offsets, and row 1 gives width and height, each divided by the container size.
        // For example, {{100,50},{200,300}} in a 400x600 container gives left 0.25, top about
        // 0.083, width 0.5 and height 0.5. The division is in float, so a zero-sized container
        // gives infinite or NaN fractions.
        if (container != null) {
            int[][] frame = UiUtils.getInstance().parseIntMatrix(getFrame());
            state.leftPercent = (float) frame[0][0] / (float) container.width();     // left/top/width/height都是百分比0-1
            state.topPercent = (float) frame[0][1] / (float) container.height();
            state.widthPercent = (float) frame[1][0] / (float) container.width();
            state.heightPercent = (float) frame[1][1] / (float) container.height();
        }

        if (getPngcover() != null) {
            ((PosterMaskState) state).pngFilePath = getPngcover() ;
        }
        if (getSvgcover() != null) {
            ((PosterMaskState) state).svgFilePath =  getSvgcover();
        }
        if (getFilter() != null) {
            ((PosterMaskState) state).filterFilePath = getFilter() ;
        }
    }

    public String getFrame() {
        return frame;
    }

    public void setFrame(String frame) {
        this.frame = frame;
    }

    public String getPngcover() {
        return pngcover;
    }

    public void setPngcover(String pngcover) {
        this.pngcover = pngcover;
    }

    public String getSvgcover() {
        return svgcover;
    }

    public void setSvgcover(String svgcover) {
        this.svgcover = svgcover;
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
     * Writes frame, pngcover, svgcover and filter. The parcel constructor below reads them back in
     * this same order.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(frame);
        parcel.writeString(pngcover);
        parcel.writeString(svgcover);
        parcel.writeString(filter);
    }

    protected Mask(Parcel parcel) {
        frame = parcel.readString();
        pngcover = parcel.readString();
        svgcover = parcel.readString();
        filter = parcel.readString();
    }

}
