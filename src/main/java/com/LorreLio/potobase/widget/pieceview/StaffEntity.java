/*
 * Holds an orientation code with position values named as percentages. The presets use 0 and 1 for
 * these values. Every constructor starts currentPer equal to originPer. After that the setters
 * change each field on its own, with no range checks. LEFT and RIGHT use the PORTRAIT code and TOP
 * and BOTTOM the LANDSCAPE code, at values 0 and 1.
 */
package com.LorreLio.potobase.widget.pieceview;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class StaffEntity implements Serializable
{

    @Expose
    int orientation;
    @Expose
    double currentPer;
    double originPer;
    double spanStartPer;
    double spanEndPer;
    /**
     * These presets are public instances shared by every user, and they are mutable, so a setter
     * called on one changes it everywhere. PORTRAIT and LANDSCAPE are compile-time constants, so
     * using them above their declaration still yields 0 and 1.
     */
    public static final StaffEntity LEFT = new StaffEntity(StaffEntity.PORTRAIT, 0D);
    public static final StaffEntity RIGHT = new StaffEntity(StaffEntity.PORTRAIT, 1D);
    public static final StaffEntity TOP = new StaffEntity(StaffEntity.LANDSCAPE, 0D);
    public static final StaffEntity BOTTOM = new StaffEntity(StaffEntity.LANDSCAPE, 1D);
    public static final int LANDSCAPE = 1;
    public static final int PORTRAIT = 0;

    public StaffEntity()
    {
        spanStartPer = 0.0D;
        spanEndPer = 0.0D;
    }

    public StaffEntity(int orientation, double originPer)
    {
        spanStartPer = 0.0D;
        spanEndPer = 0.0D;
        this.orientation = orientation;
        this.originPer = originPer;
        currentPer = originPer;
    }

    public StaffEntity(int orientation, double originPer, double spanStartPer, double spanEndPer)
    {
        // The span fields are zeroed and then overwritten by the arguments. The end state is
        // therefore the four given values, with currentPer copied from originPer.
        this.spanStartPer = 0.0D;
        this.spanEndPer = 0.0D;
        this.orientation = orientation;
        this.originPer = originPer;
        currentPer = originPer;
        this.spanStartPer = spanStartPer;
        this.spanEndPer = spanEndPer;
    }

    public double getCurrentPer()
    {
        return currentPer;
    }

    public int getOrientation()
    {
        return orientation;
    }

    public double getOriginPer()
    {
        return originPer;
    }

    public double getSpanEndPer()
    {
        return spanEndPer;
    }

    public double getSpanStartPer()
    {
        return spanStartPer;
    }

    public void setCurrentPer(double currentPer)
    {
        this.currentPer = currentPer;
    }

    public void setOrientation(int orientation)
    {
        this.orientation = orientation;
    }

    public void setOriginPer(double originPer)
    {
        this.originPer = originPer;
    }

    public void setSpanEndPer(double spanEndPer)
    {
        this.spanEndPer = spanEndPer;
    }

    public void setSpanStartPer(double spanStartPer)
    {
        this.spanStartPer = spanStartPer;
    }

    public String toString()
    {
        return (new StringBuilder("StaffEntity{orientation=")).append(orientation).append(", currentPer=").append(currentPer).append(", originPer=").append(originPer).append(", spanStartPer=").append(spanStartPer).append(", spanEndPer=").append(spanEndPer).append('}').toString();
    }
}
