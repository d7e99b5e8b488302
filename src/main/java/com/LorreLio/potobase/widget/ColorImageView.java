/*
 * Draws a filled circle in a chosen color inside the padding and, when selected, draws a fixed
 * ring drawable over it. The color comes from the styled attribute in the three- and four-argument
 * constructors, and from setColor. The image cannot be replaced through setImageDrawable.
 */
package com.LorreLio.potobase.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.LorreLio.potobase.R;

public class ColorImageView extends ImageView {
    private Paint paint;

    private int color = Color.WHITE;

    public ColorImageView(Context context) {
        super(context);

        initPaint(Color.WHITE);
    }

    public ColorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaint(Color.WHITE);
    }

    public ColorImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColorImageView);
        try {
            if (a != null) {
                // Attribute index 0 of the styleable; white when unset.
                color = a.getColor(0, Color.WHITE);
            }
        } finally {
            if (a != null) {
                a.recycle();
            }
        }

        initPaint(color);
    }

    @TargetApi(21)
    public ColorImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColorImageView);
        try {
            if (a != null) {
                color = a.getColor(0, Color.WHITE);
            }
        } finally {
            if (a != null) {
                a.recycle();
            }
        }

        initPaint(color);
    }

    private void initPaint(@ColorInt int c) {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(c);

        // The ring is set through the superclass resource setter, as setImageDrawable here drops
        // its argument.
        super.setImageResource(R.drawable.xml_chosen_ring_forcolor);
    }

    /**
     * Ignores every drawable given, so the ring stays the only image.
     */
    @Override
    @Deprecated
    final public void setImageDrawable(Drawable drawable) {
    }

    public int getColor() {
        return color;
    }

    public void setColor(@ColorInt int color) {
        this.color = color;
        // The paint carries the color used by the next draw.
        paint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The count is taken before save, so restoreToCount undoes both the clip and the
        // translation before the ring is drawn.
        final int sc = canvas.getSaveCount();

        canvas.save();

        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();

        canvas.clipRect(getPaddingLeft(), getPaddingTop(),
                getRight() - getLeft() - getPaddingRight(), getBottom() - getTop() - getPaddingBottom());
        canvas.translate(getPaddingLeft(), getPaddingTop());

        // Circle centered in the content box with radius half the shorter side; e.g. 100x80
        // content gives center (50, 40) and radius 40, using integer division.
        canvas.drawCircle(width / 2, height / 2, Math.min(width, height) / 2, paint);
        canvas.restoreToCount(sc);

        if (isSelected()) {
            super.onDraw(canvas);  // 选中时画出外圈
        }
    }
}
