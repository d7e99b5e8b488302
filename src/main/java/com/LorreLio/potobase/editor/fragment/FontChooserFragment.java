/*
 * Shows a two-list font picker. The index list has a leading store row followed by one row per
 * font bundle, and the panel list shows every font of every bundle in one flat sequence. Bundles
 * are loaded on a worker thread and copied into the shared fontBundles list on the handler's
 * thread; only after the first load are the recyclers built. Both adapters map their positions
 * through that list, and panel scrolling moves the index highlight. Tapping a font stores its file
 * name in fontKey and reports it to the host, and a finished download of a listed bundle triggers
 * a reload.
 */
package com.LorreLio.potobase.editor.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.base.BaseFragment;
import com.LorreLio.potobase.editor.listener.FontSelectListener;
import com.LorreLio.potobase.entity.FontBundle;
import com.LorreLio.potobase.entity.FontDir;
import com.LorreLio.potobase.entity.MaterialOriginType;
import com.LorreLio.potobase.d.RefreshEvent;
import com.LorreLio.potobase.newcollage.view.OnItemClickListener;
import com.LorreLio.potobase.shop.view.StoreMainActivity;
import com.LorreLio.potobase.shop.view.StoreMaterialDetailActivity;
import com.LorreLio.potobase.utils.BundleHelper;
import com.LorreLio.potobase.utils.FontLoader;
import com.LorreLio.potobase.utils.ViewAssistant;
import com.LorreLio.potobase.utils.click.ClickListener;
import com.LorreLio.potobase.utils.display.DensityUtils;
import com.LorreLio.potobase.utils.download.DownloadManager;
import com.LorreLio.potobase.utils.image.picasso.PicassoHolder;
import com.LorreLio.potobase.utils.network.MaterialRepository;
import com.LorreLio.potobase.utils.font.FontFile;
import com.LorreLio.potobase.utils.typeface.TypefaceNames;
import com.LorreLio.potobase.widget.recyclerview.ItemSpaceDecoration;
import com.LorreLio.potobase.widget.recyclerview.WrapContentLinearLayoutManager;
import com.LorreLio.potobase.widget.zoomlayout.CycleRingProgressBar;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class FontChooserFragment extends BaseFragment {
    private RecyclerView indexRecycler;
    private RecyclerView panelRecycler;
    private LinearLayoutManager indexLayoutManager, panelLayoutManager;
    /**
     * File name of the chosen font. It starts from the "fontkey" argument and is replaced when a
     * font row is tapped; panel rows whose file name equals it are drawn in the selected colour.
     */
    private String fontKey;
    private FontItemAdapter panelAdapter;
    private FontIndexAdapter indexAdapter;
    /**
     * Host listener, taken from the activity or the parent fragment in onAttach and cleared in
     * onDetach; while it is null, font taps only update the list.
     */
    private FontSelectListener editorCallback;

    /**
     * Kept from onAttach and cleared in onDetach; server-row clicks check it, so they do nothing
     * once the fragment is detached.
     */
    private Context context;

    private final String tag = "FontChooserFragment";
    /**
     * Shared by both adapters and by the position mapping helpers. Its contents are replaced only
     * inside runnables posted to the handler, never from the worker thread.
     */
    private List<FontBundle> fontBundles = new ArrayList<>();
    /**
     * Data index (adapter position minus one) of the bundle whose font is first visible in the
     * panel; -1 until the first scroll event sets it.
     */
    private int selectedIndex = -1;
    /**
     * Download-progress subscription for the fragment's lifetime, released in onDetach.
     */
    private Subscription busSubscription;

    /**
     * Ids of the bundles from the latest load; download events whose id is not here are ignored.
     */
    private Set<Integer> fontIds = new HashSet<>();

    /**
     * onCreateView reads the key back with getArguments().getString, so the fragment must be
     * created with these arguments.
     */
    public static FontChooserFragment newInstance(String key){
        Bundle bundle = new Bundle();
        bundle.putString("fontkey", key);
        FontChooserFragment fragment = new FontChooserFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The event argument is never read, so the download subscriber and onActivityResult call this
     * with null. The isAdded check skips the reload once the fragment is no longer attached.
     */
    @Subscribe
    public void refresh(RefreshEvent e) {
        if(isAdded()){
            loadFontsInBackground(new Runnable() {
                @Override
                public void run() {
                    // The adapters are null until setupRecyclers has run, so a refresh that lands
                    // before the first setup only replaces the data.
                    if (panelAdapter != null) {
                        panelAdapter.notifyDataSetChanged();
                    }
                    if (indexAdapter != null) {
                        indexAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity wins when both it and the parent fragment implement the listener; if
        // neither does, editorCallback stays null.
        if(context instanceof FontSelectListener){
            editorCallback = (FontSelectListener) context;
        }else if(getParentFragment() instanceof FontSelectListener){
            editorCallback = (FontSelectListener) getParentFragment();
        }
        this.context = context;

        // Download events arrive on the main thread.
        // This subscription is released in onDetach.
        busSubscription = DownloadManager.observeProgress().observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {
                // Every event on this stream is cast to DownloadStatus.
                DownloadManager.DownloadStatus status = (DownloadManager.DownloadStatus) o;
                handleStatus(status);
            }

            public void handleStatus(DownloadManager.DownloadStatus status){
                if(fontIds.contains(status.id)){//check if it's font file
                    // A download counts as finished only when the total is known and reached. For
                    // example, 300 of 300 reloads the lists, while 0 of 0 or 299 of 300 does not.
                    if(status.total > 0 && status.progress == status.total){//if it's done
                        refresh(null);//refresh
                    }
                }
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With both cleared, font taps skip the host and server-row taps skip the store launch
        // until the fragment attaches again.
        editorCallback = null;
        context = null;

        if(busSubscription != null && !busSubscription.isUnsubscribed()){
            busSubscription.unsubscribe();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fontpanel, container, false);
        fontKey = getArguments().getString("fontkey");
        indexRecycler = (RecyclerView) view.findViewById(R.id.recy_font_index);
        panelRecycler = (RecyclerView) view.findViewById(R.id.recy_font_panel);
        // The recyclers are built only after this first load has filled fontBundles. The load's
        // completion runnable sends message 1, and the handler then calls setupRecyclers.
        loadFontsInBackground(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        });
        return view;
    }

    /**
     * Builds both lists against the already filled fontBundles and wires the index taps, panel
     * taps and panel scrolling together. The handler calls it once per sent message.
     */
    private void setupRecyclers(){
        indexLayoutManager = new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        indexRecycler.setLayoutManager(indexLayoutManager);
        indexRecycler.addItemDecoration(new ItemSpaceDecoration(DensityUtils.dp2px(4.5f)));
        indexAdapter = new FontIndexAdapter();
        indexRecycler.setAdapter(indexAdapter);
        indexAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Centres the tapped row by scrolling the distance from its midpoint to the list's
                // midpoint after 150 ms. For example, a row spanning 300–400 in a list 500 high
                // scrolls 350 − 250 = 100 pixels.
                final int center = (view.getTop() + view.getBottom()) / 2;
                final int recyclerCenter = indexRecycler.getHeight() / 2;
                indexRecycler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        indexRecycler.smoothScrollBy(0, center - recyclerCenter);
                    }
                }, 150);
            }
        });

        panelLayoutManager = new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        panelRecycler.setLayoutManager(panelLayoutManager);
        panelAdapter = new FontItemAdapter();
        panelAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Same centring as in the index list, applied to the tapped font row in the panel.
                final int center = (view.getTop() + view.getBottom()) / 2;
                final int recyclerCenter = panelRecycler.getHeight() / 2;
                panelRecycler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        panelRecycler.smoothScrollBy(0, center - recyclerCenter);
                    }
                }, 150);
            }
        });
        panelRecycler.setAdapter(panelAdapter);
        // Keeps the index highlight in step with the panel. The first visible font position is
        // mapped to its bundle's data index, and the index list is redrawn only when that bundle
        // changes.
        panelRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int position = layoutManager.findFirstVisibleItemPosition();
                // groupForPosition returns a data index, which matches how bindItemHolder compares
                // selectedIndex.
                int index = indexAdapter.groupForPosition(position);

                if (selectedIndex != index) {
                    selectedIndex = index;
                    indexAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }
        });
    }

    /**
     * A null list leaves the previous ids untouched; otherwise the set is rebuilt from the bundle
     * ids of this load.
     */
    private void collectFontIds(List<FontBundle> fontBundles){
        if(fontBundles != null){
            fontIds.clear();
            for(int i = 0; i < fontBundles.size(); i++){
                fontIds.add(fontBundles.get(i).getId());
            }
        }
    }

    /**
     * Order is local fonts sorted by id, then asset fonts, then server bundles not yet downloaded.
     * Index positions, panel offsets and the store-versus-local click handling all depend on this
     * order. The repository and loader calls run on the calling thread, which is why loads are
     * done off the main thread.
     */
    private List<FontBundle> loadFontBundles(){
        List<FontBundle> fonts = new ArrayList<>();
        //load from server
        List<FontBundle> serverFonts = MaterialRepository.getInstance().loadFontBundles();
        List<FontBundle> myFonts = FontLoader.getInstance().loadLocalFonts();
        //sort
        BundleHelper.getInstance().sortById(myFonts);
        fonts.addAll(myFonts);
        //load assets
        List<FontBundle> assetFonts = FontLoader.getInstance().loadAssetFonts();
        fonts.addAll(assetFonts);
        // The server list is filtered with a null first argument, and the result is appended after
        // the local and asset bundles.
        List<FontBundle> fontAvailableFonts = BundleHelper.getInstance().filterUndownloaded(null, serverFonts);
        //append
        fonts.addAll(fontAvailableFonts);
        return fonts;
    }

    /**
     * Bundles are loaded on a worker thread. The handler fills fontBundles and then runs onLoaded
     * on the thread that created it, which is the fragment's thread.
     */
    private void loadFontsInBackground(final Runnable onLoaded){
        // Each call starts its own thread. When loads overlap, each posted result replaces
        // fontBundles in turn, so the result posted last is what remains.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<FontBundle> ret = loadFontBundles();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The data and the id set are replaced before onLoaded runs, so its notify
                        // calls or recycler setup already see the new bundles.
                        fontBundles.clear();
                        fontBundles.addAll(ret);
                        collectFontIds(ret);
                        onLoaded.run();
                    }
                });
            }
        }).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, so any activity result delivered to this fragment is
        // handled the same way.
        if (resultCode == 1) {
            //need to refresh the whole page
            refresh(null);
        } else {
            //refresh the index list, removing checked-sign
            if (indexAdapter != null) {
                indexAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The no-argument constructor binds to the looper of the thread that creates the fragment.
     * Every message, whatever its what value, rebuilds the recyclers, and loadFontsInBackground
     * posts its result runnables here too.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            setupRecyclers();
        }
    };

    /**
     * In the index list, adapter position 0 is the store row and position p ≥ 1 shows bundle p −
     * 1. Local and asset bundles scroll the panel to their fonts, while server bundles open the
     * store detail page and may show download progress.
     */
    private class FontIndexAdapter extends RecyclerView.Adapter {

        private OnItemClickListener listener;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            bindItemHolder((FontIndexAdapter.FontIndexHolder) holder, position);
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        public FontIndexHolder createItemHolder(ViewGroup parent, int viewType) {
            View view;
            FontIndexHolder holder;
            // getItemViewType returns 0 only for position 0, so this branch builds just the store
            // row. Its holder leaves the image and progress fields null.
            if (viewType == 0) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_sale_index, parent, false);
                ViewAssistant.getInstance().setBackgroundColor(findView(view, R.id.layout_more), Color.parseColor("#FF0E52"));
                holder = new SaleIndexHolder(view);
            } else {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_font_index, parent, false);
                holder = new FontIndexHolder(view);
                holder.coverView = (ImageView) view.findViewById(R.id.sticker_img_gallery);
                holder.chosenView = (ImageView) view.findViewById(R.id.sticker_img_chosen);
                holder.needBuyView = (ImageView) view.findViewById(R.id.font_img_needBuy);
                holder.progressBar = (CycleRingProgressBar) view.findViewById(R.id.progress_bar);
            }

            return holder;
        }

        public void bindItemHolder(final FontIndexHolder holder, final int position) {
            int dataPosition = toDataPosition(position);
            // The store row has no bundle to bind, and its null view fields must not be touched.
            if (dataPosition < 0 || holder instanceof SaleIndexHolder) {
                return;
            }

            // Holders are recycled, so the previous binding's progress subscription is dropped
            // first; otherwise an earlier bundle's download would keep moving this row's ring.
            if (holder.progressSubscription != null) {
                holder.progressSubscription.unsubscribe();
            }
            holder.progressSubscription = null;
            holder.progressBar.setVisibility(View.INVISIBLE);

            if (dataPosition == selectedIndex) {
                holder.chosenView.setVisibility(View.VISIBLE);
            } else {
                holder.chosenView.setVisibility(View.GONE);
            }

            // Server bundles are marked with the need-buy badge, and all other origins hide it.
            if (fontBundles.get(dataPosition).getOriginType() == MaterialOriginType.OriginType.ORIGIN_SERVER) {
                holder.needBuyView.setVisibility(View.VISIBLE);
            } else {
                holder.needBuyView.setVisibility(View.GONE);
            }

            if (fontBundles.get(dataPosition).getOriginType() == MaterialOriginType.OriginType.ORIGIN_SERVER) {
                PicassoHolder.getPicasso(getActivity())
                        .load(fontBundles.get(dataPosition).getIcon())
                        .into(holder.coverView);

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (context != null) {
                            // The position is read at click time rather than captured, and minus
                            // one converts it back to a data index.
                            StoreMaterialDetailActivity.launchForResult(getContext(), FontChooserFragment.this, fontBundles.get(holder.getAdapterPosition() - 1).getId(), 100);
                        }
                    }
                });

                // If the download manager already reports progress for this bundle, the badge
                // gives way to a half-transparent ring that follows later events for the same id.
                final int id = fontBundles.get(dataPosition).getId();
                DownloadManager.DownloadStatus status = DownloadManager.getInstance().getProgress(id);
                if(status != null){
                    holder.needBuyView.setVisibility(View.INVISIBLE);
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.progressBar.setAlpha(0.5f);
                    // Fraction done, with a zero total giving 0; for example, progress 750 of
                    // total 1000 gives 0.75.
                    float progress = status.total > 0 ? (float) status.progress / (float) status.total : 0f;
                    holder.progressBar.setProgress(progress);
                    // Kept on the holder so the next bind of this holder can unsubscribe it.
                    holder.progressSubscription = DownloadManager.observeProgress().subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Object o) {
                            DownloadManager.DownloadStatus status = (DownloadManager.DownloadStatus) o;
                            handleStatus(status);
                        }

                        public void handleStatus(DownloadManager.DownloadStatus status){
                            if(status.id == id){
                                float value = status.total > 0 ? (float) status.progress / (float) status.total : 0f;
                                holder.progressBar.setProgress(value);
                            }
                        }
                    });
                }
            } else {
                String uri = fontBundles.get(dataPosition).getCoverUri();
                PicassoHolder.getPicasso(getActivity())
                        .load(uri)
                        .into(holder.coverView);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // getAdapterPosition is negative for a row that is being removed, and the
                        // count may have shrunk since the bind.
                        if (holder.getAdapterPosition() < 0 || holder.getAdapterPosition() >= getItemCount()) {
                            return;
                        }

                        // The store row is ignored here, and tapping the bundle that is already
                        // highlighted does nothing.
                        if (holder.getAdapterPosition() == 0 || selectedIndex == holder.getAdapterPosition() - 1) {
                            return;
                        }

                        if (listener != null) {
                            listener.onItemClick(holder.itemView, holder.getAdapterPosition());
                        }

                        // Puts the bundle's first font at the top of the panel. For example, with
                        // bundles of 3 and 5 fonts, tapping adapter position 3 (data index 2)
                        // scrolls to panel position 3 + 5 = 8.
                        panelLayoutManager.scrollToPositionWithOffset(offsetForGroup(toDataPosition(holder.getAdapterPosition())), 0);
                        notifyDataSetChanged();
                    }
                });
            }
        }

        /**
         * Removes the leading store row from the position. Index position 0 maps to -1, which
         * bindItemHolder treats as nothing to bind.
         */
        public int toDataPosition(int indexPosition) {
            return indexPosition - 1;
        }

        @Override
        public int getItemViewType(int position) {

            return position == 0 ? 0 : 1;
        }

        @Override
        public int getItemCount() {

            return 1 + (fontBundles == null ? 0 : fontBundles.size());
        }

        /**
         * Finds the bundle that holds a panel position by subtracting each bundle's font count
         * until the remainder goes negative; bundles with null items are skipped. For example,
         * with counts 3 and 5, position 4 gives 4 − 3 = 1, then 1 − 5 = −4, so bundle 1. A
         * position at or past the total returns fontBundles.size().
         */
        private int groupForPosition(int position) {
            int count = position;
            int i;
            for (i = 0; i < fontBundles.size(); i++) {
                if (fontBundles.get(i).getItems() != null) {
                    count = count - fontBundles.get(i).getItems().size();
                    if (count < 0) {
                        break;
                    }
                }
            }

            return i;
        }

        /**
         * Adds up the font counts of the bundles before groupPosition, which gives the panel
         * position of that bundle's first font. Positions beyond the list are clamped to its size.
         */
        private int offsetForGroup(int groupPosition) {
            int position = 0;
            for (int i = 0; i < Math.min(fontBundles.size(), groupPosition); i++) {
                if (fontBundles.get(i).getItems() != null) {
                    position = position + fontBundles.get(i).getItems().size();
                }
            }

            return position;
        }

        /**
         * Row views for one bundle plus the progress subscription of its current binding.
         */
        public class FontIndexHolder extends RecyclerView.ViewHolder {
            Subscription progressSubscription;
            CycleRingProgressBar progressBar;
            ImageView coverView;
            ImageView chosenView;
            ImageView needBuyView;

            public FontIndexHolder(View itemView) {
                super(itemView);
            }
        }

        public class SaleIndexHolder extends FontIndexHolder {

            public SaleIndexHolder(View itemView) {
                super(itemView);
                // The click is set once at creation because this row never rebinds, and isAdded
                // stops a launch from a detached fragment.
                itemView.setOnClickListener(new ClickListener() {
                    @Override
                    public void onViewClick(View view) {
                        if (isAdded()) {
                            StoreMainActivity.start(getActivity());
                        }
                    }
                });
            }
        }

    }

    /**
     * Shows every bundle's fonts in bundle order as one flat list; a null item list contributes no
     * rows. Each row draws the font's name in its own typeface and size.
     */
    private class FontItemAdapter extends RecyclerView.Adapter {
        private OnItemClickListener listener;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            bindItemHolder((FontItemAdapter.FontItemHolder) holder, position);
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        public FontItemHolder createItemHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_font_item, parent, false);
            FontItemHolder holder = new FontItemHolder(view);
            holder.nameView = (TextView) view.findViewById(R.id.font_text);
            return holder;
        }

        public void bindItemHolder(final FontItemHolder holder, final int position) {
            // A null result means the position lies outside all bundles, and the holder keeps
            // whatever it showed before.
            FontDir fontDir = fontDirAt(position);
            if (fontDir != null) {
                FontFile fontInfo = FontLoader.loadFontFile(fontDir);
                String fontName = fontInfo.getName();
                // When the font file gives no name, one is derived from the file name. A
                // NullPointerException there is caught and the name stays as it was.
                if(TextUtils.isEmpty(fontName)) {
                    try{
                        fontName = TypefaceNames.fromFileName(fontDir.getFileName()).trim();
                    }catch (NullPointerException e){
                        e.printStackTrace();
                    }
                }
                holder.nameView.setText(fontName);
                holder.nameView.setTypeface(fontInfo.getTypeface());
                float height = FontLoader.getFontSize(fontDir);
                holder.nameView.setTextSize(height);

                // getFileName() is dereferenced here, so each bound FontDir needs a non-null file
                // name.
                if (fontDir.getFileName().equals(fontKey)) {
                    holder.nameView.setTextColor(getActivity().getResources().getColor(R.color.maincollage_text_selected));
                } else {
                    holder.nameView.setTextColor(Color.WHITE);
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (holder.getAdapterPosition() < 0 || holder.getAdapterPosition() >= getItemCount()) {
                            return;
                        }
                        // The position is re-read at click time because rows may have shifted
                        // since this holder was bound.
                        FontDir fontDir = fontDirAt(holder.getAdapterPosition());
                        if (fontDir != null) {
                            // fontKey changes before the redraw below, so the new row takes the
                            // selected colour and the old one turns white again.
                            fontKey = fontDir.getFileName();
                            if(editorCallback != null){
                                editorCallback.onFontSelected(FontLoader.createTypeface(fontDir), fontDir);
                            }
                            if (listener != null) {
                                listener.onItemClick(holder.itemView, holder.getAdapterPosition());
                            }
                            notifyItemChanged(holder.getAdapterPosition());
                            notifyDataSetChanged();
                        }
                    }
                });

            }
        }

        @Override
        public int getItemCount() {
            // Must agree with fontDirAt, groupForPosition and offsetForGroup, which walk the same
            // bundle order and skip the same null item lists.
            int count = 0;
            for (int i = 0; i < fontBundles.size(); i++) {
                if (fontBundles.get(i).getItems() != null) {
                    count = count + fontBundles.get(i).getItems().size();
                }
            }

            return count;
        }

        /**
         * Walks the bundles in order, subtracting each one's font count until the remaining
         * position fits. For example, with counts 3 and 5, position 4 gives 4 − 3 = 1, the second
         * font of bundle 1. Negative positions, positions past the total and lists with no items
         * all give null.
         */
        private FontDir fontDirAt(int adapterPosition) {
            int position = adapterPosition;
            for (int i = 0; i < fontBundles.size(); i++) {
                if (fontBundles.get(i).getItems() != null) {
                    List<FontDir> fonts = fontBundles.get(i).getItems();
                    if (position < fonts.size() && position >= 0) {
                        return fonts.get(position);
                    }

                    if (position < 0) {
                        return null;
                    }
                    position = position - fonts.size();
                }
            }

            return null;
        }

        public class FontItemHolder extends RecyclerView.ViewHolder {
            public TextView nameView;

            public FontItemHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
