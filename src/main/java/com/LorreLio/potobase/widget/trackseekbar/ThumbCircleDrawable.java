/*
 * A seek-bar thumb drawn as a filled circle plus an outline in a separate color, with both inset
 * by half the 2dp stroke so the outline stays inside the bounds. The fill uses normalColor, or
 * pressedColor when state_pressed is in the current state, which is why isStateful returns true.
 * setAlpha and setColorFilter store values that draw reads, and the color filter is applied only
 * to the outline.
 */
package com.LorreLio.potobase.widget.trackseekbar;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.base.AppContext;
import com.LorreLio.potobase.utils.display.DensityUtils;

class ThumbCircleDrawable extends Drawable {
    private Paint paint;
    private int pressedColor = AppContext.getColor2(R.color.maincollage_text_selected);
    private int normalColor = 0xff232323;
    private int strokeColor = 0xffffffff;
    private ColorFilter colorFilter;
    private int alpha = 255;

    public ThumbCircleDrawable(int normalColor, int strokeColor) {
        this.normalColor = normalColor;
        this.strokeColor = strokeColor;
        setBounds(0, 0, DensityUtils.dpToPx(27.0F), DensityUtils.dpToPx(27.0F));
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(DensityUtils.dpToPx(2.0F));
        paint.setAntiAlias(true);
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    public ThumbCircleDrawable() {
        this(0xff232323, 0xffffffff);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
    }

    @Override
    public int getIntrinsicHeight() {
        return DensityUtils.dpToPx(27.0F);

    }

    @Override
    public int getIntrinsicWidth() {
        return DensityUtils.dpToPx(27.0F);
    }

    @Override
    public void draw(Canvas canvas) {
        // The normal color is reset at the start of every draw, so a pressed color from an earlier
        // frame does not stay.
        paint.setColor(normalColor);
        int[] states = getState();
        for (int state : states) {
            if (state == android.R.attr.state_pressed) {
                paint.setColor(pressedColor);
            }
        }

        final int width = getBounds().width();
        final int height = getBounds().height();

        final int radius1 = width / 2;
        final int radius2 = height / 2;

        // The radius is the smaller half-dimension minus half the stroke. For example, an 81×81px
        // bound with a 6px stroke gives 40 - 3 = 37.
        int radius = (int) ((width > height ? radius2 : radius1) - paint.getStrokeWidth() / 2f);
        paint.setStyle(Paint.Style.FILL);
        // This clears the filter set during the previous draw's outline pass, so the fill is never
        // filtered.
        paint.setColorFilter(null);
        // setColor reset the paint alpha to the color's own alpha, which is then scaled by the
        // stored alpha. An opaque color with alpha 128 gives 255*128/255 = 128.
        paint.setAlpha(paint.getAlpha() * alpha / 255);
        canvas.drawCircle(getBounds().left + radius1, getBounds().top + radius2, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        // Changing the color resets alpha again, so it has to be scaled a second time for the
        // outline.
        paint.setColor(strokeColor);
        paint.setAlpha(paint.getAlpha() * alpha / 255);
        if (colorFilter != null) {
            paint.setColorFilter(colorFilter);
        }
        canvas.drawCircle(getBounds().left + radius1, getBounds().top + radius2, radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        // The stored field is what draw uses, because the paint alpha is overwritten by setColor
        // on the next draw.
        this.alpha = alpha;
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
