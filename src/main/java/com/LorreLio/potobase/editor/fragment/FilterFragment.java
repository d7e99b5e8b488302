/*
 * Shows the editor's filter picker: a horizontal strip of filter previews, an index strip with one
 * entry per filter bundle, and a strength seek bar that slides in to take the index strip's place.
 * collectBundles gathers bundles from local, asset and repository sources, and the FilterPanel
 * built on a background thread in loadFilters holds them. The panel's two adapters render that one
 * list, and handler messages attach them to the recyclers on the main thread. Filter picks and
 * strength changes go to a FilterListener taken from the parent fragment or activity, and onto the
 * EventBus. Download progress, observed from onAttach to onDetach, reloads the bundles when a
 * listed bundle finishes and drives per-item progress rings.
 */
package com.LorreLio.potobase.editor.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.base.AppContext;
import com.LorreLio.potobase.base.BaseFragment;
import com.LorreLio.potobase.base.PotoApplication;
import com.LorreLio.potobase.d.AspectRatio;
import com.LorreLio.potobase.event.EventBus;
import com.LorreLio.potobase.d.FilterSelection;
import com.LorreLio.potobase.d.RefreshEvent;
import com.LorreLio.potobase.editor.utils.FilterHelper;
import com.LorreLio.potobase.entity.Filter2Bundle;
import com.LorreLio.potobase.entity.Filter2Proxy;
import com.LorreLio.potobase.entity.ImageEntity;
import com.LorreLio.potobase.entity.MaterialOriginType;
import com.LorreLio.potobase.newcollage.view.OnItemClickListener;
import com.LorreLio.potobase.shop.view.StoreMainActivity;
import com.LorreLio.potobase.shop.view.StoreMaterialDetailActivity;
import com.LorreLio.potobase.utils.BundleHelper;
import com.LorreLio.potobase.utils.FilterLoader;
import com.LorreLio.potobase.utils.ImageSizeUtils;
import com.LorreLio.potobase.utils.ViewAssistant;
import com.LorreLio.potobase.utils.click.ClickListener;
import com.LorreLio.potobase.utils.click.DebouncedClickListener;
import com.LorreLio.potobase.utils.display.DensityUtils;
import com.LorreLio.potobase.utils.download.DownloadManager;
import com.LorreLio.potobase.utils.download.DownloadManager.DownloadStatus;
import com.LorreLio.potobase.utils.image.picasso.PicassoHolder;
import com.LorreLio.potobase.utils.network.MaterialRepository;
import com.LorreLio.potobase.widget.recyclerview.ItemSpaceDecoration;
import com.LorreLio.potobase.widget.recyclerview.WrapContentLinearLayoutManager;
import com.LorreLio.potobase.widget.trackseekbar.TrackSeekBar;
import com.LorreLio.potobase.widget.zoomlayout.CycleRingProgressBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FilterFragment extends BaseFragment implements FilterPanelCallback {

    /**
     * Download-progress subscription opened in onAttach and released in onDetach, so updates reach
     * this fragment only while it is attached.
     */
    private rx.Subscription subscription;

    private static final int[] colors = {-4579527, -892107, -10240, -10573755, -16734078, -16732702, -16745275, -13737298};
    private FilterPanel panel;
    private TrackSeekBar seekBar;
    private LinearLayout progressLayout;
    private TextView progressText;
    private ImageView okButton;

    private View frameBottomView;

    private View frameBottom;
    private FilterListener listener;
    private RecyclerView indexRecycler;
    private RecyclerView panelRecycler;
    private WrapContentLinearLayoutManager layoutManager;
    /**
     * Ids of the bundles in the most recent collectBundles result. The download observer checks it
     * to decide whether a finished download concerns a listed bundle. It is filled from the loader
     * thread and read on the main thread, hence the synchronized wrapper.
     */
    private Set<Integer> selectedIds = Collections.synchronizedSet(new HashSet<Integer>());

    /**
     * Set in onActivityCreated. The index adapter uses it for Picasso loads and to launch the
     * store detail screen, and skips the launch while it is null.
     */
    private Context context;
    private boolean firstLoad = true;

    /**
     * Called by FilterPanel when a new filter is tapped. With no listener found in
     * onActivityCreated, the change goes nowhere.
     */
    @Override
    public void applyFilter(ImageEntity sourceImage, Filter2Proxy filter2Proxy, float strength) {
        if (listener != null) {
            listener.onFilterChanged(sourceImage, filter2Proxy, strength);
        }
    }

    @Override
    public WrapContentLinearLayoutManager getLayoutManager2() {
        return layoutManager;
    }

    /**
     * Maps a 0..1 strength to the 0..100 seek bar. For example, 0.756 gives round(75.6) = 76 for
     * both the bar and the label. Because this sets progress in code, onProgressChanged sees
     * fromUser false and does not send the change back to the listener.
     */
    @Override
    public void setStrength(float strength) {
        seekBar.setProgress(Math.round(strength * 100f));
        progressText.setText("" + Math.round(strength * 100f));
    }

    public static FilterFragment newInstance() {
        return new FilterFragment();
    }

    /**
     * Picks the listener after the activity exists. The parent fragment is checked second, so it
     * wins when both the activity and the parent implement FilterListener.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getActivity() instanceof FilterListener) {
            listener = (FilterListener) getActivity();
        }
        if (getParentFragment() instanceof FilterListener) {
            listener = (FilterListener) getParentFragment();
        }
        context = getActivity();
    }


    /**
     * Listens to the app-wide download progress stream. Events are moved to the main thread
     * because handleStatus can rebuild the panel's bundles, which notifies the adapters.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        subscription = DownloadManager.observeProgress()
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onNext(Object o) {
                        handleStatus((DownloadStatus) o);
                    }

                    // Only a listed bundle that has fully completed triggers a reload. For
                    // example, progress 100 of total 100 reloads, 99 of 100 does not, and a total
                    // of 0 never does, so an empty download cannot look finished.
                    public void handleStatus(DownloadStatus status) {
                        if (selectedIds.contains(status.id)) {
                            if (status.total > 0 && status.progress == status.total) {
                                if (panel != null) {
                                    panel.setBundles(collectBundles());
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Pairs with onAttach so the stream stops calling into a detached fragment.
     */
    @Override
    public void onDetach() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        super.onDetach();
    }

    /**
     * The panel and its adapters outlive the view, so the index adapter is detached here. The
     * handler's message 1 later reattaches both adapters when it finds getAdapter() null.
     */
    @Override
    public void onDestroyView() {
        indexRecycler.setAdapter(null);
        super.onDestroyView();
    }

    /**
     * Order matters: views must be bound before listeners attach to them, and loadFilters runs
     * last because its handler messages need both recyclers and their layout managers in place.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_filter, container, false);
        bindViews(v);
        setupListeners();
        loadFilters();
        return v;
    }

    /**
     * Otto event handler: rebuilds the panel data when a refresh is posted, but only while
     * attached and once a panel exists.
     */
    @com.squareup.otto.Subscribe
    public void refresh(RefreshEvent event) {
        if (isAdded() && panel != null) {
            loadFilters();
        }
    }

    /**
     * Does the slow work off the main thread: the first call builds the FilterPanel, which runs
     * collectBundles, and setSource reads and scales the host's preview. The UI work is then
     * handed to the handler: message 2 after creating the panel, message 1 on later calls.
     */
    private void loadFilters() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                boolean createPanel = false;
                // The panel is created once and then reused, so selection, strength and pending
                // state survive later reloads.
                if (panel == null) {
                    panel = new FilterPanel(FilterFragment.this);
                    createPanel = true;
                }
                if (listener != null) {
                    panel.setSource(listener);
                }
                if (createPanel) {
                    handler.sendEmptyMessage(2);
                } else {
                    handler.sendEmptyMessage(1);
                }
            }
        }).start();
    }

    /**
     * Created when the fragment is constructed, so messages run on that thread's looper, normally
     * the main thread. Messages 1 and 2 prepare the adapters and both end by queuing message 3,
     * which scrolls to the selected filter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 3 smooth-scrolls the preview strip to the selected filter, or to position 0
            // when there is none. Any exception from starting the scroll is printed and the scroll
            // is dropped.
            if (msg.what == 3) {
                WrapContentLinearLayoutManager layoutManager = (WrapContentLinearLayoutManager) panelRecycler.getLayoutManager();
                try {
                    layoutManager.startSmoothScroll(panel.panelAdapter.prepareScroll());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Message 1 is a reload of an existing panel: it re-reads the bundles, reattaches
                // adapters that onDestroyView may have cleared, and refreshAdapters pushes the
                // panel's strength back onto the seek bar.
                if (msg.what == 1) {
                    panel.setBundles(collectBundles());
                    if (panelRecycler.getAdapter() == null) {
                        panelRecycler.setAdapter(panel.panelAdapter);
                    }
                    if (indexRecycler.getAdapter() == null) {
                        indexRecycler.setAdapter(panel.indexAdapter);
                    }
                    panel.refreshAdapters();
                } else if (msg.what == 2) {
                    //first load
                    if (panel.helper == null) {
                        // Runs when the loader thread had no listener to pass to setSource, so the
                        // panel still has no preview helper before its adapters are bound.
                        panel.setSource(listener);
                    }
                    panelRecycler.setAdapter(panel.panelAdapter);
                    indexRecycler.setAdapter(panel.indexAdapter);
                }
                // The 150 ms delay gives the recyclers time to lay out the new data before message
                // 3 computes its scroll target.
                handler.sendEmptyMessageDelayed(3, 150);
            }
        }
    };

    private void bindViews(View v) {
        panelRecycler = (RecyclerView) v.findViewById(R.id.filter_panel);
        indexRecycler = (RecyclerView) v.findViewById(R.id.filter_index);
        panelRecycler.setItemAnimator(null);

        frameBottom = findView(v, R.id.frame_bottom);
        progressLayout = (LinearLayout) findView(v, R.id.layout_progress);
        seekBar = (TrackSeekBar) findView(v, R.id.seekBar_progress);
        // With a max of 100, a progress value reads directly as a percentage of strength.
        seekBar.setMax(100);
        seekBar.setProgress(100);
        progressText = (TextView) findView(v, R.id.tv_progress);
        okButton = (ImageView) findView(v, R.id.img_ok);

        frameBottomView = findView(v, R.id.frame_bottom);
    }

    private void setupListeners() {

        setClickListeners(frameBottomView, okButton, progressText, progressLayout);
        // Kept in a field because getLayoutManager2 hands it to the index adapter, which reads the
        // preview strip's first visible item.
        layoutManager = new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        panelRecycler.setLayoutManager(layoutManager);
        panelRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Starts at -1 so the first scroll event always computes the bundle index.
            private int lastFirstPosition = -1;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                WrapContentLinearLayoutManager manager = (WrapContentLinearLayoutManager) recyclerView.getLayoutManager();
                int i = manager.findFirstVisibleItemPosition();
                // only recompute the highlighted bundle when the first visible item changes
                if (lastFirstPosition != i) {
                    lastFirstPosition = i;
                    int bundleIndex = panel.findBundleIndex(i);
                    if (panel.getIndex() != bundleIndex) {
                        panel.setIndex(bundleIndex);
                        // Any pending refresh is cancelled before posting a new one, so a fast
                        // fling queues at most one index redraw.
                        indexRecycler.removeCallbacks(refreshIndexTask);
                        indexRecycler.post(refreshIndexTask);
                    }
                }
            }
        });


        indexRecycler.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        indexRecycler.addItemDecoration(new ItemSpaceDecoration(DensityUtils.dp2px(4.0F)));

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Converts the bar back to a strength. For example, progress 37 of max 100 gives
                // 0.37, shown as "37".
                float strength = (float) progress / (float) seekBar.getMax();
                int iVal = Math.round(strength * 100f);
                // Changes are sent only when a filter is selected and the user moved the thumb.
                // Values set in code by setStrength are ignored here, so they are not echoed to
                // the listener.
                if (panel != null && panel.selectedFilter != null) {
                    if (fromUser) {
                        progressText.setText(iVal + "");
                        panel.strength = strength;
                        // Broadcasts the new strength on the EventBus inside an AspectRatio event,
                        // then tells the listener the filter changed.
                        EventBus.getInstance().post(new AspectRatio(panel.strength));
                        if (fromUser) {
                            listener.onFilterChanged(panel.imageEntity, panel.selectedFilter, panel.strength);
                        } else {
                            listener.onFilterChanging(panel.imageEntity, panel.selectedFilter, panel.strength);
                        }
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
    }

    /**
     * Builds the list in display order: local bundles sorted by id, then asset bundles that have
     * no local bundle with the same identity, then whatever BundleHelper.filterUndownloaded
     * returns for those remaining assets and the repository bundles.
     */
    private List<Filter2Bundle> collectBundles() {
        List<Filter2Bundle> list = new ArrayList<>();
        //云端素材包
        List<Filter2Bundle> downloaded = MaterialRepository.getInstance().loadFilterBundles();
        //已存在的本地素材包
        List<Filter2Bundle> local = FilterLoader.getInstance().loadLocalFilters();
        BundleHelper.getInstance().sortById(local);
        list.addAll(local);

        List<Filter2Bundle> assets = FilterLoader.getInstance().loadAssetFilters();
        List<Filter2Bundle> appendList = new ArrayList<>();
        // Collects each asset bundle whose identity matches a local one. The break stops at the
        // first match, so an asset is collected at most once.
        for (Filter2Bundle bundle : assets) {
            for (Filter2Bundle l : local) {
                try {
                    if (l.getIdentity().equals(bundle.getIdentity())) {
                        appendList.add(bundle);
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Removal happens after the loop so that assets is not changed while it is being iterated.
        assets.removeAll(appendList);

        list.addAll(assets);

        list.addAll(BundleHelper.getInstance().filterUndownloaded(assets, downloaded));

        // Refreshes the listed ids before returning, so the download observer matches against the
        // list the panel is about to show.
        updateSelectedIds(list);
        return list;
    }

    /**
     * Replaces the tracked id set with the ids of the given list. A null list leaves the set
     * unchanged.
     */
    private void updateSelectedIds(List<Filter2Bundle> list) {
        if (list != null) {
            // Locks the synchronized set itself, the same lock its contains uses, so the download
            // observer never sees the set half-cleared.
            synchronized (selectedIds) {
                selectedIds.clear();
                for (int i = 0; i < list.size(); ++i) {
                    selectedIds.add(list.get(i).getId());
                }
            }
        }
    }

    /**
     * Redraws the index strip so its chosen markers follow the bundle under the preview strip's
     * first visible item.
     */
    private Runnable refreshIndexTask = new Runnable() {
        @Override
        public void run() {
            panel.indexAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Ignored once detached or before a panel exists. A result code of 1 reloads all bundles, for
     * example after the store detail screen launched with request code 100. Any other result only
     * redraws the index strip.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!isAdded() || panel == null) {
            return;
        }
        if (resultCode == 1) {
            panel.setBundles(collectBundles());
        } else {
            panel.indexAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The OK button clears the pending state and commits through the panel's callback (this
     * fragment), which slides the index strip back in.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_ok:
                panel.pending = false;
                panel.callback.commit();
                break;
        }
    }

    /**
     * Shows the strength controls: progressLayout slides into view and the index strip moves down.
     */
    @Override
    public void reset() {
        swapPanels(progressLayout, indexRecycler);
    }

    /**
     * The reverse of reset: the index strip returns and the strength controls move down out of
     * view.
     */
    @Override
    public void commit() {
        swapPanels(indexRecycler, progressLayout);
    }

    /**
     * Runs two chained 100 ms animations. The first moves hidden from 0 down to the index bar
     * height, and only after it ends does shown rise from that height back to 0. For example, with
     * a height of 48 px, hidden ends at 48 and shown ends at 0.
     */
    private void swapPanels(final View shown, final View hidden) {
        // Does nothing while detached or when shown is already in place at translation 0, so
        // repeated commits or resets do not replay the animation.
        if (!isAdded() || shown.getTranslationY() == 0) {
            return;
        }
        final float distance = getResources().getDimension(R.dimen.index_bar_height);
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(100);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (Float) animation.getAnimatedValue();
                hidden.setTranslationY(t * distance);
            }
        });
        // The second animation starts from the first one's end listener, so the two views never
        // move at the same time.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ValueAnimator animator = ValueAnimator.ofFloat(1, 0);
                animator.setDuration(100);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float t = (Float) animation.getAnimatedValue();
                        shown.setTranslationY(t * distance);
                    }
                });
                animator.start();
            }
        });
        animator.start();
    }

    /**
     * Contract with the host: it supplies the image, preview bitmap, source URI and current filter
     * selection that setSource reads, and it receives filter and strength changes.
     */
    public interface FilterListener {
        void onFilterChanging(ImageEntity ie, Filter2Proxy selectedFilter, float strength);

        void onFilterChanged(ImageEntity ie, Filter2Proxy selectedFilter, float strength);

        ImageEntity getImageEntity();

        Bitmap getPreviewBitmap();

        Uri getSourceUri();

        Pair<Filter2Proxy, Float> getFilterSelection();
    }

    /**
     * Holds the filter state (selected filter, strength, source image, pending flag) and one
     * bundle list shared by both adapters. Preview position 0 is a leading no-filter item,
     * followed by every filter of each bundle in order. Index position 0 is the store entry,
     * followed by one entry per bundle.
     */
    public class FilterPanel {
        private PanelAdapter panelAdapter;
        private IndexAdapter indexAdapter;

        private Uri sourceUri;
        private Bitmap previewBitmap = null;
        private Filter2Proxy selectedFilter;
        private float strength;
        private ImageEntity imageEntity;
        private int position = -255;
        /**
         * Bundle index last highlighted by the scroll listener. -1 means none has been computed
         * yet.
         */
        private int index = -1;
        private FilterPanelCallback callback;
        /**
         * True while the strength controls are open for the selected filter. Tapping the selected
         * item again toggles it.
         */
        public boolean pending = false;
        /**
         * Produces filtered previews. setSource rebuilds it only when none exists or the image key
         * changes.
         */
        private FilterHelper helper;

        private List<Filter2Bundle> bundles;

        /**
         * Runs on loadFilters' background thread, so the collectBundles call here does its loading
         * off the main thread. Both item-click listeners centre the tapped item in its strip.
         */
        public FilterPanel(FilterPanelCallback callback) {
            this.callback = callback;
            this.bundles = new ArrayList<>();
            this.bundles.addAll(collectBundles());

            panelAdapter = new PanelAdapter();
            panelAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    // Centres the tapped item. For example, an item spanning 300 to 400 has its
                    // centre at 350; in a 600 px wide strip the delta is 350 - 300 = 50, so the
                    // strip scrolls 50 px right.
                    final int offset = (v.getLeft() + v.getRight()) / 2;
                    final int delta = offset - (panelRecycler.getWidth() / 2);
                    // The 150 ms delay lets the notifyDataSetChanged from the tap lay out first,
                    // so the scroll acts on the rebound items.
                    panelRecycler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            panelRecycler.smoothScrollBy(delta, 0);
                        }
                    }, 150);
                }
            });
            indexAdapter = new IndexAdapter();
            indexAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    int offset = (v.getLeft() + v.getRight()) / 2;
                    final int delta = offset - (indexRecycler.getWidth() / 2);
                    indexRecycler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            indexRecycler.smoothScrollBy(delta, 0);
                        }
                    }, 150);
                }
            });
        }

        /**
         * Reads the source image, preview and current selection from the host. With no listener,
         * the key stays empty and the existing fields are kept.
         */
        public void setSource(FilterListener listener) {
            String key = "";
            if (listener != null) {
                this.previewBitmap = listener.getPreviewBitmap();
                if (previewBitmap != null) {
                    // The preview is scaled into a square sized by layout_item_height_collage,
                    // halved on legacy devices. For example, 120 px becomes 60 px. The final width
                    // and height come from ImageSizeUtils.fitInside for that square and the
                    // bitmap's own size.
                    int width = (int) AppContext.getDimension2(R.dimen.layout_item_height_collage);
                    int height = width;
                    if (PotoApplication.isLegacyDevice()) {
                        width = (int) (width / 2f);
                        height = width;
                    }
                    int[] whs = ImageSizeUtils.fitInside(new int[]{width, height}, previewBitmap.getWidth(), previewBitmap.getHeight());
                    previewBitmap = Bitmap.createScaledBitmap(previewBitmap, whs[0], whs[1], false);
                }
                this.sourceUri = listener.getSourceUri();
                this.imageEntity = listener.getImageEntity();
                // Restores the host's saved filter and strength. Without one there is no selected
                // filter and strength returns to full, 1f.
                Pair<Filter2Proxy, Float> filterSelection = listener.getFilterSelection();
                if (filterSelection != null) {
                    this.selectedFilter = filterSelection.first;
                    this.strength = filterSelection.second;
                } else {
                    this.selectedFilter = null;
                    this.strength = 1f;
                }
                key = ImageEntity.getIdForNative(imageEntity);
            }

            // The helper source is chosen in order: the scaled preview bitmap, then the source
            // URI, then a helper built with no source.
            if (helper == null || !helper.getThumbnailKey().equals(key)) {
                if (previewBitmap != null) {
                    helper = new FilterHelper(previewBitmap, key);
                } else if (sourceUri != null) {
                    helper = new FilterHelper(sourceUri, key);
                } else {
                    helper = new FilterHelper();
                }
            }
        }

        /**
         * Redraws both strips and pushes the panel's strength onto the seek bar through the
         * callback.
         */
        public void refreshAdapters() {
            panelAdapter.notifyDataSetChanged();
            indexAdapter.notifyDataSetChanged();
            callback.setStrength(strength);
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        /**
         * Maps a preview position to a bundle index. With filter counts [3, 5], position 4 becomes
         * 3, then 3 - 3 = 0 is not negative, then 0 - 5 is negative, so the result is bundle 1.
         * Position 0 maps to bundle 0. Positions past the end return bundles.size().
         */
        private int findBundleIndex(int pos) {
            pos -= 1;//sale
            int i = 0;
            for (; i < bundles.size(); ++i) {
                Filter2Bundle bundle = bundles.get(i);
                if (bundle == null || bundle.getFilters() == null) {
                    continue;
                }
                pos = pos - bundle.getFilters().size();
                if (pos < 0) {
                    break;
                }
            }
            return i;
        }

        /**
         * Copies into the panel's own list instead of replacing it, then notifies both adapters so
         * they rebind against the new contents.
         */
        public void setBundles(List<Filter2Bundle> bundles) {
            this.bundles.clear();
            this.bundles.addAll(bundles);
            indexAdapter.notifyDataSetChanged();
            panelAdapter.notifyDataSetChanged();
        }

        public class PanelHolder extends RecyclerView.ViewHolder {
            public TextView idText;
            public ImageView previewImage;
            public View coverView;

            public PanelHolder(View v) {
                super(v);
            }
        }

        /**
         * Preview strip adapter: one leading no-filter item, then one item per filter across all
         * bundles.
         */
        private class PanelAdapter extends RecyclerView.Adapter<PanelHolder> {

            private OnItemClickListener listener;

            @Override
            public PanelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View v = AppContext.inflateLayout(R.layout.item_filter, parent, false);
                final PanelHolder holder = new PanelHolder(v);
                holder.previewImage = (ImageView) v.findViewById(R.id.item_filter_preview);
                holder.idText = (TextView) v.findViewById(R.id.filter_id);
                holder.coverView = v.findViewById(R.id.layout_cover);
                // A debounced listener, so rapid repeated taps cannot apply a filter several
                // times.
                holder.itemView.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onThrottledClick(View v) {
                        if (!isAdded()) {
                            return;
                        }
                        int position = holder.getAdapterPosition();
                        // A negative adapter position means the holder is no longer bound to an
                        // item, so the tap is ignored.
                        if (position < 0) {
                            return;
                        }
                        int sel = findSelectedPosition();
                        // Tapping the selected item again only toggles pending, which opens or
                        // closes the strength controls.
                        if (sel == holder.getAdapterPosition()) {
                            pending = !pending;
                        } else {
                            // A different item selects its filter at full strength. Position 0
                            // gives a pair with a null filter, which clears the selection. The
                            // pick is posted as a FilterSelection event, applied through the
                            // callback, and shown on the seek bar.
                            Pair<Filter2Proxy, Integer> pair = getFilterAt(holder.getAdapterPosition());
                            if (pair != null) {
                                selectedFilter = pair.first;
                                strength = 1f;
                                EventBus.getInstance().post(new FilterSelection(FilterPanel.this.position, selectedFilter));
                                FilterPanel.this.callback.applyFilter(imageEntity, selectedFilter, strength);
                                FilterPanel.this.callback.setStrength(strength);
                            }
                        }
                        // The strength controls open only for a real filter. Position 0 always
                        // commits, which returns the index strip.
                        if (pending && position != 0) {
                            FilterPanel.this.callback.reset();
                        } else {
                            FilterPanel.this.callback.commit();
                        }
                        // A full rebind moves the selection cover to the new item before the click
                        // listener centres it.
                        notifyDataSetChanged();
                        if (listener != null) {
                            listener.onItemClick(holder.itemView, holder.getAdapterPosition());
                        }
                    }
                });
                return holder;
            }

            @Override
            public void onBindViewHolder(final PanelHolder holder, final int position) {
                if (bundles == null && bundles.size() == 0) {
                    return;
                }
                // Labels the item with the bundle name plus its 1-based number in the bundle, for
                // example "Name3" for the third filter. Items with no filter show "-".
                Pair<Filter2Proxy, Integer> pair = getFilterAt(position);
                final Filter2Proxy proxy;
                if (pair == null) {
                    holder.idText.setText("-");
                    proxy = null;
                } else {
                    proxy = pair.first;
                    if (proxy == null) {
                        holder.idText.setText("-");
                    } else {
                        holder.idText.setText(proxy.getParent().getName() + pair.second);
                    }
                }
                int selectedPosition = findSelectedPosition();
                // The selected item (never position 0) shows the cover overlay instead of loading
                // a preview.
                if (selectedPosition == position && position != 0) {
                    holder.coverView.setVisibility(View.VISIBLE);
                } else {
                    holder.coverView.setVisibility(View.INVISIBLE);
                    // loadPreview may return a bitmap at once and may also answer later through
                    // the callback. Callbacks move the image onto the UI thread.
                    final Bitmap bitmap = helper.loadPreview(proxy, new FilterHelper.PreviewCallback() {
                        @Override
                        public void onLoaded(final Bitmap bitmap) {
                            // A late result is shown only if the holder still sits at the same
                            // position, so a recycled holder never receives another item's
                            // preview.
                            if (isAdded() && position == holder.getAdapterPosition() && bitmap != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        holder.previewImage.setImageBitmap(bitmap);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailed() {
                            if (isAdded()) {
                                if (position == holder.getAdapterPosition()) {
                                    // When filtering fails, the item falls back to the unfiltered
                                    // image: the scaled preview if there is one, otherwise the
                                    // source URI through Picasso, otherwise the first bundle's
                                    // cover.
                                    if (previewBitmap == null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (sourceUri != null) {
                                                    PicassoHolder.getPicasso(holder.previewImage.getContext())
                                                            .load(sourceUri)
                                                            .centerInside().fit().placeholder(R.drawable.placeholder).into(holder.previewImage);
                                                } else if (bundles != null && bundles.size() > 0 && bundles.get(0) != null) {
                                                    PicassoHolder.getPicasso(holder.previewImage.getContext())
                                                            .load(bundles.get(0).getCoverUri())
                                                            .centerInside().fit().placeholder(R.drawable.placeholder).into(holder.previewImage);
                                                }
                                            }
                                        });
                                    } else {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                holder.previewImage.setImageBitmap(previewBitmap);
                                            }
                                        });

                                    }
                                }
                            }
                        }
                    });
                    // Shows the bitmap returned at once. A null return clears the recycled
                    // holder's old image until a callback arrives.
                    holder.previewImage.setImageBitmap(bitmap);
                }
            }

            /**
             * Maps a preview position to its filter and 1-based number. With filter counts [3, 5],
             * position 6 becomes 5, which is 2 after the first bundle, so it returns bundle 1's
             * filter at index 2 with number 3. Position 0 returns a null filter once a bundle with
             * a filter list is reached. Positions past the end return null.
             */
            private Pair<Filter2Proxy, Integer> getFilterAt(int position) {
                position -= 1;
                if (bundles != null) {
                    for (Filter2Bundle bundle : bundles) {
                        if (bundle == null || bundle.getFilters() == null) {
                            continue;
                        }
                        if (position < 0) {
                            return new Pair<>(null, 0);
                        }
                        if (position < bundle.getFilters().size()) {
                            return new Pair<>(bundle.getFilters().get(position), ++position);
                        }
                        position = position - bundle.getFilters().size();
                    }
                }
                return null;
            }

            /**
             * Counts every filter in every bundle plus one for the leading item. A null list still
             * gives 1.
             */
            @Override
            public int getItemCount() {
                if (bundles == null) {
                    return 1;
                }
                int count = 0;
                for (Filter2Bundle bundle : bundles) {
                    if (bundle == null || bundle.getFilters() == null) {
                        continue;
                    }
                    count += bundle.getFilters().size();
                }
                return count + 1;
            }

            /**
             * The inverse of getFilterAt: it walks the filters from position 1 and returns the
             * first one equal to the selection, or -1 when nothing is selected or nothing matches.
             */
            public int findSelectedPosition() {
                if (selectedFilter == null || bundles == null) {
                    return -1;
                }
                int count = 1;
                Filter2Proxy filter = selectedFilter;
                for (Filter2Bundle bundle : bundles) {
                    if (bundle == null || bundle.getFilters() == null) {
                        continue;
                    }
                    for (Filter2Proxy p : bundle.getFilters()) {
                        if (filter.equals(p)) {
                            return count;
                        } else {
                            ++count;
                        }
                    }
                }
                return -1;
            }

            public void setOnItemClickListener(OnItemClickListener listener) {
                this.listener = listener;
            }

            /**
             * Scroller used by message 3 to bring the selected filter into view.
             */
            LinearSmoothScroller smoothScroller = new LinearSmoothScroller(panelRecycler.getContext()) {

                @Override
                public PointF computeScrollVectorForPosition(int targetPosition) {
                    return ((WrapContentLinearLayoutManager) panelRecycler.getLayoutManager()).computeScrollVectorForPosition(targetPosition);
                }

                // keeps the target item centred in the panel
                @Override
                public int calculateDxToMakeVisible(View view, int snapPreference) {
                    RecyclerView.LayoutManager layoutManager = getLayoutManager();
                    int result = 0;
                    if (layoutManager != null && layoutManager.canScrollHorizontally()) {
                        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view
                                .getLayoutParams();
                        final int left = layoutManager.getDecoratedLeft(view) - params.leftMargin;
                        final int right = layoutManager.getDecoratedRight(view) + params.rightMargin;
                        // Widens the target on both sides so that fitting it places the item in
                        // the middle. For example, a 1080 px strip with 200 px items gives an
                        // offset of 540 - 100 = 440.
                        int offset = (int) ((panelRecycler.getWidth() / 2) - (AppContext.getDimension2(R.dimen.filter_item_width) / 2f));
                        result = calculateDtToFit(left - offset, right + offset, layoutManager.getPaddingLeft(),
                                layoutManager.getWidth() - layoutManager.getPaddingRight(), snapPreference);
                    }
                    return result;
                }
            };

            /**
             * Aims at the selected filter, or at position 0 when the selection is missing or out
             * of range.
             */
            public LinearSmoothScroller prepareScroll() {
                int position = findSelectedPosition();
                if (position >= 0 && position < getItemCount()) {
                    smoothScroller.setTargetPosition(position);
                } else {
                    smoothScroller.setTargetPosition(0);
                }
                return smoothScroller;
            }
        }

        /**
         * Index strip row. It keeps its own download subscription, which rebinding and recycling
         * release.
         */
        private class IndexHolder extends RecyclerView.ViewHolder {
            public TextView titleView;
            public ImageView galleryImage;
            public ImageView chosenImage;

            public ImageView needBuyImage;
            rx.Subscription subscription;
            CycleRingProgressBar progressRing;


            public IndexHolder(View v) {
                super(v);
                titleView = (TextView) v.findViewById(R.id.filter_title);
                galleryImage = (ImageView) v.findViewById(R.id.filter_img_gallery);
                chosenImage = (ImageView) v.findViewById(R.id.filter_img_chosen);
                needBuyImage = (ImageView) v.findViewById(R.id.filter_img_needBuy);
                progressRing = (CycleRingProgressBar) v.findViewById(R.id.progress_bar);
            }

        }

        /**
         * Index strip adapter: position 0 is the store entry, and each later position p shows
         * bundle p - 1.
         */
        private class IndexAdapter extends RecyclerView.Adapter<IndexHolder> {

            private OnItemClickListener itemClickListener;

            @Override
            public IndexHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                if (viewType == 0) {
                    return new SaleIndexHolder(AppContext.inflateLayout(R.layout.item_sale_index, parent, false));
                }
                return new IndexHolder(AppContext.inflateLayout(R.layout.item_filter_index, parent, false));
            }

            /**
             * Stops the row's progress updates when its view is recycled, so a reused row is not
             * updated for an old bundle.
             */
            @Override
            public void onViewRecycled(IndexHolder holder) {
                super.onViewRecycled(holder);
                if (holder.subscription != null && !holder.subscription.isUnsubscribed()) {
                    holder.subscription.unsubscribe();
                }
            }

            @Override
            public void onBindViewHolder(final IndexHolder holder, int position) {
                if (bundles == null || bundles.size() == 0) {
                    return;
                }
                // The store entry configures itself in its constructor, so there is nothing to
                // bind.
                if (holder instanceof SaleIndexHolder) {
                    return;
                }
                // Releases the previous bundle's subscription before this row is reused for
                // another bundle.
                if (holder.subscription != null && !holder.subscription.isUnsubscribed()) {
                    holder.subscription.unsubscribe();
                }
                holder.subscription = null;
                holder.progressRing.setVisibility(View.INVISIBLE);
                // Server-origin bundles show the need-buy marker, their icon and no title, and
                // tapping them opens the store detail screen.
                if (bundles.get(toBundleIndex(position)).getOriginType() == MaterialOriginType.OriginType.ORIGIN_SERVER) {
                    holder.needBuyImage.setVisibility(View.VISIBLE);
                } else {
                    holder.needBuyImage.setVisibility(View.GONE);
                }
                // Marks the bundle under the preview strip's first visible item, using the same
                // mapping as the scroll listener.
                if (toBundleIndex(position) == findBundleIndex(callback.getLayoutManager2().findFirstVisibleItemPosition())) {
                    holder.chosenImage.setVisibility(View.VISIBLE);
                } else {
                    holder.chosenImage.setVisibility(View.GONE);
                }
                if (bundles.get(toBundleIndex(position)).getOriginType() == MaterialOriginType.OriginType.ORIGIN_SERVER) {
                    PicassoHolder.getPicasso(context).load(bundles.get(toBundleIndex(position)).getIcon())
                            .placeholder(R.drawable.placeholder).fit().into(holder.galleryImage);
                    holder.titleView.setText("");

                    final int bundleId = bundles.get(toBundleIndex(position)).getId();
                    // A non-null status means this bundle has a download tracked, so the row swaps
                    // the need-buy marker for a half-transparent progress ring.
                    DownloadStatus status = DownloadManager.getInstance().getProgress(bundleId);
                    if (status != null) {
                        holder.needBuyImage.setVisibility(View.INVISIBLE);
                        holder.progressRing.setVisibility(View.VISIBLE);
                        holder.progressRing.setAlpha(0.5f);
                        // Shows the fraction already downloaded. For example, 30 of 120 gives
                        // 0.25.
                        holder.progressRing.setProgress((float) status.progress / (float) status.total);
                        // Each row follows only its own bundle id on the shared progress stream.
                        holder.subscription = DownloadManager.observeProgress()
                                .subscribe(new rx.Subscriber() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable throwable) {

                                    }

                                    @Override
                                    public void onNext(Object o) {
                                        handleStatus((DownloadStatus) o);
                                    }

                                    public void handleStatus(DownloadStatus status) {
                                        if (status.id == bundleId) {
                                            float p = (float) status.progress / (float) status.total;
                                            holder.progressRing.setProgress(p);
                                        }
                                    }

                                });
                    }

                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (context != null) {
                                // Launches with request code 100, so the result reaches this
                                // fragment's onActivityResult.
                                StoreMaterialDetailActivity.launchForResult(context, FilterFragment.this,
                                        bundles.get(holder.getAdapterPosition() - 1).getId(), 100);
                            }
                            if (itemClickListener != null) {
                                itemClickListener.onItemClick(holder.itemView, holder.getAdapterPosition());
                            }
                        }
                    });
                } else {
                    // Bundles already available show their name and sample image, or their cover
                    // when there is no sample. Tapping one scrolls the preview strip to that
                    // bundle's first filter.
                    Filter2Bundle bundle = getBundleAt(position);
                    holder.titleView.setText(bundle.getName());
                    Uri uri = bundle.getSampleUri();
                    if (uri == null) {
                        uri = bundle.getCoverUri();
                    }
                    PicassoHolder.getPicasso(holder.galleryImage.getContext()).load(uri).fit().into(holder.galleryImage);
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (holder.getAdapterPosition() >= 0 && holder.getAdapterPosition() < getItemCount()) {
                                if (holder.getAdapterPosition() != 0 && bundles != null) {
                                    // scrollToPositionWithOffset with offset 0 places that first
                                    // filter at the strip's left edge.
                                    int delta = getScrollPosition(holder.getAdapterPosition());
                                    callback.getLayoutManager2().scrollToPositionWithOffset(delta, 0);
                                }
                                notifyDataSetChanged();
                                if (itemClickListener != null) {
                                    itemClickListener.onItemClick(holder.itemView, holder.getAdapterPosition());
                                }
                            }
                        }
                    });
                }


            }

            /**
             * View type 0 is the store entry at position 0; every other position is a bundle row.
             */
            @Override
            public int getItemViewType(int position) {
                if (position == 0) {
                    return 0;
                } else {
                    return 1;
                }
            }

            /**
             * Position 0 is the store entry, so bundle indices are one lower than adapter
             * positions.
             */
            private int toBundleIndex(int adapterPosition) {
                return adapterPosition - 1;
            }

            private Filter2Bundle getBundleAt(int adapterPosition) {
                int index = toBundleIndex(adapterPosition);
                return bundles.get(index);
            }

            @Override
            public int getItemCount() {
                return bundles == null ? 1 : bundles.size() + 1;
            }

            public void setOnItemClickListener(OnItemClickListener itemClickListener) {
                this.itemClickListener = itemClickListener;
            }

            /**
             * Finds the preview position of a bundle's first filter: 1 for the leading item, plus
             * the filter counts of all bundles before it. With counts [3, 5], index position 2
             * gives 1 + 3 = 4. Math.min caps the loop at the list size.
             */
            private int getScrollPosition(int position) {
                int delta = 0;
                if (bundles != null) {
                    delta = 1;
                    for (int i = 0; i < Math.min(bundles.size(), position - 1); ++i) {
                        delta += bundles.get(i).getFilters().size();
                    }
                }
                return delta;
            }
        }


        /**
         * Store entry row: sets the background colour of layout_more and opens the store's main
         * screen on click while the fragment is attached.
         */
        private class SaleIndexHolder extends IndexHolder {

            public SaleIndexHolder(View v) {
                super(v);
                ViewAssistant.getInstance().setBackgroundColor(findView(v, R.id.layout_more),
                        Color.parseColor("#FF0E52"));
                v.setOnClickListener(new ClickListener() {
                    @Override
                    public void onViewClick(View v) {
                        if (isAdded()) {
                            StoreMainActivity.start(getActivity());
                        }
                    }
                });
            }

        }

    }


}
