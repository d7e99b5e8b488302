/*
 * Hosts the gallery panel and a horizontal list of collage layouts, and switches between that list
 * and a saved-template card depending on whether any images are selected. It owns the
 * CameraCaptureHelper that the child GalleryFragment reaches through
 * ControllerHost.getController(). onCreateView creates the helper and the gallery, and
 * onViewCreated then builds the LayoutAdapter from the helper's collector. The saved template is
 * JSON stored in the "BRAVE" preferences under "TEMPLATE", and its preview image is loaded by
 * Picasso with this fragment as the Callback. Event-bus subscribers react to saved collages,
 * gallery updates and LabelHolder lookups; a matching LabelHolder leads to a TransitionBounds
 * post.
 */
package com.LorreLio.potobase.activity.mainpage;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.beltevo.serialization.entity.LayoutConfig;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.activity.mainpage.gallery.CameraCaptureHelper;
import com.LorreLio.potobase.activity.mainpage.gallery.ControllerHost;
import com.LorreLio.potobase.activity.mainpage.gallery.GalleryFragment;
import com.LorreLio.potobase.activity.mainpage.gallery.ImageCollectorFactory;
import com.LorreLio.potobase.activity.mainpage.gallery.PickerListener;
import com.LorreLio.potobase.activity.mainpage.gallery.adapter.LayoutAdapter;
import com.LorreLio.potobase.activity.mainpage.gallery.widget.ItemSelectListener;
import com.LorreLio.potobase.activity.scer.ImageScerActivity;
import com.LorreLio.potobase.activity.scer.TransitionBounds;
import com.LorreLio.potobase.base.AppContext;
import com.LorreLio.potobase.base.BaseFragment;
import com.LorreLio.potobase.entity.ImageEntity;
import com.LorreLio.potobase.d.EmptyEvent;
import com.LorreLio.potobase.event.EventBus;
import com.LorreLio.potobase.newcollage.CollageSavedEvent;
import com.LorreLio.potobase.newcollage.view.BraveCollageActivity;
import com.LorreLio.potobase.newcollage.view.LabelHolder;
import com.LorreLio.potobase.utils.DeepLinkRouter;
import com.LorreLio.potobase.utils.click.ClickListener;
import com.LorreLio.potobase.utils.display.DensityUtils;
import com.LorreLio.potobase.utils.exif.FileManager;
import com.LorreLio.potobase.utils.image.picasso.PicassoHolder;
import com.LorreLio.potobase.widget.recyclerview.WrapContentLinearLayoutManager;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;

import java.io.File;
import java.util.List;

public class MainCollageFragment extends BaseFragment implements ControllerHost, ItemSelectListener, Callback {


    /**
     * Recreated on every onCreateView, so it always refers to the gallery that belongs to the
     * current view.
     */
    GalleryFragment galleryFragment;
    private PickerListener galleryPanel;
    /**
     * Kept across view recreation: once it exists, later onCreateView calls only rebind its
     * listener to the new gallery instead of building a new helper.
     */
    private CameraCaptureHelper galleryPresenter;

    private SelectionListener callback;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private LayoutAdapter collageAdapter;

    private View templateView;
    private ImageView resumeView;
    /**
     * True while no image is selected. onSuccess and onError only change the template views while
     * it is true, so a late image load cannot cover the layout list.
     */
    private boolean templateEmpty = true;
    private View noTemplateView;
    private ImageView previewArrow;

    /**
     * Returns false when the gallery is not added, which leaves the back press to the caller.
     */
    public boolean handleBackPressed() {
        boolean handled = false;
        if (galleryFragment != null && galleryFragment.isAdded()) {
            handled = galleryFragment.handleBack();
        }
        return handled;
    }


    /**
     * Ignores all three arguments. It reloads the layouts and then picks what to show from the
     * collector's current image count. onCreateView and galleryUpdated call it with nulls just to
     * resync the views.
     */
    @Override
    public void onItemSelected(boolean clear, View anchor, ImageEntity entity) {
        if (collageAdapter != null) {
            collageAdapter.reloadLayouts();
        }
        if (isAdded()) {
            if (galleryPresenter.getCollector().getImages().size() > 0) {
                templateEmpty = false;
                recyclerView.setVisibility(View.VISIBLE);
                templateView.setVisibility(View.GONE);
                noTemplateView.setVisibility(View.GONE);
                if (callback != null) {
                    callback.onNotEmpty();
                }
            } else {
                templateEmpty = true;
                recyclerView.setVisibility(View.GONE);
                // With no images selected, the template card is shown only if a template JSON is
                // stored; otherwise the placeholder is shown. INVISIBLE rather than GONE keeps the
                // hidden one's space.
                if (!TextUtils.isEmpty(AppContext.getSharedPreferences2("BRAVE").getString("TEMPLATE", ""))) {
                    templateView.setVisibility(View.VISIBLE);
                    noTemplateView.setVisibility(View.INVISIBLE);
                } else {
                    noTemplateView.setVisibility(View.VISIBLE);
                    templateView.setVisibility(View.INVISIBLE);
                }

                // The callback fires on every call, not only when emptiness actually changes.
                if (callback != null) {
                    callback.onEmpty();
                }
            }
        }
    }

    /**
     * Scans only the on-screen adapter positions for a layout whose id equals the holder's value,
     * then posts that view's size and screen location. It stops at the first null layout or the
     * first match, and posts nothing if no visible item matches.
     */
    @Subscribe
    public void checkNewTargetPos(final LabelHolder holder) {
        if (layoutManager != null) {
            for (int i = layoutManager.findFirstVisibleItemPosition(); i <= layoutManager.findLastVisibleItemPosition(); i++) {
                LayoutConfig config = collageAdapter.getLayout(i);
                if (config == null) return;
                if (config.getId().equals(holder.getValue())) {
                    // Converts an adapter position into a child index. For example, if the first
                    // child is at position 3 and the match is at i = 5, the view is child 2.
                    int child = i - layoutManager.getPosition(layoutManager.getChildAt(0));
                    View shot = layoutManager.getChildAt(child);
                    TransitionBounds bounds = new TransitionBounds(
                            new Point(shot.getWidth(), shot.getHeight())
                            , ImageScerActivity.getScreenLocation(shot));
                    EventBus.getInstance().post(bounds);
                    return;
                }
            }
        }
    }


    @Override
    public CameraCaptureHelper getController() {
        return galleryPresenter;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The callback is set only when the host activity implements SelectionListener; otherwise
        // the empty and not-empty notifications are skipped.
        if (context instanceof SelectionListener) {
            callback = (SelectionListener) context;
        }
    }

    @Override
    public void onDetach() {
        // Refreshes the adapter before the callback is dropped.
        if (collageAdapter != null) {
            collageAdapter.refresh();
        }
        callback = null;
        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_maincollage, container, false);
        recyclerView = findView(view, R.id.maincollage_layout_recycler);
        resumeView = findView(view, R.id.maincollage_resume_view);
        templateView = findView(view, R.id.template_view);
        previewArrow = findView(view, R.id.preview_arrow);
        // Tints the arrow grey and turns it 180 degrees.
        previewArrow.getDrawable().setColorFilter(0xFF9D9D9D, PorterDuff.Mode.SRC_ATOP);
        previewArrow.setRotation(180);
        noTemplateView = findView(view, R.id.notemplate_layout);

        galleryFragment = new GalleryFragment();
        galleryPanel = galleryFragment;
        // A helper that survived an earlier view only needs to point at the newly created gallery.
        if (galleryPresenter != null) {
            galleryPresenter.setListener(galleryPanel);
        } else {
            // This fragment is passed to the factory that builds the default image collector.
            galleryPresenter = new CameraCaptureHelper(getContext(), galleryPanel, ImageCollectorFactory.createDefault(this));
        }
        // replace, rather than add, leaves exactly one gallery in the container when the view is
        // recreated.
        getChildFragmentManager().beginTransaction().replace(R.id.maincollage_gallerycontainer, galleryFragment).commit();

        // Sets the initial visibility of the list, the template card and the placeholder from the
        // current selection.
        onItemSelected(false, null, null);

        if (isAdded() && !TextUtils.isEmpty(AppContext.getSharedPreferences2("BRAVE").getString("TEMPLATE", ""))) {
            if (resumeView.getDrawable() == null) {
                resumeView.setVisibility(View.INVISIBLE);
                // Loads temp.jpg from the restore directory only when the preview is still empty.
                // NO_CACHE makes Picasso reread the file from disk, and resize(0, 130dp) keeps the
                // aspect ratio at a height of 130dp. The view stays hidden until onSuccess.
                PicassoHolder.getPicasso(getContext()).load(new File(FileManager.getInstance().getRestoreImagesDir(), "temp.jpg")).memoryPolicy(MemoryPolicy.NO_CACHE).resize(0, DensityUtils.dp2px(130f))
                        .into(resumeView, this);
            }
        }
        return view;
    }

    @Override
    public void onSuccess() {
        // Called by Picasso once the preview has loaded; it makes the preview fully opaque and
        // visible.
        resumeView.setAlpha(1.0f);
        resumeView.setVisibility(View.VISIBLE);
        if (templateEmpty) {
            templateView.setVisibility(View.VISIBLE);
            noTemplateView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onError() {
        // When the preview fails to load, the placeholder replaces the template card, but only
        // while no images are selected.
        if (templateEmpty) {
            templateView.setVisibility(View.INVISIBLE);
            noTemplateView.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe
    public void handle(CollageSavedEvent event) {
        // Takes the bitmap only if it exists and has not been recycled, so the view never draws a
        // recycled bitmap.
        if (event.getBitmap() != null && !event.getBitmap().isRecycled())
            resumeView.setImageBitmap(event.getBitmap());
    }

    @Subscribe
    public void galleryUpdated(EmptyEvent event) {
        if (isAdded()) {
            // The event can arrive off the main thread, so the view update is posted to the UI
            // thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onItemSelected(false, null, null);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // layoutManager is assigned here, and checkNewTargetPos skips its work until it is.
        recyclerView.setLayoutManager(layoutManager = new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(collageAdapter = new LayoutAdapter(new LayoutAdapter.OnLayoutSelectedListener() {
            @Override
            public void onLayoutSelected(View anchor, LayoutConfig config, final List<ImageEntity> datas) {
                // A missing layout or an empty selection opens nothing.
                if (config == null || datas == null || datas.isEmpty()) {
                    return;
                }
                if (isAdded()) {
                    // Pad the selection with the first image until the layout's slot count is reached
                    if (datas.size() < config.getCount()) {
                        // For example, a layout with 4 slots and 2 selected images [a, b] becomes
                        // [a, b, a, a]. The padding is appended to the list the adapter passed in.
                        int size = config.getCount() - datas.size();
                        for (int i = 0; i < size; i++) {
                            datas.add(datas.get(0));
                        }
                    }

                    // Opens the collage editor through the deep-link router, with the images, the
                    // layout id and the tapped view as anchor.
                    DeepLinkRouter.handleUri(getActivity()
                            , DeepLinkRouter.buildUri(BraveCollageActivity.launcher)
                            , BraveCollageActivity.buildEditorBundle(datas, config.getId(), anchor));
                }
            }
        }, galleryPresenter.getCollector()));
        templateView.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                // Reads the stored template again at click time, parses it into a CollageEntity,
                // and opens the editor in template mode with the preview image as anchor. Nothing
                // happens if no template is stored.
                String json = AppContext.getSharedPreferences2("BRAVE").getString("TEMPLATE", "");
                if (!TextUtils.isEmpty(json)) {
                    BraveCollageActivity.CollageEntity entity = new Gson().fromJson(json, BraveCollageActivity.CollageEntity.class);
                    DeepLinkRouter.handleUri(getActivity(), DeepLinkRouter.buildUri(BraveCollageActivity.launcher)
                            , BraveCollageActivity.buildTemplateBundle(entity, resumeView));
                }
            }
        });
    }


    /**
     * Implemented by the host activity to learn whether the current selection is empty.
     */
    public interface SelectionListener {
        void onEmpty();

        void onNotEmpty();
    }
}
