/*
 * Slider panel between a SeekBar and the host activity. onAttach keeps the activity as the
 * Callback only when it implements it. The new view starts with the slider set from the callback's
 * current scale, and user drags report the progress divided by the bar's max. With no such host
 * the slider still moves but reports nothing.
 */
package com.prilalio;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.LorreLio.Poto.R;
import com.LorreLio.potobase.base.BaseFragment;

/**
 * Beauty panel: one slider for the strength of the camera's tone filter, from 0 to 1.
 */
public class BeautyFragment extends BaseFragment {
    public interface Callback {
        float getFilterScale();

        void onFilterScaleChanged(float scale);
    }

    private Callback callback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() instanceof Callback) {
            callback = (Callback) getActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera_beauty, container, false);
        SeekBar seekBar = findView(view, R.id.beauty_strength);
        if (callback != null) {
            // Example: a scale of 0.35 with max 100 gives progress 35; the cast drops any
            // fraction.
            seekBar.setProgress((int) (callback.getFilterScale() * seekBar.getMax()));
        }
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The fromUser check keeps changes made in code, such as setProgress, from being
                // sent back as new scales.
                if (fromUser && callback != null) {
                    // Example: progress 70 of max 100 reports 0.7.
                    callback.onFilterScaleChanged(progress / (float) seekBar.getMax());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        return view;
    }
}
