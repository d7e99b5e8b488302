/*
 * Controls focus blur: the user picks a circle or line focus shape and a blur strength, and the
 * fragment renders blurred bitmaps through two RequestLoaders. applyFocus renders with new shape
 * geometry and focus radius, and its load step stores that geometry in the fragment's fields.
 * applyBlur renders again from those stored fields with a new blur strength, so it relies on an
 * earlier applyFocus for the current shape. Shape taps post a Mode event and swap the selection
 * icons. Seek bar moves go to a FocusRadiusListener the host sets, and the getters expose the last
 * geometry and strengths.
 */
package com.LorreLio.potobase.editor.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.base.BaseFragment;
import com.LorreLio.potobase.editor.state.Mode;
import com.LorreLio.potobase.event.EventBus;
import com.LorreLio.potobase.utils.RequestLoader;
import com.LorreLio.potobase.utils.filter2.BlurHelper;
import com.LorreLio.potobase.utils.exif.FileManager;
import com.LorreLio.potobase.widget.trackseekbar.TrackSeekBar;

import java.util.HashMap;

/**
 * The Focus Edit Fragment
 *
 */

public class FocusFragment extends BaseFragment {

    private final String TAG = getClass().getSimpleName();

    private FrameLayout lineFrame;
    private FrameLayout circleFrame;
    private TrackSeekBar focusSeekBar;

    private ImageView previewImage;
    private ImageView filteredImage;
    /**
     * Replaced on every applyFocus call; secondSourceUri is set once by applyBlur and then kept.
     */
    private Uri sourceUri;
    private Uri secondSourceUri;

    private ImageView statusImage;
    private ImageView circleImage;
    private ImageView lineImage;


    private TextView radiusText;

    private FocusRadiusListener listener;

    /**
     * Circle geometry from the last type-1 render; lineStart and lineEnd come from the last type-2
     * render. All three are read back by applyBlur.
     */
    private float[] circleParams;
    private float[] lineStart;
    private float[] lineEnd;

    /**
     * Focus radius for circle mode; secondRadius holds the line-mode radius, so switching shapes
     * keeps both.
     */
    private float radius;
    private float secondRadius;

    /**
     * Starts at 3 and is shown in radiusText at init; only applyBlur's render step changes it, not
     * the seek bar directly.
     */
    private int blurRadius = 3;

    /**
     * Changed both by shape taps in onClick and by renderFocus, so whichever runs last decides
     * which geometry applyBlur uses.
     */
    private int focusType = 1; //取值为1 时为圆形聚焦，取值为2 时为直线聚焦

    /**
     * One loader per output: previewTask draws into previewImage, radiusTask into filteredImage.
     */
    RequestLoader previewTask = new RequestLoader();

    RequestLoader radiusTask = new RequestLoader();


    public FocusFragment() {

    }

    public static FocusFragment newInstance(int index) {
        Bundle args = new Bundle();
        args.putInt("index", index);
        FocusFragment fragment = new FocusFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(FocusRadiusListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_focus, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        statusImage = (ImageView) findView(view, R.id.img_status);
        circleImage = (ImageView) findView(view, R.id.img_circle);
        lineImage = (ImageView) findView(view, R.id.img_line);
        focusSeekBar = (TrackSeekBar) findView(view, R.id.seekbar_focus);
        lineFrame = (FrameLayout) findView(view, R.id.frame_line);
        circleFrame = (FrameLayout) findView(view, R.id.frame_circle);
        radiusText = (TextView) findView(view, R.id.tv_focusRadius);
        radiusText.setText("" + blurRadius);
        setClickListeners(new View[]{lineFrame, circleFrame});
        initSeekBar();
    }

    private void initSeekBar() {
        focusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    // Maps progress onto 1..5. Example with max 100: progress 0 gives 1, 50 gives
                    // (int)(0.5 * 4) + 1 = 3, and 100 gives 5. The label updates only when a
                    // listener is set.
                    float ratio = (float) progress / seekBar.getMax();
                    int radius = (int) (ratio * 4f) + 1;
                    listener.onRadiusChanged(radius);
                    radiusText.setText("" + radius);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    public void applyFocus(ImageView previewImage,Uri sourseUri,int mode,float radius,float[]... paramsList) {

        // Only the first ImageView passed is kept, so later calls draw into that one even if they
        // pass another.
        if(this.previewImage==null) {
            this.previewImage = previewImage;
        }

        this.sourceUri=sourseUri;

        // Request.input is a plain Object, so the parameters travel in a map; the keys must match
        // those read back in renderFocus. mode boxes to Integer, radius to Float and the varargs
        // arrive as float[][].
        HashMap<String, Object> configs = new HashMap<String, Object>();
        configs.put("type", mode);
        configs.put("radius", radius);
        configs.put("floats", paramsList);

        RequestLoader.Request request = new RequestLoader.Request();
        request.input = configs;
        request.callback = new RequestLoader.Loader() {

            @Override
            public Object load(Object input) {
                HashMap<String, Object> configs = (HashMap<String, Object>) input;
                return renderFocus(configs);
            }

            @Override
            public void onResult(Object result) {
                Bitmap bitmap = (Bitmap) result;
                showBitmap(bitmap);
            }

            private Bitmap renderFocus(HashMap<String, Object> configs) {
                if (configs == null) return null;

                // These unboxing casts depend on the boxed types the put calls above produced.
                int type = (int) configs.get("type");
                float radius = (float) configs.get("radius");

                float paramsList[][] = (float[][]) configs.get("floats");
                Bitmap bitmap = null;
                // Type 1 needs one array (circle params) and type 2 needs two (line start, line
                // end); any other type returns null, and showBitmap then leaves the old image.
                if (type == 1) {
                    // The geometry is saved during load so that applyBlur can reuse it with a
                    // different blur strength.
                    FocusFragment.this.radius=radius;
                    FocusFragment.this.circleParams=paramsList[0];
                    focusType=1;
                    FileManager.getInstance().loadBitmap(sourceUri);
                    bitmap = BlurHelper.applyTiltShift(getActivity(), FileManager.getInstance().loadBitmap(sourceUri), paramsList[0], radius, blurRadius);
                } else if (type == 2) {
                    FocusFragment.this.secondRadius = radius;
                    FocusFragment.this.lineStart=paramsList[0];
                    FocusFragment.this.lineEnd=paramsList[1];
                    focusType=2;
                    bitmap = BlurHelper.applyTiltShiftLine(getActivity(), FileManager.getInstance().loadBitmap(sourceUri), paramsList[0], paramsList[1], radius, blurRadius);
                }

                return bitmap;
            }

            private void showBitmap(Bitmap bitmap) {
                if (bitmap != null) {
                    FocusFragment.this.previewImage.setImageBitmap(bitmap);
                }
            }

        };

        previewTask.setRequest(request);

    }

    public void applyBlur(ImageView filteredImage,Uri sourceUri,int radius) {

        // As in applyFocus, the first view and the first URI are kept across calls.
        if(this.filteredImage==null) {
            this.filteredImage = filteredImage;
        }

        if(this.secondSourceUri==null) {
            this.secondSourceUri = sourceUri;
        }

        RequestLoader.Request request = new RequestLoader.Request();
        request.input = radius;
        request.callback = new RequestLoader.Loader() {

            @Override
            public Object load(Object input) {
                int radius=(Integer)input;
                return renderBlur(radius);
            }

            @Override
            public void onResult(Object result) {
                Bitmap bitmap = (Bitmap) result;
                showBitmap(bitmap);
            }

            private Bitmap renderBlur(Integer configs) {
                Bitmap bitmap = null;
                    // Stored before rendering, so getBlurRadius reports the requested strength
                    // even when no bitmap results.
                    blurRadius = configs;
                    // Uses whichever shape focusType names now, which a shape tap may have changed
                    // without a new applyFocus.
                    if (focusType ==1) {
                        bitmap = BlurHelper.applyTiltShift(getActivity(), FileManager.getInstance().loadBitmap(secondSourceUri), circleParams, FocusFragment.this.radius, blurRadius);
                    } else if (focusType ==2) {
                        bitmap = BlurHelper.applyTiltShiftLine(getActivity(), FileManager.getInstance().loadBitmap(secondSourceUri), lineStart, lineEnd, secondRadius, blurRadius);
                    }

                return bitmap;
            }

            private void showBitmap(Bitmap bitmap) {
                if (bitmap != null) {
                    FocusFragment.this.filteredImage.setImageBitmap(bitmap);
                }
            }

        };

        radiusTask.setRequest(request);
    }

    public float getRadius() {
        return this.radius;
    }

    public float getSecondRadius() {
        return this.secondRadius;
    }

    public float[] getCircleParams() {
        return this.circleParams;
    }

    public float[] getLineStart() {
        return this.lineStart;
    }

    public float[] getLineEnd() {
        return this.lineEnd;
    }

    public int getBlurRadius() {
        return this.blurRadius;
    }

    public int getFocusType() {
        return this.focusType;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frame_circle:
                // Tapping the shape already in use does nothing, so no duplicate Mode event is
                // posted; Mode(1) and Mode(2) match the focusType values.
                if (focusType != 1) {
                    statusImage.setImageResource(R.drawable.editor_focus_circle_unselected);
                    lineImage.setImageResource(R.drawable.editor_focus_line_unselected);
                    circleImage.setImageResource(R.drawable.editor_focus_circle_selected);
                    EventBus.getInstance().post(new Mode(1));
                    focusType = 1;
                }
                break;
            case R.id.frame_line:
                if (focusType != 2) {
                    statusImage.setImageResource(R.drawable.editor_focus_line_unselected);
                    lineImage.setImageResource(R.drawable.editor_focus_line_selected);
                    circleImage.setImageResource(R.drawable.editor_focus_circle_unselected);
                    EventBus.getInstance().post(new Mode(2));
                    focusType = 2;
                }
                break;
        }

    }

    /**
     * Receives the 1..5 value computed from the seek bar.
     */
    public interface FocusRadiusListener {
        public void onRadiusChanged(int radius);
    }

}
