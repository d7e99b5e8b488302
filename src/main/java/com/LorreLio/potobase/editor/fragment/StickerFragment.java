/*
 * Shows the editor's sticker picker as two linked lists: a vertical index of sticker bundles with
 * a store entry in front, and a three-column grid of every image those bundles hold. onCreate
 * loads bundles on a background thread and flattens their image lists into imageInfos, then posts
 * message 1 so the handler attaches both adapters. Scrolling the grid moves the highlight in the
 * index, and tapping an index row scrolls the grid to that bundle's first image. Server bundles
 * open a detail screen, and a result code of 1, or a finished download of a listed bundle, reloads
 * both lists.
 */
package com.LorreLio.potobase.editor.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.base.BaseFragment;
import com.LorreLio.potobase.editor.listener.StickerSelectListener;
import com.LorreLio.potobase.entity.MaterialOriginType;
import com.LorreLio.potobase.entity.StickerBundle;
import com.LorreLio.potobase.entity.StickerImageInfoBundle;
import com.LorreLio.potobase.newcollage.view.OnItemClickListener;
import com.LorreLio.potobase.shop.view.StoreMainActivity;
import com.LorreLio.potobase.shop.view.StoreMaterialDetailActivity;
import com.LorreLio.potobase.utils.BundleHelper;
import com.LorreLio.potobase.utils.StickerLoader;
import com.LorreLio.potobase.utils.ViewAssistant;
import com.LorreLio.potobase.utils.click.ClickListener;
import com.LorreLio.potobase.utils.display.DensityUtils;
import com.LorreLio.potobase.utils.download.DownloadManager;
import com.LorreLio.potobase.utils.image.picasso.PicassoHolder;
import com.LorreLio.potobase.utils.network.MaterialRepository;
import com.LorreLio.potobase.widget.recyclerview.ItemSpaceDecoration;
import com.LorreLio.potobase.widget.recyclerview.WrapContentGridLayoutManager;
import com.LorreLio.potobase.widget.recyclerview.WrapContentLinearLayoutManager;
import com.LorreLio.potobase.widget.zoomlayout.CycleRingProgressBar;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StickerFragment extends BaseFragment {
    private final String tag = this.getClass().getName();

    /**
     * Flat list of every image across stickerBundles, in bundle order; the grid's item positions
     * index straight into it.
     */
    private List<StickerImageInfoBundle> imageInfos;
    /**
     * Bundles shown in the index; bundle i sits at index adapter position i + 1, because position
     * 0 is the store entry.
     */
    private List<StickerBundle> stickerBundles;

    private WrapContentGridLayoutManager gridLayoutManager;
    private StickerIndexAdapter indexAdapter;
    private StickerAdapter stickerAdapter;

    private RecyclerView filterPanel;
    private RecyclerView filterIndex;
    private int lastIndex = -1;
    /**
     * Bundle index (not adapter position) of the highlighted index row; -1 before the grid has
     * scrolled or an index row has been tapped.
     */
    private int selectedIndex = -1;

    private StickerSelectListener editorListener;
    private rx.Subscription subscription;
    private Context context;

    /**
     * Ids of the bundles in the last list built by loadStickers; download updates for other ids
     * are ignored.
     */
    private Set<Integer> selectedIds = new HashSet<>();

    /**
     * Message 1 attaches the adapters once the first load is done; message 2 refreshes both lists
     * after a reload from onActivityResult.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                setupAdapters();
            } else if (msg.what == 2) {
                indexAdapter.notifyDataSetChanged();
                stickerAdapter.notifyDataSetChanged();
            }
        }
    };


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if (context instanceof StickerSelectListener) {
            this.editorListener = (StickerSelectListener) context;
        }
        subscription = DownloadManager.observeProgress()
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        onDownloadUpdate((DownloadManager.DownloadStatus) o);
                    }

                    public void onDownloadUpdate(DownloadManager.DownloadStatus status) {
                        // A status with total 0 is skipped, and a reload happens only once
                        // progress reaches total, so partial progress updates change nothing here.
                        if (selectedIds.contains(status.id) && status.total > 0) {
                            if (status.progress == status.total) {
                                // Rebuilds both lists in place rather than replacing them, so the
                                // adapters, which read these same list objects, see the new
                                // content on notify.
                                stickerBundles.clear();
                                imageInfos.clear();
                                stickerBundles.addAll(loadStickers());
                                imageInfos.addAll(collectImageInfos(stickerBundles));
                                if (indexAdapter != null) {
                                    indexAdapter.notifyDataSetChanged();
                                }
                                if (stickerAdapter != null) {
                                    stickerAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // Removing the adapter lets RecyclerView recycle the index rows, which runs
        // recycleViewHolder and ends each row's progress subscription.
        if (filterIndex != null) {
            filterIndex.setAdapter(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
        editorListener = null;
        // Ends the subscription started in onAttach so download updates stop reaching a detached
        // fragment.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loading runs off the main thread; the lists are created inside the thread, so
        // getItemCount in both adapters guards against them still being null.
        new Thread(new Runnable() {
            @Override
            public void run() {
                imageInfos = new ArrayList<>();
                stickerBundles = new ArrayList<>();
                stickerBundles.addAll(loadStickers());
                imageInfos.addAll(collectImageInfos(stickerBundles));
                try {
                    // Waits 300 ms before posting message 1; setupAdapters then uses filterPanel
                    // and filterIndex, which onCreateView assigns.
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(1);
            }
        }).start();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sticker, container, false);
        if (getArguments() != null) {
            int height = getArguments().getInt("ehgiht", 0);
            if (height > 0) {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                // A freshly inflated root can have no layout params yet, so new MATCH_PARENT-wide
                // params are created with the requested height.
                if (layoutParams == null) {
                    layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                } else {
                    layoutParams.height = height;
                }
                view.setLayoutParams(layoutParams);
            }
        }
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        filterPanel = (RecyclerView) view.findViewById(R.id.filter_panel);
        filterIndex = (RecyclerView) view.findViewById(R.id.filter_index);
        setupRecyclers();
    }

    private void setupRecyclers() {
        // Three columns; findFirstVisibleItemPosition below counts grid items, so the result is an
        // image index into imageInfos.
        gridLayoutManager = new WrapContentGridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        filterPanel.setLayoutManager(gridLayoutManager);
        filterPanel.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                WrapContentGridLayoutManager layoutManager = (WrapContentGridLayoutManager) recyclerView.getLayoutManager();
                int pos = layoutManager.findFirstVisibleItemPosition();
                int index = indexAdapter.findBundleIndex(pos);
                if (selectedIndex != index) {
                    selectedIndex = index;
                    indexAdapter.notifyDataSetChanged();
                }
            }
        });

        filterIndex.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), GridLayoutManager.VERTICAL, false));
        filterIndex.addItemDecoration(new ItemSpaceDecoration(DensityUtils.dpToPx(4.0F)));
    }

    /**
     * Called on message 1, after the first load has filled stickerBundles and imageInfos.
     */
    private void setupAdapters() {
        stickerAdapter = new StickerAdapter();
        filterPanel.setAdapter(stickerAdapter);

        indexAdapter = new StickerIndexAdapter();
        indexAdapter.setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(final View view, final int position) {
                final int center = (view.getTop() + view.getBottom()) / 2;
                final int halfPanelHeight = filterIndex.getHeight() / 2;
                // The scroll is delayed 150 ms and uses the row position measured at tap time.
                filterIndex.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        filterIndex.smoothScrollBy(0, center - halfPanelHeight);
                    }
                }, 150);
            }
        });
        filterIndex.setAdapter(indexAdapter);
    }


    /**
     * A null list keeps the previous ids; otherwise the set is replaced by the ids of all given
     * bundles.
     */
    private void updateSelectedIds(List<StickerBundle> stickerBundles) {
        if (stickerBundles == null) {
            return;
        }

        selectedIds.clear();
        for (int i = 0; i < stickerBundles.size(); i++) {
            selectedIds.add(stickerBundles.get(i).getId());
        }
    }


    /**
     * Order is local stickers sorted by id, then asset stickers, then the server bundles returned
     * by filterUndownloaded; the index shows bundles in this order. It also refreshes selectedIds.
     * It blocks on loading, so onCreate calls it from a background thread.
     */
    private List<StickerBundle> loadStickers() {
        List<StickerBundle> stickers = new ArrayList<>();
        List<StickerBundle> customStickers = null;
        List<StickerBundle> serverStickers = MaterialRepository.getInstance().loadStickerBundles();
        customStickers = StickerLoader.getInstance().loadLocalStickers();
        BundleHelper.getInstance().sortById(customStickers);
        stickers.addAll(customStickers);
        stickers.addAll(StickerLoader.getInstance().loadAssetStickers());
        stickers.addAll(BundleHelper.getInstance().filterUndownloaded(null, serverStickers));
        updateSelectedIds(stickers);
        return stickers;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 1 comes back from the detail screen opened with request code 100 and
        // triggers a full reload; any other result only redraws the index.
        if (resultCode == 1) {//表示需要更新数据
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Builds the same three groups as loadStickers, but local stickers are not
                    // sorted here and selectedIds is not refreshed.
                    final List<StickerBundle> bundles = new ArrayList<>();
                    bundles.addAll(StickerLoader.getInstance().loadLocalStickers());
                    bundles.addAll(StickerLoader.getInstance().loadAssetStickers());
                    bundles.addAll(BundleHelper.getInstance().filterUndownloaded(null, MaterialRepository.getInstance().loadStickerBundles()));
                    final List<StickerImageInfoBundle> infos = collectImageInfos(bundles);
                    // The list swap runs on the handler's thread, and message 2 is queued after it
                    // on the same handler, so the adapters are notified only after both lists are
                    // replaced.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            imageInfos.clear();
                            stickerBundles.clear();
                            stickerBundles.addAll(bundles);
                            imageInfos.addAll(infos);
                        }
                    });
                    handler.sendEmptyMessage(2);
                }
            }).start();
        } else {
            if (indexAdapter != null) {
                indexAdapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Returns null for a null input; bundles whose image info list is null add nothing, so an
     * empty result is possible.
     */
    private List<StickerImageInfoBundle> collectImageInfos(List<StickerBundle> stickers) {
        if (stickers == null)
            return null;
        List<StickerImageInfoBundle> images = new ArrayList<>();
        for (int i = 0; i < stickers.size(); i++) {
            if (stickers.get(i).getImageInfoList() != null) {
                images.addAll(stickers.get(i).getImageInfoList());
            }
        }
        return images;
    }

    private class StickerAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        public StickerViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_sticker, parent, false);
            return new StickerViewHolder(view);
        }


        /**
         * Scales the longer side to 100 dp and keeps the aspect ratio, e.g. 300×150 becomes 100×50
         * and 120×240 becomes 50×100; if either side is 0 the image is resized to 100×100.
         */
        private void bindViewHolder(final StickerViewHolder holder, final int position) {
            if (imageInfos.size() == 0) {
                return;
            }

            int dw = 100, dh = 100;
            int w = imageInfos.get(position).getWidth();
            int h = imageInfos.get(position).getHeight();
            if (w != 0 && h != 0) {
                if (w > h) {
                    dw = 100;
                    dh = (int) ((float) h / w * dw);
                } else {
                    dh = 100;
                    dw = (int) ((float) w / h * dh);
                }
            }
            PicassoHolder.getPicasso(getActivity())
                    .load(Uri.parse(imageInfos.get(position).getPath()))
                    .resize(DensityUtils.dpToPx(dw), DensityUtils.dpToPx(dh))
                    .noFade()
                    .into(holder.imageView);

            // The click reads imageInfos at the position captured when the row was bound.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editorListener != null) {
                        editorListener.onStickerSelected(imageInfos.get(position));
                    }
                }
            });
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((StickerViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return imageInfos == null ? 0 : imageInfos.size();
        }
    }

    /**
     * Row of the bundle index; subscription holds this row's download progress listener, if any,
     * so recycling can end it.
     */
    private class StickerIndexViewHolder extends RecyclerView.ViewHolder {
        public ImageView coverView;
        public ImageView chosenView;
        public ImageView needBuyView;
        CycleRingProgressBar progressBar;
        rx.Subscription subscription;

        public StickerIndexViewHolder(final View view) {
            super(view);
            coverView = (ImageView) view.findViewById(R.id.sticker_img_gallery);
            chosenView = (ImageView) view.findViewById(R.id.sticker_img_chosen);
            needBuyView = (ImageView) view.findViewById(R.id.sticker_img_needBuy);
            progressBar = (CycleRingProgressBar) view.findViewById(R.id.progress_bar);
        }
    }

    /**
     * Store entry at index position 0; clicking it opens the store main screen only while the
     * fragment is still added to its activity.
     */
    private class SaleIndexViewHolder extends StickerIndexViewHolder {
        public SaleIndexViewHolder(View view) {
            super(view);
            View moreBtn = findView(view, R.id.layout_more);
            // Paints the "more" button with a fixed colour parsed from a hex string.
            ViewAssistant.getInstance().setBackgroundColor(moreBtn, Color.parseColor("#FF0E52"));
            view.setOnClickListener(new ClickListener() {
                @Override
                public void onViewClick(View v) {
                    if (isAdded()) {
                        StoreMainActivity.start(getActivity());
                    }
                }
            });
        }
    }

    private class StickerIndexAdapter extends RecyclerView.Adapter {
        private OnItemClickListener listener;


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }


        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            recycleViewHolder((StickerIndexViewHolder) holder);
        }

        public void setListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        public StickerIndexViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            // View type 0 (position 0) gets the store row, every other type a bundle row; both are
            // inflated without a parent.
            if (viewType == 0) {
                return new SaleIndexViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_sale_index, null));
            } else
                return new StickerIndexViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_sticker_index, null));
        }

        /**
         * Ends the row's progress subscription so a recycled row no longer receives updates for
         * the bundle it showed before.
         */
        public void recycleViewHolder(StickerIndexViewHolder holder) {
            super.onViewRecycled(holder);
            if (holder.subscription != null && !holder.subscription.isUnsubscribed()) {
                holder.subscription.unsubscribe();
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((StickerIndexViewHolder) holder, position);
        }

        public void bindViewHolder(final StickerIndexViewHolder holder, final int pos) {
            // The store row is fully set up in its constructor, so binding skips it.
            if (holder instanceof SaleIndexViewHolder) {
                return;
            }
            // Converts the adapter position to a bundle index by skipping the store row, e.g.
            // position 3 shows bundle 2.
            final int position = pos - 1;
            // Clears the field and hides the progress ring first so a reused row does not keep
            // showing another bundle's download state.
            holder.subscription = null;
            holder.progressBar.setVisibility(View.INVISIBLE);
            if (position == selectedIndex) {
                holder.chosenView.setVisibility(View.VISIBLE);
            } else {
                holder.chosenView.setVisibility(View.GONE);
            }

            // Only server-origin bundles show the buy badge, load their cover from the icon and
            // open the detail screen on click.
            if (stickerBundles.get(position).getOriginType() == MaterialOriginType.OriginType.ORIGIN_SERVER) {
                holder.needBuyView.setVisibility(View.VISIBLE);
            } else {
                holder.needBuyView.setVisibility(View.GONE);
            }
            if (stickerBundles.get(position).getOriginType() == MaterialOriginType.OriginType.ORIGIN_SERVER) {
                PicassoHolder
                        .getPicasso(getActivity())
                        .load(stickerBundles.get(position).getIcon())
                        .noFade()
                        .fit()
                        .into(holder.coverView);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (context != null) {
                            // The bundle is looked up from the row's current adapter position at
                            // click time, and the click is ignored when that position does not map
                            // to a bundle.
                            if (holder.getAdapterPosition() - 1 >= 0 && holder.getAdapterPosition() - 1 < stickerBundles.size())
                                StoreMaterialDetailActivity.launchForResult(getContext(), StickerFragment.this, stickerBundles.get(holder.getAdapterPosition() - 1).getId(), 100);
                        }
                    }
                });

                final int id = stickerBundles.get(position).getId();
                // A non-null status means this bundle has a download under way, so the badge is
                // hidden and the half-transparent progress ring is shown instead.
                DownloadManager.DownloadStatus progress = DownloadManager.getInstance().getProgress(id);
                if (progress != null) {
                    holder.needBuyView.setVisibility(View.INVISIBLE);
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.progressBar.setAlpha(0.5f);
                    // Progress is a fraction, e.g. 30 of 120 bytes gives 0.25.
                    float pr = (float) progress.progress / progress.total;
                    holder.progressBar.setProgress(pr);
                    // This subscription is not moved to the main thread; it only updates the ring
                    // of this row and only for this bundle's id.
                    holder.subscription = DownloadManager.observeProgress()
                            .subscribe(new rx.Subscriber() {
                                @Override
                                public void onNext(Object o) {
                                    onDownloadUpdate((DownloadManager.DownloadStatus) o);
                                }

                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                public void onDownloadUpdate(DownloadManager.DownloadStatus status) {
                                    if (status.id == id) {
                                        float pr = (float) status.progress / status.total;
                                        holder.progressBar.setProgress(pr);
                                    }
                                }
                            });
                }
            } else {
                PicassoHolder
                        .getPicasso(getActivity())
                        .load(stickerBundles.get(position).getCoverUri())
                        .noFade()
                        .fit()
                        .into(holder.coverView);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Acts only on a bundle row that maps into the list and is not already
                        // selected, so tapping the highlighted bundle does nothing.
                        if (holder.getAdapterPosition() >= 0 && holder.getAdapterPosition() < getItemCount()
                                && holder.getAdapterPosition() != 0
                                && selectedIndex != holder.getAdapterPosition() - 1) {
                            if (listener != null) {
                                listener.onItemClick(holder.itemView, holder.getAdapterPosition());
                            }
                            // Brings the bundle's first image to the top of the grid; the grid's
                            // scroll listener then sets selectedIndex from the new first visible
                            // image.
                            gridLayoutManager.scrollToPositionWithOffset(getImageOffset(holder.getAdapterPosition()), 0);
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is always the store row (type 0); every other position is a bundle row
            // (type 1).
            return position == 0 ? 0 : 1;
        }

        @Override
        public int getItemCount() {
            // Always one more than the bundle count, for the store row; 1 when bundles are not
            // loaded yet.
            return stickerBundles == null ? 1 : stickerBundles.size() + 1;
        }

        /**
         * Takes an index adapter position and returns the grid position of that bundle's first
         * image by summing getImages sizes of the bundles before it, e.g. with sizes 4, 6 and 5,
         * position 3 (bundle 2) gives 4 + 6 = 10.
         */
        private int getImageOffset(int index) {
            int offset = 0;
            // Capping at the bundle count keeps a position past the last bundle from reading
            // beyond the list.
            int indexBoundary = Math.min(stickerBundles.size(), index - 1);
            for (int i = 0; i < indexBoundary; i++) {
                offset += stickerBundles.get(i).getImages().size();
            }
            return offset;
        }

        /**
         * Takes a grid position and returns the bundle it falls in, counting two items ahead, e.g.
         * with sizes 4, 6 and 5, pos 0 becomes 2, and 2 − 4 < 0 gives bundle 0; pos 2 becomes 4,
         * then 4 − 4 = 0 and 0 − 6 < 0 give bundle 1.
         */
        private int findBundleIndex(int pos) {
            int position = pos + 2;
            int i = 0;
            for (i = 0; i < stickerBundles.size(); i++) {
                StickerBundle stickerBundle = stickerBundles.get(i);
                // Bundles that are null or have null images subtract nothing, so the position
                // moves on to the next bundle.
                if (stickerBundle != null && stickerBundle.getImages() != null) {
                    position -= stickerBundle.getImages().size();
                    if (position < 0) {
                        break;
                    }
                }
            }
            // If the position never goes negative, the loop ends and the result equals the bundle
            // count, which matches no bundle row, so no row is highlighted.
            return i;
        }
    }

    private class StickerViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public StickerViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image);
        }
    }

    /**
     * Stores the panel height in the arguments under the key that onCreateView reads; 0 keeps the
     * inflated layout height.
     */
    public static StickerFragment newInstance(int height) {
        Bundle bundle = new Bundle();
        bundle.putInt("ehgiht", height);
        StickerFragment fragment = new StickerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
