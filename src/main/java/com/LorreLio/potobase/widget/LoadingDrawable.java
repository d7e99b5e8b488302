/*
 * Loading indicator that cross-fades through four drawable frames, driven by the drawable level.
 * onLevelChange picks the current frame and an eased alpha for the next one; draw paints the
 * current frame, then the next frame through an alpha layer. Bounds, alpha and colour filter are
 * pushed to all four frames. The Callback methods pass invalidation and scheduling requests on to
 * this drawable's own callback, naming this drawable as the source.
 */
package com.LorreLio.potobase.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.base.AppContext;

public class LoadingDrawable extends Drawable implements Drawable.Callback {

    /**
     * Fixed order of frames; both the current and next index wrap modulo 4.
     */
    private Drawable[] frames = new Drawable[4];

    /**
     * Static and shared by all instances; it eases the fade so it starts and ends slowly.
     */
    private static final Interpolator interpolator = new AccelerateDecelerateInterpolator();

    private int frameIndex;

    public LoadingDrawable() {
        frames[0] = AppContext.getDrawable2(R.drawable.common_loading_1);
        frames[1] = AppContext.getDrawable2(R.drawable.common_loading_2);
        frames[2] = AppContext.getDrawable2(R.drawable.common_loading_3);
        frames[3] = AppContext.getDrawable2(R.drawable.common_loading_4);
    }

    /**
     * Pushes bounds to the frames before super; onBoundsChange repeats this so calls through
     * setBounds(int, int, int, int) also reach the frames.
     */
    @Override
    public void setBounds(Rect bounds) {
        for (Drawable d : frames) {
            d.setBounds(bounds);
        }
        super.setBounds(bounds);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        for (Drawable d : frames) {
            d.setBounds(bounds);
        }
    }

    /**
     * Alpha of the next frame's layer, from 0 to 255, set only by onLevelChange; setAlpha does not
     * change it.
     */
    private int alpha;

    @Override
    protected boolean onLevelChange(int level) {
        // Each 2500 level units is one frame. Example: level 6250 gives frame 2 and fraction 1250
        // / 2500 = 0.5, which the interpolator keeps at 0.5, so alpha is round(127.5) = 128. Level
        // 10000 wraps to frame 0 with fraction 0.
        frameIndex = (level / 2500) % 4;
        float fraction = ((level - (level / 2500) * 2500) / 2500f);
        alpha = Math.round(255.0f * interpolator.getInterpolation(fraction));

        Log.d("aaee", frameIndex + "@" + alpha);
        // Returning true reports that the drawable changed, so the host redraws it.
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        Drawable curFrame = frames[frameIndex];
        Drawable next = frames[(frameIndex + 1) % 4];
        curFrame.draw(canvas);

        // The layer blends the next frame over the current one at the level-derived alpha; restore
        // must follow to pop the layer.
        canvas.saveLayerAlpha(getBounds().left, getBounds().top, getBounds().right, getBounds().bottom, alpha,
                Canvas.ALL_SAVE_FLAG);
        next.draw(canvas);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        for (Drawable frame : frames) {
            frame.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        for (Drawable frame : frames) {
            frame.setColorFilter(cf);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        final Callback callback = getCallback();
        if (callback != null) {
            callback.invalidateDrawable(this);
        }
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        final Callback callback = getCallback();
        if (callback != null) {
            callback.scheduleDrawable(this, what, when);
        }
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        final Callback callback = getCallback();
        if (callback != null) {
            callback.unscheduleDrawable(this, what);
        }
    }
}
