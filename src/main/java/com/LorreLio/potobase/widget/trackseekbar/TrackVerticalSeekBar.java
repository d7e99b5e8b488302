/*
 * A vertical seek bar whose thumb is IconThumbDrawable and whose progress drawable layers
 * GapLineDrawable over VerticalTrackLineDrawable, so the line breaks around the thumb.
 * readAttributes reads the initial progress from the TrackSeekBar styleable and computes ratio
 * before initDrawables builds the layers.
 */
package com.LorreLio.potobase.widget.trackseekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.utils.display.DensityUtils;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;

public class TrackVerticalSeekBar extends VerticalSeekBar {
    /**
     * A separate constant holding the same 3dp value as TrackSeekBar.TRACK_PADDING.
     */
    public static final int TRACK_PADDING = DensityUtils.dpToPx(3.0F);
    private int progress;
    private int max;
    private float ratio;

    public TrackVerticalSeekBar(Context context) {
        super(context);
        initDrawables();
    }

    public TrackVerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initDrawables();
    }

    public TrackVerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initDrawables();
    }

    private void readAttributes(Context context, AttributeSet set) {
        TypedArray ta = context.obtainStyledAttributes(set, R.styleable.TrackSeekBar);
        try {
            max = getMax();
            progress = ta.getInt(0, 0);
            ratio = progress / (float) max;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ta.recycle();
        }
    }

    private void initDrawables() {
        Drawable[] drawables = new Drawable[2];
        setThumb(new IconThumbDrawable());
        VerticalTrackLineDrawable baseTrack = new VerticalTrackLineDrawable();
        drawables[0] = baseTrack;
        GapLineDrawable trackProgress = new GapLineDrawable();
        // Layer order sets drawing order, so the gap line is drawn over the base line.
        drawables[1] = trackProgress;


        // GapLineDrawable places its gap from its level, so the gap follows the thumb.
        setProgressDrawable(new LayerDrawable(drawables));
    }
}
