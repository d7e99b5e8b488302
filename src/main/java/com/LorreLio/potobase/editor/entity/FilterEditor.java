/*
 * Records a filter edit as a filter object and its intensity, so it can be passed through a
 * Parcel.
 */
package com.LorreLio.potobase.editor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.LorreLio.potobase.entity.Filter2Proxy;

/**
 * 滤镜编辑数据实体
 */
public class FilterEditor extends Editor {
    /**
     * Written with writeSerializable, so Filter2Proxy must be Serializable for the write to
     * succeed.
     */
    private Filter2Proxy filter;
    private float intensity;

    public FilterEditor(Filter2Proxy filter, float intensity) {
        this.intensity = intensity;
        this.filter = filter;
    }

    public Filter2Proxy getFilter() {
        return filter;
    }

    public float getIntensity() {
        return intensity;
    }

    @Override
    public int getEditorType() {
        return 2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The filter is written first and the intensity float second. The Parcel constructor reads
        // them back in that order and casts the filter to Filter2Proxy.
        dest.writeSerializable(this.filter);
        dest.writeFloat(this.intensity);
    }

    protected FilterEditor(Parcel in) {
        this.filter = (Filter2Proxy) in.readSerializable();
        this.intensity = in.readFloat();
    }

    public static final Parcelable.Creator<FilterEditor> CREATOR = new Parcelable.Creator<FilterEditor>() {
        @Override
        public FilterEditor createFromParcel(Parcel source) {
            return new FilterEditor(source);
        }

        @Override
        public FilterEditor[] newArray(int size) {
            return new FilterEditor[size];
        }
    };
}
