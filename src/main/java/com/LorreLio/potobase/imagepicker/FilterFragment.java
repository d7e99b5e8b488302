/*
 * Shows a horizontal camera filter strip: a "No Filter" item at position 0, then every filter
 * flattened from the host's bundles, then one store entry per server-origin bundle. The host
 * activity or parent fragment implements FilterCallback, supplying the FilterBrowser data and
 * aspect ratio and receiving selections and preview toggles. onCreateView seeds the list, then
 * loadFiltersAsync copies bundles on a worker thread and messages the handler: 1 builds the
 * adapter, 2 refreshes it, and either one schedules 3, a smooth scroll to the selected filter 150
 * ms later. Finished downloads, store results and Otto RefreshEvent or UpdateEvent all refill the
 * shared bundle list through setFilters on the UI thread.
 */
package com.LorreLio.potobase.imagepicker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.base.AppContext;
import com.LorreLio.potobase.base.BaseFragment;
import com.LorreLio.potobase.d.RefreshEvent;
import com.LorreLio.potobase.d.UpdateEvent;
import com.LorreLio.potobase.editor.utils.FilterHelper;
import com.LorreLio.potobase.entity.Filter2Bundle;
import com.LorreLio.potobase.entity.Filter2Proxy;
import com.LorreLio.potobase.entity.MaterialOriginType;
import com.LorreLio.potobase.newcollage.view.OnItemClickListener;
import com.LorreLio.potobase.shop.view.StoreMaterialDetailActivity;
import com.LorreLio.potobase.utils.click.DebouncedClickListener;
import com.LorreLio.potobase.utils.download.DownloadManager;
import com.LorreLio.potobase.utils.image.picasso.PicassoHolder;
import com.LorreLio.potobase.utils.filter.FilterBrowser;
import com.LorreLio.potobase.widget.recyclerview.WrapContentLinearLayoutManager;
import com.LorreLio.potobase.widget.zoomlayout.CycleRingProgressBar;
import com.prilalio.PotoCameraActivity;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;

public class FilterFragment extends BaseFragment {
    private final String simpleName = getClass().getSimpleName();
    /**
     * Request code for the store detail screen opened from a bundle entry; its result comes back
     * through onActivityResult.
     */
    private final int detailRequestCode = 100;
    /**
     * Sentinel index meaning no filter is chosen, stored in FilterBrowser and mapped to strip
     * position 0 by adding 1.
     */
    private final int noSelection = -1;
    private RecyclerView recyclerView;
    private WrapContentLinearLayoutManager layoutManager;
    /**
     * Set in onAttach; when both the activity and the parent fragment implement FilterCallback,
     * the parent fragment wins because it is assigned second.
     */
    private FilterCallback callback;

    private FilterAdapter adapter;
    /**
     * Set only by refresh(); once true, every later loadFiltersAsync sends message 2 (refresh the
     * existing adapter) instead of 1.
     */
    private boolean needsReload;
    /**
     * Last filter chosen by tapping; getSelectedPosition searches for it, so until the first tap
     * prepareScroll targets position 0.
     */
    private Filter2Proxy selectedFilter;
    /**
     * Preview state reported to the host; flipped by tapping the already-selected filter and
     * forced false when "No Filter" applies.
     */
    private boolean previewVisible;

    private FilterHelper bitmapLoader;
    private Context activityContext;

    /**
     * Fragment-side bundle list, refilled in place on the UI thread; the adapter keeps its own
     * copies made in fillLists.
     */
    private List<Filter2Bundle> bundles;
    /**
     * Ids of the current bundles; the download subscription reloads only when a finished
     * download's id is in this set.
     */
    private Set<Integer> bundleIds = new HashSet<>();
    private Subscription subscription;

    /**
     * True after "No Filter" is tapped, or after back or close finds no selection; it shows the
     * cover on the original item and is cleared by tapping a filter.
     */
    private boolean noFilterSelected;

    public static FilterFragment newInstance() {
        FilterFragment fragment = new FilterFragment();
        return fragment;
    }

    public FilterFragment() {
        // Required empty public constructor
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() instanceof FilterCallback) {
            callback = (FilterCallback)getActivity();
        }
        if (getParentFragment() instanceof FilterCallback) {
            callback = (FilterCallback)getParentFragment();
        }
        activityContext = getActivity();

        if (callback != null) {
            // Reports the current preview state at attach time; on a fresh fragment this is false.
            callback.onPreviewToggled(previewVisible);
        }

        // Observes download progress on the main thread for the fragment's attached lifetime;
        // onDetach unsubscribes.
        subscription = DownloadManager.observeProgress()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object downloadStatus) {
                        onProgress((DownloadManager.DownloadStatus) downloadStatus);
                    }

                    // A download counts as finished only when total is positive and progress
                    // equals it, e.g. 100 of 100 reloads, while 0 of 0 is ignored.
                    public void onProgress(DownloadManager.DownloadStatus downloadStatus) {
                        if (bundleIds.contains(downloadStatus.id)) {
                            if (downloadStatus.total > 0 && downloadStatus.progress == downloadStatus.total) {
                                reloadFilters();
                            }
                        }
                    }
                });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_camera_filter, container, false);
        // Order matters: the RecyclerView must exist before the layout manager is attached, and
        // initFilters creates the bundle list and bitmap loader that the async load and the binds
        // use.
        initRecyclerView(view);
        initLayoutManager();
        initFilters();
        loadFiltersAsync();
        // The wide ratio gets no background drawable; any other ratio gets plain white, matching
        // the dark and light item themes chosen in onBindViewHolder.
        if (this.callback.getAspectRatio() == 1.7777778F) {
            view.setBackgroundDrawable(null);
        } else {
            view.setBackgroundColor(Color.WHITE);
        }
        return view;
    }

    private boolean isWideRatio() {
        return callback.getAspectRatio() == 1.7777778F;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!isAdded()) {
            return;
        }
        // A purchase flagged statically by the store screen, or result code 1, triggers a full
        // reload; otherwise a rebind refreshes item state.
        if (StoreMaterialDetailActivity.isBought || resultCode == 1) {
            reloadFilters();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDetach() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        super.onDetach();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int viewId = view.getId();
    }


    /**
     * Seeds the list synchronously with whatever bundles the host already holds; loadFiltersAsync
     * later replaces this content.
     */
    private void initFilters() {
        bundles = new ArrayList<>();
        bitmapLoader = new FilterHelper();

        if (hasFilterData()) {
            this.bundles.addAll(callback.getFilterData().getBundles());
        }
    }

    @Subscribe
    public void updateData(UpdateEvent events) {
        // Otto subscriber that refills the list from the host's current bundles and rebuilds the
        // id set.
        if (callback != null) {
            setFilters(callback.getFilterData().getBundles());
            collectBundleIds();
        }
    }

    private void reloadFilters() {
        if (callback != null) {
            // Asks FilterBrowser to load, and on completion rereads getBundles instead of using
            // the listener's argument.
            callback.getFilterData().load(new FilterBrowser.OnBundlesLoadedListener() {
                @Override
                public void onBundlesLoaded(List<Filter2Bundle> bundles) {
                    setFilters(callback.getFilterData().getBundles());
                    collectBundleIds();
                }
            });
        }
    }

    private boolean hasFilterData() {
        // Guards each level of the chain, so initFilters leaves the list empty when the host or
        // its data is missing.
        return callback != null && callback.getFilterData() != null && callback.getFilterData().getBundles() != null;
    }

    /**
     * Copies the bundles on a worker thread, then hands control to the handler. The shared list
     * and id set are refilled on the UI thread.
     */
    private void loadFiltersAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The check runs once on the worker thread; if the fragment is not added, nothing
                // is posted and no adapter message is sent.
                if (isAdded()) {
                    final List<Filter2Bundle> loaded = new ArrayList<>(callback.getFilterData().getBundles());
                    // This runnable and the message below go to the same handler's queue, so the
                    // list is refilled before message 1 or 2 is handled.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            bundles.clear();
                            bundles.addAll(loaded);
                            collectBundleIds();
                        }
                    });
                    if (needsReload) {
                        handler.sendEmptyMessage(2);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                }
            }
        }).start();
    }

    private void initRecyclerView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.filter_panel);
        recyclerView.setItemAnimator(null);
    }

    private void initLayoutManager() {
        layoutManager = new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Rebuilds the id set from scratch, so ids of bundles that were removed do not linger.
     */
    private void collectBundleIds() {
        List<Filter2Bundle> localBundle = bundles;
        if (localBundle != null) {
            bundleIds.clear();
            for (int i = 0; i < localBundle.size(); i++) {
                bundleIds.add(localBundle.get(i).getId());
            }
        }
    }

    /**
     * Dispatches on message codes: 3 scrolls, 1 creates the adapter, 2 refreshes it; both 1 and 2
     * end by scheduling 3.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 3) {
                WrapContentLinearLayoutManager layoutManager = (WrapContentLinearLayoutManager)recyclerView.getLayoutManager();
                try {
                    // prepareScroll targets the selected filter's position or 0; any exception
                    // from the scroll is printed and dropped.
                    layoutManager.startSmoothScroll(adapter.prepareScroll());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (msg.what == 1) {
                    // The adapter copies the fragment's list at this point; later changes reach it
                    // only through updateBundles.
                    adapter = new FilterAdapter(bundles);
                    adapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            centerView(view);
                        }
                    });
                    recyclerView.setAdapter(adapter);
                } else if (msg.what == 2) {
                    // Already on the UI thread here, so runOnUiThread inside setFilters runs at
                    // once and collectBundleIds sees the new list.
                    setFilters(callback.getFilterData().getBundles());
                    collectBundleIds();
                    if (recyclerView.getAdapter() == null) {
                        recyclerView.setAdapter(adapter);
                    }
                }
                // The 150 ms delay lets the newly set or updated adapter lay out before the scroll
                // target is computed.
                handler.sendEmptyMessageDelayed(3, 150);
            }
        }
    };

    /**
     * Scrolls so the view's centre lands mid-strip: left 300 and right 500 give centre 400; with
     * width 1080 the offset is 540, so it scrolls by -140. Both values are measured now and used
     * 150 ms later.
     */
    private void centerView(View view) {
        if (view != null) {
            final int center = (view.getLeft() + view.getRight()) / 2;
            final int offset = recyclerView.getWidth() / 2;
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerView.smoothScrollBy(center - offset, 0);
                }
            }, 150);
        }
    }


    /**
     * Rebinds all items, then brings the selected filter into view; the +1 skips the "No Filter"
     * slot, so noSelection (-1) maps to position 0.
     */
    private void scrollToSelected() {
        adapter.notifyDataSetChanged();
        View view = layoutManager.findViewByPosition(getSelectedIndex() + 1);
        if (view != null) {
            centerView(view);
        } else {
            // An item that is not laid out cannot be centred, so it is jumped to the start edge
            // instead.
            layoutManager.scrollToPositionWithOffset(getSelectedIndex() + 1, 0);
        }
    }

    private int getSelectedIndex() {
        // Falls back to noSelection when there is no host or no filter data.
        return callback != null && callback.getFilterData() != null ? callback.getFilterData().getSelectedIndex() : noSelection;
    }

    @Subscribe
    public void refresh(RefreshEvent event) {
        if (isAdded()) {
            // Switches the pending load to the refresh path (message 2) instead of building a new
            // adapter.
            needsReload = true;
            loadFiltersAsync();
        }
    }

    /**
     * Contract for the host: it supplies filter data and the aspect ratio and receives selection
     * and preview changes.
     */
    public interface FilterCallback {
        void onFilterSelected(Filter2Proxy proxy);
        void onPreviewToggled(boolean visible);
        FilterBrowser getFilterData();
        float getAspectRatio();
    }

    /**
     * Returns false when not attached, true otherwise; it expects the handler to have created the
     * adapter already, since scrollToSelected rebinds through it.
     */
    public boolean onBackPressed() {
        if (!isAdded()) {
            return false;
        }

        noFilterSelected = false;
        scrollToSelected();
        // With nothing selected, the strip shows "No Filter" as chosen and the host is told to
        // hide the preview.
        if (callback != null && callback.getFilterData() != null && getSelectedIndex() == noSelection) {
            noFilterSelected = true;
            previewVisible = false;
            callback.onPreviewToggled(previewVisible);
        }
        return true;
    }

    /**
     * Same steps and return values as onBackPressed: rebind, scroll to the selection, and fall
     * back to "No Filter" when none is set.
     */
    public boolean onCloseFilter() {
        if (!isAdded()) {
            return false;
        }

        noFilterSelected = false;
        scrollToSelected();
        if (callback != null && callback.getFilterData() != null && getSelectedIndex() == noSelection) {
            noFilterSelected = true;
            previewVisible = false;
            callback.onPreviewToggled(previewVisible);
        }
        return true;
    }

    public void setFilters(final List<Filter2Bundle> bundles) {
        // Mutates the shared list on the UI thread so it never changes under the adapter during
        // layout; updateBundles also scrolls the strip back to the start.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FilterFragment.this.bundles.clear();
                FilterFragment.this.bundles.addAll(bundles);
                if (FilterFragment.this.adapter != null) {
                    FilterFragment.this.adapter.updateBundles(FilterFragment.this.bundles);
                }
            }
        });
    }

    /**
     * Positions run: 0 is "No Filter", 1 to filters.size() are flattened filters, and the rest are
     * server bundles. Bundles A (3 filters, local) and B (2 filters, server) give 5 filters and 1
     * bundle entry, a count of 7, with position 6 showing B.
     */
    private class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public List<Filter2Bundle> bundles = new ArrayList<>();
        // only bundles whose origin is the server
        public List<Filter2Bundle> serverBundles = new ArrayList<>();
        public List<Filter2Proxy> filters = new ArrayList<>();

        private final int typeOriginal = 0;
        private final int typeBundle = 1;
        private final int typeItem = 2;

        private OnItemClickListener clickListener;

        /**
         * Scroller used by message 3; it centres its target instead of just making it visible.
         */
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return ((WrapContentLinearLayoutManager)recyclerView.getLayoutManager()).computeScrollVectorForPosition(targetPosition);
            }

            @Override
            public int calculateDxToMakeVisible(View view, int snapPreference) {
                int dx = 0;
                RecyclerView.LayoutManager layoutManager = getLayoutManager();
                if (layoutManager == null || !layoutManager.canScrollHorizontally()) {
                    return dx;
                }

                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                final int left = layoutManager.getDecoratedLeft(view) - layoutParams.leftMargin;
                final int right = layoutManager.getDecoratedRight(view) + layoutParams.rightMargin;
                // Half the strip width minus half an item width; widening the item bounds by this
                // on both sides makes "fit inside the strip" mean "centred".
                final int offset = (int)(recyclerView.getWidth() / 2 - AppContext.getDimension2(R.dimen.filter_item_width) / 2.0F);
                final int start = left - offset;
                final int end = right + offset;
                final int dtStart = layoutManager.getPaddingLeft();
                final int dtEnd = layoutManager.getWidth() - layoutManager.getPaddingRight();
                // Width 1080 and item width 200 give offset 440; an item at 700 to 900 becomes 260
                // to 1340, so dx is -260 and the item's centre moves from 800 to 540, the middle.
                dx = calculateDtToFit(start, end, dtStart, dtEnd, snapPreference);
                return dx;
            }
        };


        public FilterAdapter(final List<Filter2Bundle> bundles) {
            fillLists(bundles);
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.clickListener = listener;
        }

        /**
         * Refills the lists, rebinds everything and returns to the first item when any bundle
         * exists.
         */
        public void updateBundles(final List<Filter2Bundle> bundles) {
            fillLists(bundles);
            notifyDataSetChanged();
            if (this.bundles.size() > 0 && layoutManager != null) {
                layoutManager.scrollToPosition(0);
            }
        }

        /**
         * this.bundles must be filled first because getServerBundles and flattenFilters both read
         * it.
         */
        private void fillLists(final List<Filter2Bundle> bundles) {
            this.bundles.clear();
            this.bundles.addAll(bundles);
            this.serverBundles.clear();
            this.serverBundles.addAll(getServerBundles());
            this.filters.clear();
            this.filters.addAll(flattenFilters());
        }

        @Override
        public int getItemViewType(int position) {
            // Positions past the filter range fall through to the bundle type.
            if (position == 0) {
                // typeOriginal
                return typeOriginal;
            } else if (toFilterIndex(position) < filters.size()) {
                // typeItem
                return typeItem;
            }
            // typeBundle
            return typeBundle;
        }

        @Override
        public int getItemCount() {
            // The extra 1 is the "No Filter" item; a null bundle list would leave only that item.
            return bundles == null ? 1 : filters.size() + serverBundles.size() + 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            switch (viewType) {
                case typeOriginal:
                    holder = new OriginalViewHolder(AppContext.inflateLayout(R.layout.item_camera_filter_original_item, parent, false));
                    break;

                case typeBundle:
                    holder = new BundleViewHolder(AppContext.inflateLayout(R.layout.item_camera_filter_bundle, parent, false));
                    break;

                case typeItem:
                    holder = new FilterViewHolder(AppContext.inflateLayout(R.layout.item_camera_filter_bundle_item, parent, false));
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            if (bundles == null) {
                return;
            }

            final int bundleIndex;
            final int filterIndex;

            filterIndex = toFilterIndex(position);
            // The item theme is chosen again on every bind because recycled holders may carry the
            // other theme.
            if (isWideRatio()) {
                PotoCameraActivity.uiThemeDark(holder.itemView);
            } else {
                PotoCameraActivity.uiThemeLight(holder.itemView);
            }
            if (holder instanceof OriginalViewHolder) {
                final OriginalViewHolder originalViewHolder = (OriginalViewHolder) holder;

                // decide the "no filter" item's selection state
                if (noFilterSelected || getSelectedIndex() == noSelection) {
                    originalViewHolder.labelText.setTextColor(getResources().getColor(R.color.black));
                    originalViewHolder.coverImage.setVisibility(View.VISIBLE);
                } else {
                    originalViewHolder.labelText.setTextColor(getResources().getColor(R.color.black));
                    originalViewHolder.coverImage.setVisibility(View.INVISIBLE);
                }
                originalViewHolder.labelText.setText("No Filter");
                if (isWideRatio()) {
                    originalViewHolder.labelText.setTextColor(Color.WHITE);
                } else {
                    originalViewHolder.labelText.setTextColor(Color.BLACK);
                }
                originalViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Ignored when "No Filter" is already active; otherwise it hides the
                        // preview, clears the stored index, rebinds and reports a null filter to
                        // the host.
                        if (!noFilterSelected) {
                            noFilterSelected = true;

                            if (callback != null) {
                                previewVisible = false;
                                callback.onPreviewToggled(previewVisible);
                            }
                            callback.getFilterData().setSelectedIndex(noSelection);
                            FilterAdapter.this.notifyDataSetChanged();
                            if (callback != null) {
                                callback.onFilterSelected(null);
                            }
                        }
                    }
                });
            } else if (holder instanceof BundleViewHolder) {
                final BundleViewHolder bundleViewHolder = (BundleViewHolder) holder;
                // Holders are recycled, so the previous item's progress subscription is dropped
                // before the view shows another bundle.
                if (bundleViewHolder.subscription != null) {
                    bundleViewHolder.subscription.unsubscribe();
                }
                bundleViewHolder.subscription = null;
                bundleViewHolder.progressBar.setVisibility(View.INVISIBLE);
                bundleViewHolder.coverView.setVisibility(View.INVISIBLE);
                bundleViewHolder.needBuyImage.setVisibility(View.VISIBLE);
                // Subtracting the filter count turns the item index into an index into
                // serverBundles: filterIndex 5 with 5 filters gives bundle 0.
                bundleIndex = filterIndex - filters.size();
                PicassoHolder
                        .getPicasso(activityContext)
                        .load(serverBundles.get(bundleIndex).getIcon())
                        .placeholder(R.drawable.placeholder)
                        .fit()
                        .into(bundleViewHolder.previewImage);

                bundleViewHolder.labelText.setTextColor(getResources().getColor(R.color.black));

                // An empty full name falls back to the short name.
                String fullName = serverBundles.get(bundleIndex).getFullname();
                if (TextUtils.isEmpty(fullName)) {
                    fullName = serverBundles.get(bundleIndex).getName();
                }
                bundleViewHolder.labelText.setText(fullName);
                if (isWideRatio()) {
                    bundleViewHolder.labelText.setTextColor(Color.WHITE);
                } else {
                    bundleViewHolder.labelText.setTextColor(Color.BLACK);
                }
                final int bundleId = serverBundles.get(bundleIndex).getId();
                DownloadManager.DownloadStatus status = DownloadManager.getInstance().getProgress(bundleId);
                // A download in progress replaces the buy badge with a half-transparent ring; 30
                // of 120 shows 0.25.
                if (status != null) {
                    bundleViewHolder.needBuyImage.setVisibility(View.INVISIBLE);
                    bundleViewHolder.progressBar.setVisibility(View.VISIBLE);
                    bundleViewHolder.progressBar.setAlpha(0.5f);
                    bundleViewHolder.progressBar.setProgress(status.progress / (float) status.total);
                    bundleViewHolder.subscription = DownloadManager.observeProgress()
                            .subscribe(new Subscriber() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onNext(Object downloadStatus) {
                                    onProgress((DownloadManager.DownloadStatus) downloadStatus);
                                }

                                public void onProgress(DownloadManager.DownloadStatus downloadStatus) {
                                    // The shared progress stream carries every download, so only
                                    // updates for this item's bundle id move the ring.
                                    if (downloadStatus.id == bundleId) {
                                        float progress = downloadStatus.progress / (float) downloadStatus.total;
                                        bundleViewHolder.progressBar.setProgress(progress);
                                    }
                                }
                            });
                }

                bundleViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (activityContext != null) {
                            if (serverBundles != null) {
                                // Opens the store detail for result; onActivityResult then reloads
                                // or rebinds when it returns.
                                StoreMaterialDetailActivity.launchForResult(activityContext, FilterFragment.this, serverBundles.get(bundleIndex).getId(), detailRequestCode);
                            }
                        }
                        if (clickListener != null) {
                            clickListener.onItemClick(bundleViewHolder.itemView, bundleViewHolder.getAdapterPosition());
                        }
                    }
                });
            } else if (holder instanceof FilterViewHolder) {
                final FilterViewHolder filterHolder = (FilterViewHolder) holder;

                final Filter2Proxy filter = filters.get(filterIndex);
                // The label prefers the parent bundle's full name, falls back to the filter's own
                // name, and then appends its number within the bundle.
                String fullName = filter.getParent().getFullName();
                if (TextUtils.isEmpty(fullName)) {
                    fullName = filter.getName();
                }
                if (filter != null) {
                    // findFilterPosition is 1-based within the bundle: with bundles of 3 and 4
                    // filters, filterIndex 4 is the second filter of the second bundle, so the
                    // label ends in 2.
                    filterHolder.labelText.setText(fullName + findFilterPosition(filterIndex));
                }
                if (getSelectedIndex() == filterIndex) {
                    filterHolder.coverLayout.setVisibility(View.VISIBLE);
                    filterHolder.labelText.setTextColor(getResources().getColor(R.color.black));
                } else {
                    filterHolder.coverLayout.setVisibility(View.INVISIBLE);
                    filterHolder.labelText.setTextColor(getResources().getColor(R.color.black));
                }
                if (isWideRatio()) {
                    filterHolder.labelText.setTextColor(Color.WHITE);
                } else {
                    filterHolder.labelText.setTextColor(Color.BLACK);
                }
                // The placeholder is shown first, so a recycled holder never keeps the previous
                // filter's preview while loading.
                filterHolder.previewImage.setImageResource(R.drawable.placeholder);
                final Bitmap bitmap = bitmapLoader.loadPreview(filter, new FilterHelper.PreviewCallback() {
                    @Override
                    public void onLoaded(final Bitmap bm) {
                        // Applied only if the holder still shows the same position; a holder
                        // recycled meanwhile keeps its new image.
                        if(isAdded() && position == filterHolder.getAdapterPosition() && bm != null){
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    filterHolder.previewImage.setImageBitmap(bm);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailed() {
                        if(isAdded()){
                            getActivity().runOnUiThread(new Runnable(){
                                @Override
                                public void run(){
                                    filterHolder.previewImage.setImageResource(R.drawable.placeholder);
                                }
                            });
                        }
                    }
                });

                // A bitmap returned directly from loadPreview is shown at once without waiting for
                // the callback.
                if (bitmap != null) {
                    filterHolder.previewImage.setImageBitmap(bitmap);
                }
                filterHolder.itemView.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onThrottledClick(View v) {
                        if (isAdded()) {
                            noFilterSelected = false;

                            // Tapping the filter already selected only toggles the preview;
                            // tapping another one selects it and reports it with the preview state
                            // unchanged.
                            if (getSelectedIndex() == filterIndex) {
                                previewVisible = !previewVisible;
                                if (callback != null) {
                                    callback.onPreviewToggled(previewVisible);
                                }
                            } else {
                                callback.getFilterData().setSelectedIndex(filterIndex);
                                selectedFilter = filters.get(filterIndex);
                                if (callback != null) {
                                    callback.onFilterSelected(selectedFilter);
                                    callback.onPreviewToggled(previewVisible);
                                }
                                FilterAdapter.this.notifyDataSetChanged();
                                if (clickListener != null) {
                                    // Centres the tapped item after the rebind from
                                    // notifyDataSetChanged.
                                    clickListener.onItemClick(filterHolder.itemView, filterHolder.getAdapterPosition());
                                }
                            }
                        }
                    }
                });
            }
        }

        public LinearSmoothScroller prepareScroll() {
            int position = getSelectedPosition();
            // A missing selection (-1) or a stale position past the end scrolls to the first item.
            if (position < 0 || position >= getItemCount()) {
                smoothScroller.setTargetPosition(0);
            } else {
                smoothScroller.setTargetPosition(position);
            }
            return smoothScroller;
        }

        /**
         * Returns the index's 1-based position inside the bundle that contains it, or 0 when the
         * index runs past every bundle.
         */
        private int findFilterPosition(int index) {
            if (bundles != null) {
                for (Filter2Bundle bundle : bundles) {
                    if (bundle != null && bundle.getFilters() != null) {
                        if (index < bundle.getFilters().size()) {
                            return index + 1;
                        } else {
                            index -= bundle.getFilters().size();
                        }
                    }
                }
            }
            return 0;
        }

        private int getSelectedPosition() {
            // Counts filters in the same bundle order as flattenFilters, so the flattened index
            // plus one for "No Filter" is the strip position; equality uses Filter2Proxy.equals.
            if (selectedFilter == null || bundles == null) {
                return -1;
            }
            int filterIndex = 0;
            for (Filter2Bundle bundle : bundles) {
                if (bundle != null && bundle.getFilters() != null) {
                    for (Filter2Proxy filter : bundle.getFilters()) {
                        if (selectedFilter.equals(filter)) {
                            return filterIndex + 1;
                        }
                        filterIndex++;
                    }
                }
            }
            return -1;
        }

        /**
         * Concatenates filters bundle by bundle in list order, skipping null bundles and null
         * filter lists.
         */
        private List<Filter2Proxy> flattenFilters() {
            List<Filter2Proxy> filters = new ArrayList<>();
            if (bundles != null) {
                for (Filter2Bundle bundle : bundles) {
                    if (bundle != null && bundle.getFilters() != null) {
                        filters.addAll(bundle.getFilters());
                    }
                }
            }
            return filters;
        }

        /**
         * Keeps only bundles whose origin type is ORIGIN_SERVER, in list order; these get a store
         * entry after the filters.
         */
        private List<Filter2Bundle> getServerBundles() {
            List<Filter2Bundle> serverBundles = new ArrayList<>();
            if (bundles != null) {
                for (Filter2Bundle bundle : bundles) {
                    if (bundle != null
                            && bundle.getOriginType() == MaterialOriginType.OriginType.ORIGIN_SERVER) {
                        serverBundles.add(bundle);
                    }
                }
            }
            return serverBundles;
        }

        /**
         * Removes the "No Filter" slot at position 0 from an adapter position.
         */
        private int toFilterIndex(int originalPosition) {
            return originalPosition - 1;
        }
    }

    private class FilterViewHolder extends RecyclerView.ViewHolder {
        private ImageView previewImage;
        private TextView labelText;
        private View coverLayout;

        public FilterViewHolder(View itemView) {
            super(itemView);
            previewImage = (ImageView) itemView.findViewById(R.id.item_filter_preview);
            labelText = (TextView) itemView.findViewById(R.id.filter_id);
            coverLayout = itemView.findViewById(R.id.layout_cover);
        }
    }

    private class BundleViewHolder extends RecyclerView.ViewHolder {
        private ImageView previewImage;
        private ImageView needBuyImage;
        private TextView labelText;
        private View coverView;

        CycleRingProgressBar progressBar;
        /**
         * Progress subscription owned by this holder; onBindViewHolder cancels and replaces it on
         * each bind.
         */
        Subscription subscription;

        public BundleViewHolder(View itemView) {
            super(itemView);
            previewImage = (ImageView) itemView.findViewById(R.id.item_filter_preview);
            needBuyImage = (ImageView) itemView.findViewById(R.id.img_needBuy);
            labelText = (TextView) itemView.findViewById(R.id.filter_id);
            coverView = itemView.findViewById(R.id.img_cover);
            progressBar = (CycleRingProgressBar) itemView.findViewById(R.id.progress_bar);
        }
    }

    private class OriginalViewHolder extends RecyclerView.ViewHolder {
        private ImageView previewImage;
        private ImageView coverImage;
        private TextView labelText;

        public OriginalViewHolder(View itemView) {
            super(itemView);
            previewImage = (ImageView) itemView.findViewById(R.id.item_filter_preview);
            coverImage = (ImageView) itemView.findViewById(R.id.item_filter_cover);
            labelText = (TextView) itemView.findViewById(R.id.filter_id);
        }
    }
}
