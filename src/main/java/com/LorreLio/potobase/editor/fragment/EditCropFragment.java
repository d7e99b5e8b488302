/*
 * Crop panel with a horizontal list of crop ratios and four buttons that rotate left or right and
 * flip vertically or horizontally. Each button posts an event on the shared EventBus and updates
 * local rotation and flip state. The host reads that state through the getters and clears it with
 * reset. The buttons' row is hidden as soon as the view is inflated, but its listeners are still
 * wired to this fragment's onClick.
 */
package com.LorreLio.potobase.editor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.base.BaseFragment;
import com.LorreLio.potobase.event.EventBus;
import com.LorreLio.potobase.editor.adapter.CropRatioAdapter;
import com.LorreLio.potobase.editor.state.ColorState;
import com.LorreLio.potobase.editor.state.SizeState;
import com.LorreLio.potobase.widget.recyclerview.WrapContentLinearLayoutManager;

/**
 * The Crop Fragment
 *
 */

public class EditCropFragment extends BaseFragment {

    /**
     * Degrees, changed in steps of 90. Java's % keeps the sign of the dividend, so left turns give
     * negative values and the value stays within -270..270.
     */
    private int rotation = 0;
    private boolean flipVertical = false;
    private boolean flipHorizontal = false;
    private LinearLayout toolLayout;

    private RecyclerView resizeRecycler;

    private CropRatioAdapter resizeAdapter;

    public EditCropFragment() {

    }

    public static EditCropFragment newInstance(int index) {
        Bundle args = new Bundle();
        args.putInt("index", index);
        EditCropFragment fragment = new EditCropFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_crop, container, false);
        initViews(view);
        resizeRecycler = (RecyclerView) view.findViewById(R.id.resize_recycler);
        resizeRecycler.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        resizeAdapter = new CropRatioAdapter(getActivity());
        resizeRecycler.setAdapter(resizeAdapter);

        return view;
    }

    private void initViews(View view) {
        toolLayout = (LinearLayout) findView(view, R.id.line_tools);
        // Listeners are attached even though the row starts GONE, so the buttons work as soon as
        // the row is made visible.
        toolLayout.setVisibility(View.GONE);
        findView(view, R.id.frame_rotate_left).setOnClickListener(this);
        findView(view, R.id.frame_rotate_right).setOnClickListener(this);
        findView(view, R.id.frame_rotate_reversed_vertical).setOnClickListener(this);
        findView(view, R.id.frame_rotate_reversed_horizontal).setOnClickListener(this);

    }

    /**
     * Clears only local state: no event is posted, so any view already changed by the earlier
     * events is not told.
     */
    public void reset() {
        rotation = 0;
        flipVertical = false;
        flipHorizontal = false;
    }

    public int getRotation() {
        return rotation;
    }

    public boolean isFlipHorizontal() {
        return flipHorizontal;
    }

    public boolean isFlipVertical() {
        return flipVertical;
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the switch dispatches by view id.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.frame_rotate_left:
                // The event is posted before the local field changes; the payload 1 marks a left
                // turn here and 2 a right turn.
                EventBus.getInstance().post(new SizeState(1));
                // Example: four left taps give -90, -180, -270, then -360 % 360 = 0.
                rotation = (rotation - 90) % 360;
                break;
            case R.id.frame_rotate_right:
                EventBus.getInstance().post(new SizeState(2));
                // Example: four right taps give 90, 180, 270, then 360 % 360 = 0.
                rotation = (rotation + 90) % 360;
                break;
            case R.id.frame_rotate_reversed_vertical:
                EventBus.getInstance().post(new ColorState(2));
                // Flips toggle, so two taps on the same button cancel out; ColorState(2) marks
                // vertical and ColorState(1) horizontal.
                flipVertical = !flipVertical;
                break;
            case R.id.frame_rotate_reversed_horizontal:
                EventBus.getInstance().post(new ColorState(1));
                flipHorizontal = !flipHorizontal;
                break;
            default:
                break;
        }
    }

}
