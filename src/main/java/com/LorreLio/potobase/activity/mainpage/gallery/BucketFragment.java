/*
 * Shows a four-column image grid in a fragment and hands the grid adapter a ControllerHost found
 * at attach time. Hosts can stop scrolling or force a full rebind through the public methods.
 * Before onViewCreated both calls do nothing, because the view and adapter fields are still null.
 */
package com.LorreLio.potobase.activity.mainpage.gallery;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.activity.mainpage.gallery.adapter.GroupedImageAdapter;
import com.LorreLio.potobase.base.BaseFragment;
import com.LorreLio.potobase.widget.GridSpacingItemDecoration;
import com.LorreLio.potobase.widget.recyclerview.WrapContentGridLayoutManager;

public class BucketFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private GroupedImageAdapter adapter;
    private ControllerHost controllerHost;

    public void stopScrolling() {
        if (recyclerView != null) recyclerView.stopScroll();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A parent fragment that implements ControllerHost wins over the hosting activity. If
        // neither implements it, controllerHost stays null and the adapter is built with null.
        Fragment parent = getParentFragment();
        if (parent != null && parent instanceof ControllerHost) {
            controllerHost = (ControllerHost) parent;
        } else if (context instanceof ControllerHost) {
            controllerHost = (ControllerHost) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so the fragment does not keep a reference to a host it has left.
        controllerHost = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_picker, container, false);
        recyclerView = (RecyclerView) findView(view, R.id.image_picker_recycler);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.setLayoutManager(new WrapContentGridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false));
        // Spacing value 2 between cells, where ImagePickerFragment uses 1.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2));
        adapter = new GroupedImageAdapter(controllerHost);
        recyclerView.setAdapter(adapter);
    }

    public void refreshAdapter() {
        if (adapter != null) adapter.notifyDataSetChanged();
    }
}
