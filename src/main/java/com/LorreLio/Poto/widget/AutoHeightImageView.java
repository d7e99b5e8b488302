/*
 * Sizes an image view so its height follows the drawable's aspect ratio at whatever width the
 * parent offers. Each image setter records the drawable's intrinsic width and height, and
 * onMeasure turns them into a height for the given width. When no usable size is recorded, normal
 * ImageView measuring applies.
 */
package com.LorreLio.Poto.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AutoHeightImageView extends ImageView {
    /**
     * Intrinsic size of the current drawable, or 0 when there is none; a drawable without an
     * intrinsic size reports -1, which also falls back to default measuring.
     */
    private int imageHeight = 0;
    private int imageWidth = 0;

    public AutoHeightImageView(Context context) {
        super(context);
        init();
    }

    public AutoHeightImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public AutoHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @TargetApi(21)
    public AutoHeightImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {

    }

    @Override
    @Deprecated
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        // The argument is ignored, so bounds adjustment is always on.
        super.setAdjustViewBounds(true);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);

        if (drawable != null) {
            imageWidth = drawable.getIntrinsicWidth();
            imageHeight = drawable.getIntrinsicHeight();
        } else {
            imageWidth = imageHeight = 0;
        }
    }

    @Override
    public void setImageResource(int resource) {
        super.setImageResource(resource);

        // Read back after the superclass call, once the resource has been turned into a drawable.
        if (getDrawable() != null) {
            imageWidth = getDrawable().getIntrinsicWidth();
            imageHeight = getDrawable().getIntrinsicHeight();
        } else {
            imageWidth = imageHeight = 0;
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);

        if (getDrawable() != null) {
            imageWidth = getDrawable().getIntrinsicWidth();
            imageHeight = getDrawable().getIntrinsicHeight();
        } else {
            imageWidth = imageHeight = 0;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (imageWidth > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Example: a 400x300 drawable in a 1080-wide spec gives 1080 * 300 / 400 = 810; the
            // spec mode and the height spec are not consulted.
            int height = width * imageHeight / imageWidth;

            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
