/*
 * Shows a gallery picker as a child fragment above a horizontal strip of collage layouts built
 * from the current selection, and hands the chosen layout on to the collage editor. onCreateView
 * creates or reuses a CameraCaptureHelper as the selection controller, points it at the new
 * gallery, and seeds it from the "collagegallery_list" argument. onViewCreated then attaches a
 * LayoutAdapter over the same collector. Picking a layout posts a LayoutState on the event bus,
 * and close waits for IndexHolder events for index 0 and index 1 before it opens the editor and
 * finishes the host. Every selection change reaches the host as onEmpty or onNotEmpty.
 */
package com.LorreLio.potobase.newcollage.view.addactivity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.beltevo.serialization.entity.LayoutConfig;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.activity.mainpage.MainCollageFragment.SelectionListener;
import com.LorreLio.potobase.activity.mainpage.gallery.CameraCaptureHelper;
import com.LorreLio.potobase.activity.mainpage.gallery.ControllerHost;
import com.LorreLio.potobase.activity.mainpage.gallery.GalleryFragment;
import com.LorreLio.potobase.activity.mainpage.gallery.ImageCollectorFactory;
import com.LorreLio.potobase.activity.mainpage.gallery.PickerListener;
import com.LorreLio.potobase.activity.mainpage.gallery.adapter.LayoutAdapter;
import com.LorreLio.potobase.activity.mainpage.gallery.widget.ItemSelectListener;
import com.LorreLio.potobase.base.BaseFragment;
import com.LorreLio.potobase.event.EventBus;
import com.LorreLio.potobase.entity.ImageEntity;
import com.LorreLio.potobase.newcollage.layout.IndexHolder;
import com.LorreLio.potobase.newcollage.layout.LayoutState;
import com.LorreLio.potobase.newcollage.view.BraveCollageActivity;
import com.LorreLio.potobase.utils.DeepLinkRouter;
import com.LorreLio.potobase.widget.recyclerview.WrapContentLinearLayoutManager;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class CollageGalleryFragment extends BaseFragment implements ControllerHost, ItemSelectListener {
    GalleryFragment galleryFragment;
    private View templateView;
    private RecyclerView recyclerView;
    private PickerListener galleryWidget;
    private CameraCaptureHelper selectionManager;
    private LayoutAdapter adapter;
    /**
     * View of the last picked layout; while it is null, close ignores IndexHolder events, so the
     * editor can only open after a layout has been picked.
     */
    private View pendingView;
    /**
     * Set by IndexHolder events with index 0 and 1, and cleared again on every layout pick so that
     * reports from an earlier pick do not count.
     */
    private boolean leftReady, rightReady;
    private SelectionListener hostListener;

    /**
     * False until the child gallery exists and is attached; otherwise it returns whatever the
     * gallery's handleBack returns.
     */
    public boolean hasSelectedImages() {
        return galleryFragment != null && galleryFragment.isAdded() && galleryFragment.handleBack();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Callbacks go only to a host that implements SelectionListener; with any other host,
        // onEmpty and onNotEmpty are never sent.
        if (context instanceof SelectionListener) {
            hostListener = ((SelectionListener) context);
        }

    }

    @Override
    public void onDetach() {
        // Cleared so that selection changes after detach do not reach a finished activity.
        hostListener = null;

        super.onDetach();
    }

    public static CollageGalleryFragment newInstance(Bundle bundle) {
        CollageGalleryFragment fragment = new CollageGalleryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Requires selectionManager, which onCreateView creates; adapter is null until onViewCreated,
     * so an early call skips the reload.
     */
    @Override
    public void onItemSelected(boolean start, View imageView, ImageEntity image) {
        if (adapter != null) {
            adapter.reloadLayouts();
        }
        if (selectionManager.getCollector().getImages().size() > 0) {
            if (hostListener != null) {
                hostListener.onNotEmpty();
            }
        } else {
            if (hostListener != null) {
                hostListener.onEmpty();
            }
        }
    }

    @Override
    public CameraCaptureHelper getController() {
        return selectionManager;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_maincollage, container, false);


        recyclerView = findView(v, R.id.maincollage_layout_recycler);
        templateView = findView(v, R.id.template_view);
        templateView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        // A fresh gallery child is built for each view, while the controller below outlives view
        // recreation and only has its listener swapped.
        galleryFragment = new GalleryFragment();
        galleryWidget = galleryFragment;

        if (null == selectionManager) {
            selectionManager = new CameraCaptureHelper(getContext(), galleryWidget, ImageCollectorFactory.createDefault(this));
        } else {
            selectionManager.setListener(galleryWidget);
        }
        // A null argument Bundle throws here and is caught, so the collector keeps the images it
        // already had.
        try {
            final ArrayList defaultSelect = (ArrayList) getArguments().getSerializable("collagegallery_list");
            selectionManager.getCollector().setImages(defaultSelect);
        } catch (Exception e) {
            e.printStackTrace();
        }

        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.maincollage_gallerycontainer, galleryFragment)
                .commit();

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Lays out the layout previews in one horizontal row.
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        // The adapter is stored as it is attached so that onItemSelected can reload it when the
        // selection changes.
        recyclerView.setAdapter(adapter = new LayoutAdapter(new LayoutAdapter.OnLayoutSelectedListener() {
            @Override
            public void onLayoutSelected(View view, LayoutConfig config, List<ImageEntity> images) {
                // Picks made after the fragment is detached are dropped.
                if (isAdded()) {
                    leftReady = false;
                    rightReady = false;
                    pendingView = view;
                    // repeat the first image until the list fills every slot of the layout
                    if (null != images && images.size() > 0 && images.size() < config.getCount()) {
                        // Example: a four-slot layout with images [a, b] gives size 2, and the
                        // loop appends a twice to make [a, b, a, a]; the list passed in is changed
                        // in place.
                        int size = config.getCount() - images.size();
                        for (int i = 0; i < size; i++) {
                            images.add(images.get(0));
                        }
                    }
                    EventBus.getInstance().post(new LayoutState(images, config));
                }

            }

        }, selectionManager.getCollector()));

        // Pushes the starting count, which may come from the argument list, to the gallery, then
        // syncs the host's clear button.
        selectionManager.getListener().onCountChanged(selectionManager.getCollector().getImages().size());

        onItemSelected(false, null, null);
    }

    @Subscribe
    public synchronized void close(IndexHolder holder) {
        if (pendingView == null) {
            return;
        }
        int index = holder.getIndex();
        if (index == 0) {
            leftReady = true;
        } else if (index == 1) {
            rightReady = true;
        }

        // open the editor only after both index 0 and index 1 have reported
        if (leftReady && rightReady) {
            // Turns off transition animations so the switch to the editor does not animate.
            getActivity().overridePendingTransition(0, 0);
            DeepLinkRouter.handleUri(getActivity(),
                    DeepLinkRouter.buildUri(BraveCollageActivity.launcher),
                    BraveCollageActivity.buildEditorBundle(new ArrayList(), null, pendingView)
            );


            // Cleared before finishing so that later IndexHolder events cannot open the editor a
            // second time.
            pendingView = null;
            getActivity().finish();
            getActivity().overridePendingTransition(0, 0);
        }

    }
}
