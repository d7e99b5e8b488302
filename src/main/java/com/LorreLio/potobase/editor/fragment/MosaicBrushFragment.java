/*
 * Provides the brush controls for a mosaic editor: brush width, effect radius, a choice of grid,
 * blur or eraser, and undo and redo. Every user action reaches the single MosaicBrushListener
 * method as an event code plus a value. Seek bar progress is converted into the ranges below only
 * when the user releases the bar. The current effect decides what the shared radius bar means.
 * Grid and blur each keep their own saved progress, which comes back when switching effects, and
 * the eraser disables the bar. setUndoRedoState and reset only change the displayed controls and
 * send no events.
 */
package com.LorreLio.potobase.editor.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.base.BaseFragment;
import com.LorreLio.potobase.widget.mosaic.MosaicView;
import com.LorreLio.potobase.widget.trackseekbar.TrackSeekBar;

public class MosaicBrushFragment extends BaseFragment {

    // event codes passed to the listener
    private static final int BRUSH_WIDTH = 0;
    private static final int GRID_RADIUS = 1;
    private static final int BLUR_RADIUS = 2;
    private static final int BACKWARD = 3;
    private static final int FORWARD = 4;
    private static final int GRID = 5;
    private static final int BLUR = 6;
    private static final int ERASER = 7;

    /**
     * These are the ranges the to* converters map progress onto: a bar at max gives the maximum
     * and a bar at 0 gives the minimum.
     */
    private static final int GRID_MIN_RADIUS = 4;
    private static final int GRID_MAX_RADIUS = 20;
    private static final int BLUR_MIN_RADIUS = 0;
    private static final int BLUR_MAX_RADIUS = 50;
    private static final int BRUSH_MIN_WIDTH = 4;
    private static final int BRUSH_MAX_WIDTH = 50;

    public static MosaicBrushFragment newInstance(int position) {
        Bundle args = new Bundle();
        args.putInt("index", position);

        MosaicBrushFragment fragment = new MosaicBrushFragment();
        fragment.setArguments(args);

        return fragment;
    }

    public void setListener(MosaicBrushListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the last radius progress chosen in grid mode and in blur mode, so switching between
     * the two puts the radius bar back where the user left it for that effect.
     */
    private int gridProgress, blurProgress;
    private TrackSeekBar widthBar, radiusBar;
    private ImageView typeIcon, undoIcon, redoIcon, gridIcon, blurIcon, eraserIcon;
    private MosaicBrushListener listener;
    /**
     * Starts as GRID, so a click on the grid frame before any other effect is chosen does nothing.
     */
    private MosaicView.Effect effect = MosaicView.Effect.GRID;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_brush, container, false);

        widthBar = findView(rootView, R.id.seekbar_width);
        radiusBar = findView(rootView, R.id.seekbar_radius);
        typeIcon = (ImageView) findView(rootView, R.id.img_type);
        undoIcon = (ImageView) findView(rootView, R.id.img_undo);
        redoIcon = (ImageView) findView(rootView, R.id.img_redo);
        gridIcon = (ImageView) findView(rootView, R.id.img_grid);
        blurIcon = (ImageView) findView(rootView, R.id.img_blur);
        eraserIcon = (ImageView) findView(rootView, R.id.img_eraser);

        // Both saved radii start at the bar's midpoint: for a max of 100 that is 50, which
        // toGridRadius maps to 12 and toBlurRadius maps to 25.
        gridProgress = blurProgress = radiusBar.getMax()/2;

        // The frames around the icons, not the icons themselves, receive the clicks handled in
        // onClick.
        findView(rootView, R.id.frame_backward).setOnClickListener(this);
        findView(rootView, R.id.frame_forward).setOnClickListener(this);
        findView(rootView, R.id.frame_grid).setOnClickListener(this);
        findView(rootView, R.id.frame_blur).setOnClickListener(this);
        findView(rootView, R.id.frame_eraser).setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Width is reported only when tracking stops, so a drag sends a single event on release
        // instead of one per progress step.
        widthBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int w = toWidth(seekBar.getMax(), seekBar.getProgress());

                if (listener != null)
                    listener.onBrushChanged(BRUSH_WIDTH, w);
            }
        });

        radiusBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saves the chosen progress under the current effect, then converts it. In eraser
                // mode the bar is disabled and nothing is reported. Progress is saved only while a
                // listener is set, because the saving sits inside the null check.
                if (listener != null) {
                    if (MosaicView.Effect.GRID == effect) {
                        gridProgress = seekBar.getProgress();
                        listener.onBrushChanged(GRID_RADIUS, toGridRadius(seekBar.getMax(), gridProgress));
                    } else if (MosaicView.Effect.BLUR == effect) {
                        blurProgress = seekBar.getProgress();
                        listener.onBrushChanged(BLUR_RADIUS, toBlurRadius(seekBar.getMax(), blurProgress));
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.frame_backward:
                if (listener != null)
                    listener.onBrushChanged(BACKWARD, 0);
                break;
            case R.id.frame_forward:
                if (listener != null)
                    listener.onBrushChanged(FORWARD, 0);
                break;
            case R.id.frame_grid:
                // Each effect branch runs only when switching to a different effect, so repeated
                // taps send no duplicate events.
                if (this.effect != MosaicView.Effect.GRID) {
                    resetEffectIcons();
                    gridIcon.setImageResource(R.drawable.editor_brush_radius_selected);
                    typeIcon.setImageResource(R.drawable.editor_brush_radius_unselected);

                    // The listener hears about the new effect with value 0 before the bar moves.
                    // The restored progress is not sent as a radius event, because this bar's
                    // onProgressChanged is empty and radius events come only from
                    // onStopTrackingTouch.
                    if (listener != null)
                        listener.onBrushChanged(GRID, 0);
                    radiusBar.setProgress(gridProgress);
                    radiusBar.setEnabled(true);

                    this.effect = MosaicView.Effect.GRID;
                }
                break;
            case R.id.frame_blur:
                if (this.effect != MosaicView.Effect.BLUR) {
                    resetEffectIcons();
                    blurIcon.setImageResource(R.drawable.editor_brush_blur_selected);
                    typeIcon.setImageResource(R.drawable.editor_brush_blur_unselected);

                    if (listener != null) {
                        listener.onBrushChanged(BLUR, 0);
                    }
                    radiusBar.setProgress(blurProgress);
                    radiusBar.setEnabled(true);
                    this.effect = MosaicView.Effect.BLUR;
                }
                break;
            case R.id.frame_eraser:
                if (this.effect != MosaicView.Effect.ERASER) {
                    resetEffectIcons();
                    eraserIcon.setImageResource(R.drawable.editor_brush_eraser_selected);
                    typeIcon.setImageResource(R.drawable.editor_brush_eraser_unselected);

                    if (listener != null)
                        listener.onBrushChanged(ERASER, 0);

                    // The eraser has no radius, so the bar is zeroed and disabled; the saved grid
                    // and blur progress stay for the next switch back.
                    radiusBar.setProgress(0);
                    radiusBar.setEnabled(false);

                    this.effect = MosaicView.Effect.ERASER;
                }
                break;
        }
    }

    /**
     * Maps progress 0..max linearly onto 4..20, truncating with integer division: max 100 and
     * progress 33 give 33*16/100 = 5, plus 4 is 9. A max of 0 returns 0, below the minimum,
     * instead of dividing by zero.
     */
    private int toGridRadius(int max, int progress) {
        return max == 0 ? 0 : progress * (GRID_MAX_RADIUS - GRID_MIN_RADIUS)/max + GRID_MIN_RADIUS;
    }

    /**
     * Uses the same mapping onto 0..50: max 100 and progress 75 give 37.
     */
    private int toBlurRadius(int max, int progress) {
        return max == 0 ? 0 : (progress * (BLUR_MAX_RADIUS - BLUR_MIN_RADIUS)/max) + BLUR_MIN_RADIUS;
    }

    /**
     * Uses the same mapping onto 4..50: max 100 and progress 50 give 50*46/100 = 23, plus 4 is 27.
     */
    private int toWidth(int max, int progress) {
        return max == 0 ? 0 : (progress * (BRUSH_MAX_WIDTH - BRUSH_MIN_WIDTH)/max) + BRUSH_MIN_WIDTH;
    }

    /**
     * Acts only once the views exist. Puts both bars back at their midpoints and selects the grid
     * effect without telling the listener, since both bars report only from onStopTrackingTouch.
     * gridProgress and blurProgress keep their last values.
     */
    public void reset() {
        if (radiusBar != null && widthBar != null) {
            radiusBar.setProgress(radiusBar.getMax()/2);
            widthBar.setProgress(widthBar.getMax()/2);

            this.effect = MosaicView.Effect.GRID;
            resetEffectIcons();

            gridIcon.setImageResource(R.drawable.editor_brush_radius_selected);
            typeIcon.setImageResource(R.drawable.editor_brush_radius_unselected);
            radiusBar.setEnabled(true);
        }
    }

    /**
     * The redo flag comes first. A light icon marks an available action and a dark icon an
     * unavailable one. The icons are bound in onCreateView, so this must be called after it.
     */
    public void setUndoRedoState(boolean redoEnabled, boolean undoEnabled) {
        if (redoEnabled) {
            redoIcon.setImageResource(R.drawable.editor_redo_light);
        } else
            redoIcon.setImageResource(R.drawable.editor_redo_dark);

        if (undoEnabled)
            undoIcon.setImageResource(R.drawable.editor_undo_light);
        else
            undoIcon.setImageResource(R.drawable.editor_undo_dark);
    }

    /**
     * Sets all three effect icons to unselected so that exactly one can then be marked as
     * selected.
     */
    private void resetEffectIcons() {
        eraserIcon.setImageResource(R.drawable.editor_brush_eraser_unselected);
        blurIcon.setImageResource(R.drawable.editor_brush_blur_unselected);
        gridIcon.setImageResource(R.drawable.editor_brush_radius_unselected);
    }

    /**
     * The value is 0 for BACKWARD, FORWARD, GRID, BLUR and ERASER; for the width and radius codes
     * it is the converted value.
     */
    public interface MosaicBrushListener {

        void onBrushChanged(int index, int value);
    }
}
