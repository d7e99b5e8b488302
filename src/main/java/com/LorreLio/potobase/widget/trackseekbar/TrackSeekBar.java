/*
 * A seek bar whose thumb and progress drawable are chosen by a style attribute. readAttributes
 * reads the initial progress and the style, and derives ratio = progress / max, which becomes the
 * fixed anchor of TrackProgressDrawable. readAttributes has to run before initDrawables because
 * initDrawables reads both style and ratio. The progress drawable is a LayerDrawable with the base
 * line under the progress line.
 */
package com.LorreLio.potobase.widget.trackseekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.base.AppContext;
import com.LorreLio.potobase.utils.display.DensityUtils;

public class TrackSeekBar extends AppCompatSeekBar {
    /**
     * A shared 3dp inset used by TrackLineDrawable and TrackProgressDrawable; being static, it is
     * computed once when the class loads.
     */
    public static final int TRACK_PADDING = DensityUtils.dpToPx(3.0F);
    private int progress;
    private int max;
    private float ratio;


    private int style;


    public TrackSeekBar(Context context) {
        super(context);
        // This constructor skips readAttributes, so style and ratio stay 0.
        initDrawables();
    }

    public TrackSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initDrawables();
    }

    public TrackSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initDrawables();
    }

    private void readAttributes(Context context, AttributeSet set) {
        TypedArray ta = context.obtainStyledAttributes(set, R.styleable.TrackSeekBar);
        try {
            // max is whatever the super constructor has already set.
            max = getMax();
            // Indexes 0 and 1 are positions in the TrackSeekBar styleable. For example, progress
            // 50 with max 100 gives a ratio of 0.5, which puts the anchor in the middle.
            progress = ta.getInt(0, 0);
            ratio = progress / (float) max;
            style = ta.getInt(1, 0);
        } catch (Exception e) {
            // If reading fails, the fields keep whatever values were assigned before the failure.
            e.printStackTrace();
        } finally {
            ta.recycle();
        }
    }

    private void initDrawables() {
        Drawable[] drawables = new Drawable[2];
        // Style 0 uses a dark thumb with a white outline, a grey base line and a white progress
        // line. Style 1 uses the accent color for thumb, outline and progress over a light grey
        // base. Style 2 uses an accent thumb with a white outline, a white base line and accent
        // progress.
        switch (style) {
            case 0:
                setThumb(new ThumbCircleDrawable());
                TrackLineDrawable baseTrack = new TrackLineDrawable();
                drawables[0] = baseTrack;
                TrackProgressDrawable trackProgress = new TrackProgressDrawable(ratio);
                drawables[1] = trackProgress;
                break;
            case 1:
            // Any unknown style value falls into the same branch as 1; the label for 2 still
            // matches value 2 even though it comes after default.
            default:
                setThumb(new ThumbCircleDrawable(AppContext.getColor2(R.color.maincollage_text_selected), AppContext.getColor2(R.color.maincollage_text_selected)));
                TrackLineDrawable baseTrack2 = new TrackLineDrawable(0xffe0e0e0);
                drawables[0] = baseTrack2;
                TrackProgressDrawable trackProgress2 = new TrackProgressDrawable(ratio, AppContext.getColor2(R.color.maincollage_text_selected));
                drawables[1] = trackProgress2;
                break;
            case 2:
                setThumb(new ThumbCircleDrawable(AppContext.getColor2(R.color.maincollage_text_selected), 0xffffffff));
                TrackLineDrawable baseTrack3 = new TrackLineDrawable(0xffffffff);
                drawables[0] = baseTrack3;
                TrackProgressDrawable trackProgress3 = new TrackProgressDrawable(ratio, AppContext.getColor2(R.color.maincollage_text_selected));
                drawables[1] = trackProgress3;
                break;
        }

        setProgressDrawable(new LayerDrawable(drawables));
    }
}
