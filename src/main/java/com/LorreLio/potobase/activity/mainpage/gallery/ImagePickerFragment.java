/*
 * Shows a four-column grid whose ImageAdapter forwards collector events to the PickerListener of
 * the CameraCaptureHelper it gets from a ControllerHost. The host is looked up at attach time,
 * first in the parent fragment and then in the activity, and it is cleared at detach.
 * stopScrolling and refreshAdapter act only after the view and the adapter exist.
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
import com.LorreLio.potobase.activity.mainpage.gallery.adapter.ImageAdapter;
import com.LorreLio.potobase.base.BaseFragment;
import com.LorreLio.potobase.widget.GridSpacingItemDecoration;
import com.LorreLio.potobase.widget.recyclerview.WrapContentGridLayoutManager;

public class ImagePickerFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private ImageAdapter adapter;
    private ControllerHost controllerHost;

    public void stopScrolling() {
        if (recyclerView != null) recyclerView.stopScroll();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parent = getParentFragment();
        // A parent fragment that implements ControllerHost takes priority over the hosting
        // activity.
        if (parent != null && parent instanceof ControllerHost) {
            controllerHost = (ControllerHost) parent;
        } else if (context instanceof ControllerHost) {
            controllerHost = (ControllerHost) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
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
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(1));
        // These callbacks look up the controller and its listener on every event instead of
        // caching them, so they use whatever listener setListener last installed. They depend on
        // controllerHost being set while the fragment is attached.
        adapter = new ImageAdapter(controllerHost, new ImageCollector.CollectorListener() {
            @Override
            public void onFull() {

            }

            @Override
            public void onRejected() {
                // A rejected add is reported as onItemAdded with the collector's limit, for
                // example 12 for the default collector.
                controllerHost.getController().getListener().onItemAdded(controllerHost.getController().getCollector().getLimit());
            }

            @Override
            public void onAdded(int count) {
                // Added and removed events both map to onCountChanged with the collector's current
                // size.
                controllerHost.getController().getListener().onCountChanged(count);
            }

            @Override
            public void onRemoved(int count) {
                controllerHost.getController().getListener().onCountChanged(count);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    public void refreshAdapter() {
        if(adapter != null) adapter.notifyDataSetChanged();
    }
}
