/*
 * Draws three colours side by side as equal vertical bands that fill the view. setColors replaces
 * them and asks for a redraw.
 */
package com.LorreLio.potobase.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the three preview colours of a poster theme as three equal vertical bands.
 */
public class CompositeColorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts as three zeros, which are fully transparent colours, so nothing visible is drawn
     * before setColors.
     */
    private int[] colors = new int[3];

    public CompositeColorView(Context context) {
        super(context);
    }

    public CompositeColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int first, int second, int third) {
        colors = new int[]{first, second, third};
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A float width keeps the bands exact: a width of 100 gives bands ending at 33.33, 66.67
        // and 100, with no gap at the right edge.
        float band = getWidth() / 3f;
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            canvas.drawRect(band * i, 0, band * (i + 1), getHeight(), paint);
        }
    }
}
