/*
 * Lets the user set the outer border, inner border and corner radius with three seek bars, and
 * passes each change to the host through BorderListener. On creation the bars are placed from the
 * host's current values: outer is scaled by 0.15 and inner by 0.05 onto the bar range, and radius
 * maps directly. Each label shows its bar's position as a whole percent. User changes are scaled
 * back to those ranges before they reach the host.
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

public class BorderFragment extends BaseFragment {
    /**
     * Set only when the host implements BorderListener. Every use checks for null, so without a
     * listener the bars still move and show percentages, but nothing is read or sent.
     */
    private BorderListener listener;
    private SeekBar outerSeekBar;
    private SeekBar innerSeekBar;
    private SeekBar radiusSeekBar;
    private TextView outerText;
    private TextView innerText;
    private TextView radiusText;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BorderListener)
            listener = (BorderListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Whole percent of the bar's range, truncated: progress 50 on a max of 200 shows "25".
     */
    private void showPercent(TextView textView, SeekBar seekBar) {
        textView.setText(String.valueOf((int) (seekBar.getProgress() / (float) seekBar.getMax() * 100)));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_braveborder, container, false);
        view.setPressed(false);
        outerSeekBar = (SeekBar) findView(view, R.id.bc_border_outer);
        innerSeekBar = (SeekBar) findView(view, R.id.bc_border_inner);
        radiusSeekBar = (SeekBar) findView(view, R.id.bc_border_radius);
        outerText = (TextView) findView(view, R.id.bc_border_outer_text);
        innerText = (TextView) findView(view, R.id.bc_border_inner_text);
        radiusText = (TextView) findView(view, R.id.bc_border_radius_text);

        if (listener != null) {
            // full seek bar range maps to 0.15 for the outer border and 0.05 for the inner one
            outerSeekBar.setProgress((int) (outerSeekBar.getMax() * listener.getOuterBorder() / 0.15F));
            // An inner border of 0.025 on a bar with max 100 gives progress 50.
            innerSeekBar.setProgress((int) (innerSeekBar.getMax() * listener.getInnerBorder() / 0.05F));
            // The radius is already a 0..1 fraction, so it multiplies the max directly.
            radiusSeekBar.setProgress((int) (radiusSeekBar.getMax() * listener.getBorderRadius()));

            showPercent(outerText, outerSeekBar);
            showPercent(innerText, innerSeekBar);
            showPercent(radiusText, radiusSeekBar);
        }

        // Listeners are attached after the starting positions are set, so setting those positions
        // sends nothing back to the host.
        outerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 60 of 100 gives a rate of 0.6, the label "60", and an outer border of
                // 0.6 * 0.15 = 0.09.
                float rate = (float) progress / seekBar.getMax();
                outerText.setText(String.valueOf((int) (rate * 100)));
                // Only drags by the user reach the host; programmatic progress changes do not.
                if (listener != null && fromUser)
                    listener.setOuterBorder(rate * 0.15F);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        innerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same conversion with the inner range: a rate of 0.6 becomes 0.6 * 0.05 = 0.03.
                float rate = (float) progress / seekBar.getMax();
                innerText.setText(String.valueOf((int) (rate * 100)));
                if (listener != null && fromUser)
                    listener.setInnerBorder(rate * 0.05F);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                float rate = (float) progress / seekBar.getMax();
                radiusText.setText(String.valueOf((int) (rate * 100)));
                // The radius is passed on as the raw 0..1 rate.
                if (listener != null && fromUser)
                    listener.setBorderRadius(rate);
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

    /**
     * Host contract. The full bar range corresponds to outer borders of 0..0.15, inner borders of
     * 0..0.05 and radii of 0..1.
     */
    public interface BorderListener {
        void setOuterBorder(float v);

        void setInnerBorder(float v);

        void setBorderRadius(float v);

        float getInnerBorder();

        float getOuterBorder();

        float getBorderRadius();
    }
}
