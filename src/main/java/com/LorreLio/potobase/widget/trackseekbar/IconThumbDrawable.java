/*
 * A seek-bar thumb that draws the brightness bitmap centered in its bounds. The bounds start at a
 * 33dp square while the intrinsic size reports 27dp, and draw centers the icon in whatever
 * rectangle the bounds hold. The paint affects only alpha, which setAlpha sets.
 */
package com.LorreLio.potobase.widget.trackseekbar;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.base.AppContext;
import com.LorreLio.potobase.utils.display.DensityUtils;

class IconThumbDrawable extends Drawable {
    private Paint paint;
    private int color = AppContext.getColor2(R.color.maincollage_text_selected);
    private Bitmap icon;

    public IconThumbDrawable() {
        icon = AppContext.getBitmap2(R.drawable.ic_brightness);
        setBounds(0, 0, DensityUtils.dpToPx(33.0F), DensityUtils.dpToPx(33.0F));
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setAntiAlias(true);
    }

    @Override
    public boolean isStateful() {
        // Returning true means the view will pass state changes to this drawable, though draw here
        // does not read the state.
        return true;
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
        final int width = getBounds().width();
        final int height = getBounds().height();
        // Integer division centers the icon. For example, a 90px bound with a 60px icon gives an
        // offset of 15. An icon larger than the bounds gets a negative offset and overflows
        // equally on both sides.
        canvas.drawBitmap(icon, getBounds().left + (width - icon.getWidth()) / 2, getBounds().top + (height - icon.getHeight()) / 2, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        // The paint's alpha is applied to the bitmap when it is drawn.
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
