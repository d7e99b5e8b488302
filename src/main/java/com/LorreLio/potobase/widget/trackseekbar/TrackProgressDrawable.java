/*
 * A progress line drawn from a fixed anchor, placed at `fraction` along the padded track, to the
 * point given by the drawable's level. A dot of radius TRACK_PADDING marks the anchor whenever
 * fraction is non-zero.
 */
package com.LorreLio.potobase.widget.trackseekbar;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.LorreLio.potobase.utils.display.DensityUtils;

class TrackProgressDrawable extends Drawable {
    private Paint paint;
    private float fraction;

    @Override
    protected boolean onLevelChange(int level) {
        return super.onLevelChange(level);
    }

    public TrackProgressDrawable(float fraction) {
        this(fraction, 0xffffffff);
    }

    public TrackProgressDrawable(float fraction, int color) {
        this.fraction = fraction;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(DensityUtils.dpToPx(2.0F));
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect rect = getBounds();
        int h = rect.top + rect.height() / 2;
        // The anchor position: with width 206 and padding 3, the usable length is 200, so fraction
        // 0.5 gives x = 3 + 100 = 103.
        int x = (int) (rect.left + TrackSeekBar.TRACK_PADDING + ((rect.width() - TrackSeekBar.TRACK_PADDING * 2) * fraction));
        float left = rect.left + TrackSeekBar.TRACK_PADDING;
        // The end position: level 2500 gives 200*0.25 + 3 = 53, so the line runs left from 103 to
        // 53. Values below the anchor extend leftward.
        int right = (int) ((rect.width() - TrackSeekBar.TRACK_PADDING * 2) * getLevel() / 10000f + left);
        // With fraction 0 the anchor sits at the left end and no dot is drawn there.
        if (fraction != 0) {
            canvas.drawCircle(x, h, TrackSeekBar.TRACK_PADDING, paint);
        }
        canvas.drawLine(x, h, right, h, paint);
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
        return TrackSeekBar.TRACK_PADDING * 2;
    }

    @Override
    public int getIntrinsicWidth() {
        return super.getIntrinsicWidth();
    }
}
