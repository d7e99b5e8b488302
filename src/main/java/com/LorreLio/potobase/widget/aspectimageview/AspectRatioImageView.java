/*
 * Measures as a plain ImageView. When a positive ratio is set, it keeps the measured width and
 * replaces the height with the width divided by the ratio.
 */
package com.LorreLio.potobase.widget.aspectimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose height follows its width by a width:height ratio (0 = measure as usual).
 */
public class AspectRatioImageView extends ImageView {
    private float aspectRatio;

    public AspectRatioImageView(Context context) {
        super(context);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (aspectRatio > 0) {
            int width = getMeasuredWidth();
            // For ratio 1.5 and width 300 the height becomes 200. The height spec is not consulted
            // here.
            setMeasuredDimension(width, (int) (width / aspectRatio));
        }
    }
}
