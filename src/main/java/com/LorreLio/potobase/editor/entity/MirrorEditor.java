/*
 * Records a mirror edit as a MirrorImageView mirror type and an array of points. It is parcelled
 * as the enum ordinal followed by the array.
 */
package com.LorreLio.potobase.editor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.LorreLio.potobase.widget.mirrorview.MirrorImageView;

public class MirrorEditor extends Editor {

    private MirrorImageView.MirrorType mirrorType;
    private float[] points;

    public MirrorEditor(MirrorImageView.MirrorType mirrorType, float[] points) {
        this.points = points;
        this.mirrorType = mirrorType;
    }

    public MirrorImageView.MirrorType getMirrorType() {
        return mirrorType;
    }

    public float[] getPoints() {
        return points;
    }

    @Override
    public int getEditorType() {
        return 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The enum is stored by its ordinal, with -1 standing for null. Reordering the MirrorType
        // constants would change which type a stored ordinal maps to.
        dest.writeInt(this.mirrorType == null ? -1 : this.mirrorType.ordinal());
        dest.writeFloatArray(this.points);
    }

    protected MirrorEditor(Parcel in) {
        int tmpMirrorType = in.readInt();
        // A non-negative value indexes values() directly, so it must be a valid ordinal for the
        // enum on the reading side.
        this.mirrorType = tmpMirrorType == -1 ? null : MirrorImageView.MirrorType.values()[tmpMirrorType];
        this.points = in.createFloatArray();
    }

    public static final Parcelable.Creator<MirrorEditor> CREATOR = new Parcelable.Creator<MirrorEditor>() {
        @Override
        public MirrorEditor createFromParcel(Parcel source) {
            return new MirrorEditor(source);
        }

        @Override
        public MirrorEditor[] newArray(int size) {
            return new MirrorEditor[size];
        }
    };
}
