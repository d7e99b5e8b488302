package com.LorreLio.potobase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that keeps width / height at the set ratio inside the space its parent offers.
 */
public class RatioLayout extends FrameLayout {

    private float ratio = 1f;
    private final AspectRatioMeasurer measurer = new AspectRatioMeasurer(1f);

    public RatioLayout(Context context) {
        super(context);
    }

    public RatioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        measurer.setAspectRatio(ratio);
        requestLayout();
    }

    public float getRatio() {
        return ratio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The offered space is an upper bound on both sides, so the ratio decides the size.
        measurer.measure2(atMost(widthMeasureSpec), atMost(heightMeasureSpec));
        super.onMeasure(MeasureSpec.makeMeasureSpec(measurer.getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(measurer.getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    private static int atMost(int spec) {
        if (MeasureSpec.getMode(spec) == MeasureSpec.UNSPECIFIED) {
            return spec;
        }
        return MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(spec), MeasureSpec.AT_MOST);
    }
}
