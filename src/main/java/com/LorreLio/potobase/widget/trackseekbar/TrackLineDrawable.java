/*
 * The base track: a round-capped 2dp line at the vertical center of the bounds, inset
 * TRACK_PADDING from each side, in grey by default or in a given color. It does not read level,
 * alpha or the color filter.
 */
package com.LorreLio.potobase.widget.trackseekbar;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.LorreLio.potobase.utils.display.DensityUtils;

class TrackLineDrawable extends Drawable {

    private Paint paint;

    public TrackLineDrawable() {
        this(0xff525252);
    }

    public TrackLineDrawable(int color) {
        paint = new Paint();
        paint.setStrokeWidth(DensityUtils.dpToPx(2.0F));
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(color);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect rect = getBounds();
        int h = rect.top + rect.height() / 2;
        // This inset matches the one in TrackProgressDrawable, so the progress line lies exactly
        // over this line.
        canvas.drawLine(rect.left + TrackSeekBar.TRACK_PADDING, h, rect.right - TrackSeekBar.TRACK_PADDING, h, paint);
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
        // The intrinsic height is twice the padding, which is 6dp.
        return TrackSeekBar.TRACK_PADDING * 2;
    }

    @Override
    public int getIntrinsicWidth() {
        return super.getIntrinsicWidth();
    }
}
