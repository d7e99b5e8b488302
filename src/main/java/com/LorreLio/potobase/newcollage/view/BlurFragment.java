/*
 * Shows a seek bar for the background blur level and keeps it in step with the host activity,
 * which must implement BackgroundFragment.BackgroundListener. onAttach captures the listener.
 * onCreateView sets the bar from listener.getBlurLevel(), and user drags push the new level back
 * through setBlurLevel.
 */
package com.LorreLio.potobase.newcollage.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.base.BaseFragment;

public class BlurFragment extends BaseFragment {
    private SeekBar      seekBar;
    private TextView     valueText;
    /**
     * Set in onAttach only when the context implements the listener, and cleared in onDetach.
     */
    private BackgroundFragment.BackgroundListener listener;

    public BlurFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof BackgroundFragment.BackgroundListener){
            listener = (BackgroundFragment.BackgroundListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_frameblur, container,false);
        valueText = (TextView) findView(v, R.id.frameblur_text);
        seekBar = (SeekBar) findView(v, R.id.frameblur_seekbar);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(isAdded()){
                    // The level is a fraction of the bar's maximum: with a max of 100 and progress
                    // 37 it is 0.37, shown as 37.
                    float level = (float) progress / seekBar.getMax();

                    valueText.setText(Math.round(level * 100) + "");
                    if(isAdded()){
                        // The setProgress call in onCreateView also fires this callback with
                        // fromUser false, so it updates the text without writing the stored level
                        // back.
                        if(fromUser)
                            listener.setBlurLevel(level);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // This reverses the conversion above: a stored level of 0.37 on a bar with max 100 rounds
        // to progress 37.
        seekBar.setProgress(Math.round(listener.getBlurLevel() * seekBar.getMax()));
        return v;
    }



}
