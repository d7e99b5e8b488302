/*
 * A RelativeLayout that measures itself and its children as a square whose side is the smaller of
 * the two sizes offered by the parent. If one side is offered as 0, the other side's size is used;
 * if both are 0, the original specs pass through unchanged.
 */
package com.LorreLio.potobase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout {
    public SquareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // getDefaultSize with 0 returns the spec's size for EXACTLY and AT_MOST and 0 for
        // UNSPECIFIED, so an unbounded side counts as 0.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0,
                heightMeasureSpec));

        int childWidthSize = getMeasuredWidth();
        int childHeightSize = getMeasuredHeight();

        int size = 0;

        if (childWidthSize == 0 || childHeightSize == 0) {
            if (childWidthSize == 0) {
                size = childHeightSize != 0 ? childHeightSize : 0;
            } else {
                size = childWidthSize;
            }
        } else {
            // For example, 1080 by 600 gives a 600 by 600 square.
            size = Math.min(childWidthSize, childHeightSize);
        }

        if (size != 0) {
            // Both specs become EXACTLY, so RelativeLayout and its children are measured against
            // the square size.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
