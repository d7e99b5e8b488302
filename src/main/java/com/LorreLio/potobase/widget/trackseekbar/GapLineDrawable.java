/*
 * Draws a white, round-capped 2dp horizontal line across its bounds, leaving a 16dp gap on each
 * side of a point set by the drawable's level. TrackVerticalSeekBar uses it as the layer above its
 * base track.
 */
package com.LorreLio.potobase.widget.trackseekbar;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.LorreLio.potobase.utils.display.DensityUtils;

class GapLineDrawable extends Drawable {
    private Paint paint;
    private int strokeWidth = DensityUtils.dpToPx(2.0F);
    private int gap = DensityUtils.dpToPx(16.0F);

    public GapLineDrawable() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(0xffffffff);
    }

    @Override
    protected boolean onLevelChange(int level) {
        return super.onLevelChange(level);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect rect = getBounds();
        int h = rect.top + rect.height() / 2;
        // The level range 0..10000 maps onto left..right. For example, left 0, width 500 and level
        // 5000 give x=250, so the segments are 0..(250-gap) and (250+gap)..500.
        int x = (int) (rect.left + rect.width() * getLevel() / 10000f);

        // leave a gap around the thumb position
        if (rect.left < x - gap) {
            // Each segment is drawn only when it has positive length, so near either end only one
            // segment appears.
            canvas.drawLine(rect.left, h, x - gap, h, paint);
        }
        if (gap + x < rect.right) {
            canvas.drawLine(gap + x, h, rect.right, h, paint);
        }
    }


    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }

    @Override
    public int getIntrinsicHeight() {
        // The height is twice the stroke width, which leaves room for the stroke and its round
        // caps.
        return strokeWidth * 2;
    }

    @Override
    public int getIntrinsicWidth() {
        return super.getIntrinsicWidth();
    }
}
