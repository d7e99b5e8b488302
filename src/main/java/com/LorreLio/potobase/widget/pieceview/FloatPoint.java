/*
 * A mutable pair of float coordinates that can be sent through an Android Parcel and compared by
 * value. CREATOR builds an empty point and fills it with readFromParcel. readFromParcel reads x
 * and then y, the same order writeToParcel writes them, so the two methods must change together.
 */
package com.LorreLio.potobase.widget.pieceview;

import android.os.Parcel;
import android.os.Parcelable;

public class FloatPoint implements Parcelable
{

    public float x;
    public float y;
    public static final Parcelable.Creator<FloatPoint> CREATOR = new Parcelable.Creator()
    {

        public FloatPoint createPoint(Parcel parcel)
        {
            FloatPoint point = new FloatPoint();
            point.readFromParcel(parcel);
            return point;
        }

        public FloatPoint[] newPointArray(int size)
        {
            return new FloatPoint[size];
        }

        public Object createFromParcel(Parcel parcel)
        {
            return createPoint(parcel);
        }

        public Object[] newArray(int size)
        {
            return newPointArray(size);
        }

    }
;

    public FloatPoint()
    {
    }

    public FloatPoint(float x, float y)
    {
        this.x = x;
        this.y = y;
    }

    public int describeContents()
    {
        return 0;
    }

    public boolean equals(Object obj)
    {
        // Two points are equal when they are the same object, or are both exactly FloatPoint with
        // x and y equal under ==. Because 0.0F == -0.0F, those two values count as equal.
        boolean equal = true;
        if(this != obj) {
        	
	    	if(obj == null || getClass() != obj.getClass())
	    	{
	    		equal = false;
	    	}
	    	else{
	    		FloatPoint other = (FloatPoint)obj;
		    	if(x != other.x)
		    	{
		    		equal = false;
		    	}
		        else if(y != other.y)
		        {
		        	equal = false;
		        }
	    	}
        }
    	
        return equal;
    }

    public int hashCode()
    {
        // A zero coordinate hashes to 0, so 0.0F and -0.0F, which equals treats as the same, also
        // give the same hash. For example, (1, 0) hashes to floatToIntBits(1.0F) * 31.
        int xHash = x != 0.0F ? Float.floatToIntBits(x) : 0;
        int yHash;
        if(y != 0.0F)
            yHash = Float.floatToIntBits(y);
        else
            yHash = 0;
        return yHash + xHash * 31;
    }

    public void readFromParcel(Parcel parcel)
    {
        x = parcel.readFloat();
        y = parcel.readFloat();
    }

    public String toString()
    {
        return (new StringBuilder("FloatPoint(")).append(x).append(", ").append(y).append(")").toString();
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeFloat(x);
        parcel.writeFloat(y);
    }
}
