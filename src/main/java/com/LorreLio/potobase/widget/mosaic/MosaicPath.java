/*
 * Parcelable value holding a list of stroke points, a stroke width and an image Uri. The public
 * constructor rejects a null list, a null Uri and a zero width. writeToParcel writes the list, the
 * width and the Uri in that order, and the protected constructor reads them back in the same
 * order.
 */
package com.LorreLio.potobase.widget.mosaic;

import android.graphics.PointF;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import java.util.ArrayList;

public class MosaicPath implements Parcelable {

    private ArrayList<PointF> path;
    private int pathWidth;
    private Uri uri;


    public MosaicPath(@NonNull ArrayList<PointF> path, @NonNull int pathWidth, @NonNull Uri uri) {
        // Only zero is rejected, so negative widths pass this check.
        if (path == null || uri == null || pathWidth == 0) {
            throw new RuntimeException("the path or the uri or the pathWidth is invalid!");
        }
        this.path = path;
        this.pathWidth = pathWidth;
        this.uri = uri;
    }

    public ArrayList<PointF> getPath() {
        // Returns the stored list itself, so changes the caller makes alter this path.
        return path;
    }

    public Uri getUri() {
        return uri;
    }

    public int getPathWidth() {
        return pathWidth;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in MosaicPath(Parcel).
        dest.writeTypedList(this.path);
        dest.writeInt(this.pathWidth);
        dest.writeParcelable(this.uri, flags);
    }

    /**
     * Skips the public constructor's checks, so values come back exactly as they were written.
     */
    protected MosaicPath(Parcel in) {
        this.path = in.createTypedArrayList(PointF.CREATOR);
        this.pathWidth = in.readInt();
        // Uri's class loader lets the parcel locate the Uri creator.
        this.uri = in.readParcelable(Uri.class.getClassLoader());
    }

    public static final Parcelable.Creator<MosaicPath> CREATOR = new Parcelable.Creator<MosaicPath>() {
        @Override
        public MosaicPath createFromParcel(Parcel source) {
            return new MosaicPath(source);
        }

        @Override
        public MosaicPath[] newArray(int size) {
            return new MosaicPath[size];
        }
    };
}
