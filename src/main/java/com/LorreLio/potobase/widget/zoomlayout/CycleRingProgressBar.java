/*
 * Draws a circular progress indicator. By default it shows a translucent black disc, a white pie
 * slice that sweeps clockwise from 12 o'clock as progress grows, and a full white ring at the
 * edge. In ring-only mode the disc and slice are dropped and the ring's own arc length follows
 * progress. The constructors build the paints first and then let XML attributes override ring
 * width and mode. setProgress stores the value and invalidates the view so draw repaints.
 */
package com.LorreLio.potobase.widget.zoomlayout;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.base.PotoApplication;

/**
 * 环形进度条
 */
public class CycleRingProgressBar extends View {

    private Paint ringPaint;
    private Paint backgroundPaint;
    private Paint fillPaint;

    private float ringWidth;
    /**
     * Multiplied by 359.9 to get the sweep in degrees, so 0.5 gives about 180 degrees; no clamping
     * is applied here.
     */
    private float progress;

    /**
     * When true, the disc and pie slice are skipped and the ring arc itself shows progress.
     */
    private boolean onlyRing;

    public void setOnlyRing(boolean onlyRing) {
        this.onlyRing = onlyRing;
    }

    /**
     * Changes the inset used for the ring radius and whether the ring is drawn at all (0 or less
     * hides it); no redraw is requested here.
     */
    public void setRingWidth(float ringWidth) {
        this.ringWidth = ringWidth;
    }

    public CycleRingProgressBar(Context context) {
        super(context);
        // In the layout editor the paints are not created, and draw skips its own drawing there
        // too.
        if (!isInEditMode()) initPaints();
    }

    public CycleRingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            initPaints();
            // Must run after initPaints because it writes the ring width into ringPaint.
            readAttributes(context, attrs);
        }
    }

    public CycleRingProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            initPaints();
            readAttributes(context, attrs);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CycleRingProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (!isInEditMode()) {
            initPaints();
            readAttributes(context, attrs);
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CycleRingProgressBar);
        try {
            // Index 0 of the styleable; when the attribute is absent this yields 2 px, replacing
            // the 2 dp value set in initPaints.
            ringWidth = a.getDimension(0, 2);
            ringPaint.setStrokeWidth(ringWidth);
            onlyRing = a.getBoolean(1, false);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // In finally so the TypedArray is recycled even when reading an attribute throws.
            a.recycle();
        }
    }

    protected void initPaints() {
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Alpha 0x99 makes the black disc about 60% opaque.
        backgroundPaint.setColor(Color.parseColor("#99000000"));

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setColor(0xFFFFFFFF);
        ringPaint.setStyle(Paint.Style.STROKE);
        // Converts 2 dp to pixels through the application context, e.g. density 3 gives 6 px.
        ringWidth = 2 * PotoApplication.getAppContext().getResources().getDisplayMetrics().density;
        ringPaint.setStrokeWidth(ringWidth);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(0xFFFFFFFF);
    }

    @Override
    public void draw(Canvas canvas) {
        // Runs first so the view's own background sits under the disc and ring.
        super.draw(canvas);

        if (!isInEditMode()) {

            // Width and height are halved as ints before conversion, so a width of 101 gives
            // centerX 50.
            float centerX = canvas.getWidth()/2, centerY = canvas.getHeight()/2;
            // Half the shorter side, truncated: a 200x120 canvas gives centre (100, 60) and radius
            // 60.
            int minDimen = (int)Math.min(centerX,centerY);

            // Disc, then pie slice from -90 degrees (12 o'clock) swept clockwise by 359.9 *
            // progress through the centre, so progress 0.25 fills a quarter.
            if (!onlyRing) canvas.drawCircle(centerX, centerY, minDimen, backgroundPaint);

            //  draw progress
            if (!onlyRing)
                canvas.drawArc(new RectF(canvas.getWidth()/2 - minDimen, canvas.getHeight()/2 - minDimen, canvas.getWidth()/2 + minDimen, canvas.getHeight()/2 + minDimen),
                    -90, 359.9f * progress, true, fillPaint);

            //  draw ring
            float offset = ringWidth/2;
            // Inset by half the stroke so the stroke stays inside the disc: radius 60 and width 6
            // give 57, with the stroke covering 54 to 60.
            float radius = minDimen - offset;
            final RectF oval = new RectF(centerX - radius, centerY - radius,
                    centerX + radius,
                    centerY + radius);
            // 359.9 rather than 360 keeps the full ring drawn as an arc; in ring-only mode the
            // sweep tracks progress instead.
            if (ringWidth > 0)
                canvas.drawArc(oval, -90, onlyRing ? 359.9f * progress : 359.9f, false, ringPaint);
        }
    }

    public void setProgress(float progress) {
        this.progress = progress;
        // Triggers a redraw so the new sweep shows.
        invalidate();
    }
}
