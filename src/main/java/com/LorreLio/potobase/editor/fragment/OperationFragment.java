/*
 * Offers the style controls for a text sticker: bold, case transform, alignment, and seek bars for
 * letter spacing, vertical spacing, opacity and shadow. On attach the fragment looks for its
 * OperationListener in the host activity first and then in the parent fragment, and sends each
 * control change to it; onDetach drops it. The buttons keep their toggle state here and swap icons
 * to show it. The bars send their raw progress only for changes the user makes. reset restores the
 * starting look and state without reporting anything, because programmatic progress changes are
 * filtered out.
 */
package com.LorreLio.potobase.editor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.base.BaseFragment;
import com.LorreLio.potobase.widget.trackseekbar.TrackSeekBar;

import de.morrox.fontinator.utilities.TypefaceLoader;

public class OperationFragment extends BaseFragment {

    public enum Alignment {
        LEFT, CENTER, RIGHT
    }

    public interface OperationListener {
        void onLetterSpacingChanged(float newLetterSpacing);

        void onAlignmentChanged(OperationFragment.Alignment newAlignment);

        void onTransformChanged(TypefaceLoader.TRANSFORM transform);

        void onBoldChanged(boolean bold);

        void onVerticalSpacingChanged(float newVerticalSpacing);

        void onOpacityChanged(float newOpacity);

        void onShadowChanged(float newShadowDepth);
        
    }

    /**
     * bold and transform mirror what was last reported to the listener; they change only while a
     * listener is attached.
     */
    private ImageView boldButton;
    private  boolean bold;
    private OperationFragment.OperationListener listener;

    private ImageView upperCaseButton;
    private TypefaceLoader.TRANSFORM transform = TypefaceLoader.TRANSFORM.NONE;

    private ImageView leftAlignButton, centerAlignButton, rightAlignButton;

    private TrackSeekBar letterSpacingBar, verticalSpacingBar, opacityBar, shadowBar;

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_sticker_text_operation, container, false);

        // Order matters: setListeners and setDefaults use the views that bindViews assigns.
        // setDefaults can run after the listeners are attached because its setProgress call is not
        // marked fromUser.
        bindViews(rootView);
        setListeners();
        setDefaults();

        return rootView;
    }

    /**
     * The activity is checked first, so it wins if both it and the parent fragment implement
     * OperationListener. If neither does, listener stays null: the toggle buttons ignore taps and
     * no control reports anything.
     */
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof OperationListener) {
            this.listener = (OperationListener) context;
        } else if (this.getParentFragment() instanceof OperationListener) {
            this.listener = (OperationListener) this.getParentFragment();
        }
    }


    /**
     * Clearing the listener stops callbacks into a host the fragment is no longer attached to.
     */
    public void onDetach() {
        super.onDetach();

        listener = null;
    }


    public static OperationFragment newInstance(int position) {

        Bundle args = new Bundle();

        OperationFragment operationFragment = new OperationFragment();
        operationFragment.setArguments(args);
        return operationFragment;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_boldStyle:
                if (listener != null) {
                    // Bold flips only when a listener exists, so without one a tap leaves both the
                    // state and the icon unchanged.
                    bold = !bold;
                    listener.onBoldChanged(bold);
                    if (bold) {
                        boldButton.setImageResource(R.drawable.sticker_text_bold_selected);
                    } else {
                        boldButton.setImageResource(R.drawable.sticker_text_bold_unselected);
                    }
                }
                break;
            case R.id.img_upperCase:
                if (listener != null) {
                    // Taps cycle from NONE to UPPERCASE to LOWERCASE and back to NONE. Only
                    // UPPERCASE shows the selected icon, so LOWERCASE and NONE look the same.
                    if (TypefaceLoader.TRANSFORM.NONE == transform) {
                        transform = TypefaceLoader.TRANSFORM.UPPERCASE;
                        upperCaseButton.setImageResource(R.drawable.sticker_text_tt_selected);
                    } else if (TypefaceLoader.TRANSFORM.UPPERCASE == transform) {
                        transform = TypefaceLoader.TRANSFORM.LOWERCASE;
                        upperCaseButton.setImageResource(R.drawable.sticker_text_tt_unselected);
                    } else if (TypefaceLoader.TRANSFORM.LOWERCASE == transform) {
                        transform = TypefaceLoader.TRANSFORM.NONE;
                        upperCaseButton.setImageResource(R.drawable.sticker_text_tt_unselected);
                    }
                    listener.onTransformChanged(transform);
                }

                break;
            case R.id.img_gravity_left:
                // Alignment icons update even without a listener. The chosen alignment is not
                // stored in a field; only the selected icon shows it.
                resetAlignment();
                leftAlignButton.setImageResource(R.drawable.sticker_text_gravity_left_selected);
                if (listener != null) {
                    listener.onAlignmentChanged(OperationFragment.Alignment.LEFT);
                }
                break;
            case R.id.img_gravity_center:
                resetAlignment();
                centerAlignButton.setImageResource(R.drawable.sticker_text_gravity_center_selected);
                if (listener != null) {
                    listener.onAlignmentChanged(OperationFragment.Alignment.CENTER);
                }
                break;
            case R.id.img_gravity_right:
                resetAlignment();
                rightAlignButton.setImageResource(R.drawable.sticker_text_gravity_right_selected);
                if (listener != null) {
                    listener.onAlignmentChanged(OperationFragment.Alignment.RIGHT);
                }
                break;
        }
    }

    private void resetAlignment() {
        leftAlignButton.setImageResource(R.drawable.sticker_text_gravity_left_unselected);
        centerAlignButton.setImageResource(R.drawable.sticker_text_gravity_center_unselected);
        rightAlignButton.setImageResource(R.drawable.sticker_text_gravity_right_unselected);
    }

    private void bindViews(View rootView) {
        boldButton = findView(rootView, R.id.img_boldStyle);
        upperCaseButton = findView(rootView, R.id.img_upperCase);
        leftAlignButton = findView(rootView, R.id.img_gravity_left);
        centerAlignButton = findView(rootView, R.id.img_gravity_center);
        rightAlignButton = findView(rootView, R.id.img_gravity_right);

        // Only the vertical spacing bar gets its range here: max 100 with progress 50 starts it at
        // the midpoint, and the other bars keep their existing ranges.
        this.letterSpacingBar = findView(rootView, R.id.trackBar_letterSpacing);
        this.verticalSpacingBar = findView(rootView, R.id.trackBar_verticalSpacing);
        this.verticalSpacingBar.setMax(100);
        this.verticalSpacingBar.setProgress(50);

        this.opacityBar = findView(rootView, R.id.trackBar_opacity);
        this.shadowBar = findView(rootView, R.id.trackBar_shadow);
    }

    private void setListeners() {
        setClickListeners(boldButton, upperCaseButton, leftAlignButton, centerAlignButton, rightAlignButton);

        letterSpacingBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is passed unchanged, widened to float. The fromUser check keeps the
                // setProgress calls in setDefaults and reset from reaching the listener.
                if (listener != null && fromUser)
                    listener.onLetterSpacingChanged(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        verticalSpacingBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null && fromUser)
                    listener.onVerticalSpacingChanged(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Opacity is reported as raw progress, so its scale is whatever max the bar has;
        // setDefaults starts it at that max.
        opacityBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null && fromUser)
                    listener.onOpacityChanged(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        shadowBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null && fromUser)
                    listener.onShadowChanged(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Letter spacing starts disabled, so the user can't move it and it reports nothing until it is
     * enabled.
     */
    private void setDefaults() {
        this.letterSpacingBar.setEnabled(false);
        this.opacityBar.setProgress(opacityBar.getMax()); // set the opacity bar to max
    }

    /**
     * Expects the views to exist, since the buttons are used directly while only the bars are
     * null-checked. Restores the same starting positions that bindViews and setDefaults set, with
     * letter spacing and shadow at 0, and reports nothing to the listener.
     */
    public void reset() {
        resetAlignment();
        boldButton.setImageResource(R.drawable.sticker_text_bold_unselected);
        upperCaseButton.setImageResource(R.drawable.sticker_text_tt_unselected);
        bold = false;
        transform = TypefaceLoader.TRANSFORM.NONE;

        if (letterSpacingBar != null)
            letterSpacingBar.setProgress(0);

        if (verticalSpacingBar != null)
            verticalSpacingBar.setProgress(50);

        if (opacityBar != null)
            opacityBar.setProgress(opacityBar.getMax());

        if (shadowBar != null)
            shadowBar.setProgress(0);
    }

}
