/*
 * Shows a titled, horizontally scrolling strip of resource cards filled from either a store
 * section or a home repository. setContent wraps the given object in a ContentSource and records a
 * source tag for the detail screen, then bindData pushes the title, the see-all visibility and the
 * item list into ItemAdapter. For each card the adapter shows a lock, download, done or live
 * progress indicator from DownloadManager. It loads the cover with Picasso and then writes the
 * loaded bitmap to the file cache on an io thread. Progress subscriptions live on the holders and
 * are cancelled on rebind, recycle and detach, and a touch listener decides when the parent may
 * take over a drag.
 */
package com.LorreLio.potobase.shop.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.base.AppContext;
import com.LorreLio.potobase.base.PotoApplication;
import com.LorreLio.potobase.home.model.HomeItem;
import com.LorreLio.potobase.home.model.HomeRepository;
import com.LorreLio.potobase.shop.store.StoreManager;
import com.LorreLio.potobase.shop.model.ResourceItem;
import com.LorreLio.potobase.utils.ImageSizeUtils;
import com.LorreLio.potobase.utils.StringUtils;
import com.LorreLio.potobase.utils.click.DebouncedClickListener;
import com.LorreLio.potobase.utils.download.DownloadManager;
import com.LorreLio.potobase.utils.exif.FileManager;
import com.LorreLio.potobase.widget.recyclerview.RecyclerItemClickListener;
import com.LorreLio.potobase.widget.recyclerview.WrapContentLinearLayoutManager;
import com.LorreLio.potobase.widget.zoomlayout.CycleRingProgressBar;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class StoreMainListItemView extends LinearLayout {
    /**
     * Read once per view from the application context and used in onCreateViewHolder to turn the
     * dp margins into pixels.
     */
    private final float density = PotoApplication.getAppContext().getResources().getDisplayMetrics().density;

    private RecyclerView recyclerView;
    private RelativeLayout topLayout;
    private TextView titleView;
    private TextView seeAllView;
    private ItemAdapter adapter;
    private View.OnClickListener seeAllListener;
    /**
     * Null until setContent receives a StoreSection or HomeRepository; the click handlers read its
     * list to bounds-check positions.
     */
    private ContentSource content;

    /**
     * True while the list is dragging or settling; the touch listener only hands drags to the
     * parent when this is false.
     */
    private boolean scrolling;
    /**
     * Passed with the item id to the detail screen; set to "Store" or "Home" by setContent.
     */
    private String source = "Store";

    public StoreMainListItemView(Context context) {
        super(context);
        initViews(context);
    }

    public StoreMainListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public StoreMainListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public StoreMainListItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    /**
     * Any other argument type leaves content and source unchanged, but bindData still runs and
     * rebinds the earlier content.
     */
    public void setContent(Object content) {
        if (content instanceof StoreManager.StoreSection) {
            ShopResourceContent c = new ShopResourceContent();
            c.setData((StoreManager.StoreSection) content);
            this.content = c;
            this.source = "Store";
        }else if(content instanceof HomeRepository){
            NewResourcesContent c = new NewResourcesContent();
            c.setResources(((HomeRepository) content).getItems());
            this.content = c;
            this.source = "Home";
        }
        bindData();
    }

    /**
     * Zeroes only the header row's top margin; the cast assumes the header's parent supplies
     * margin layout params.
     */
    public void resetTopMargin() {
        ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) topLayout.getLayoutParams();
        layoutParams.topMargin = 0;
        topLayout.setLayoutParams(layoutParams);
    }

    /**
     * Called from every constructor: inflates the layout into this view and then wires scrolling,
     * touch, item click and see-all handling.
     */
    protected void initViews(final Context context) {
        inflate(context, R.layout.view_store_main_list_item, this);
        topLayout = (RelativeLayout) findViewById(R.id.top_layout);
        titleView = (TextView) findViewById(R.id.title);
        seeAllView = (TextView) findViewById(R.id.text_all);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context, LinearLayout.HORIZONTAL, false));
        adapter = new ItemAdapter(context);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Both dragging and settling count as scrolling, so a fling still in motion keeps
                // the list owning the gesture.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    scrolling = true;
                } else {
                    scrolling = false;
                }
            }
        });
        // Each event first asks the parent not to intercept, and only a move may release that.
        // Returning false leaves the event to the RecyclerView.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            private int startX;
            private int startY;

            @Override
            public boolean onTouch(View view, MotionEvent ev) {
                getParent().requestDisallowInterceptTouchEvent(true);
                int x = (int) ev.getRawX();
                int y = (int) ev.getRawY();
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = x;
                        startY = y;
                        break;
                    case MotionEvent.ACTION_UP:
                        // Zero marks "no start recorded" for the next gesture.
                        startX = 0;
                        startY = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // A zero start means no DOWN was seen since the last UP, so this point
                        // becomes the start and this move is not judged. A DOWN at raw point (0,0)
                        // is treated the same way.
                        if (startX == 0 && startY == 0) {
                            startX = x;
                            startY = y;
                            getParent().requestDisallowInterceptTouchEvent(true);
                            break;
                        }
                        int translationY = y - startY;
                        int translationX = x - startX;
                        // let the parent take mostly vertical drags while the list is idle
                        if (!scrolling) {
                            // The move counts as vertical only when its height beats 1.2 times its
                            // width. With dx=10 and dy=15, 12 < 15, so the parent may intercept.
                            // With dy=12 the list keeps it. While scrolling, the request from the
                            // start of onTouch stands.
                            if (Math.abs(translationX) * 1.2 < Math.abs(translationY)) {
                                getParent().requestDisallowInterceptTouchEvent(false);
                            } else {
                                getParent().requestDisallowInterceptTouchEvent(true);
                            }
                        }
                        break;
                }
                return false;
            }
        });

        // Click and long click both open the detail screen with the item's id and the source tag;
        // out-of-range positions are ignored.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, recyclerView, new RecyclerItemClickListener.OnItemClickCallback() {
            @Override
            public void onItemClick(View view, int position) {
                if (position < 0 || position >= content.getResources().size())
                    return;
                ResourceItem item = (ResourceItem) content.getResources().get(position);
                StoreMaterialDetailActivity.launchById(context, item.realmGet$id(),source);
            }
            @Override
            public void onItemLongClick(View view, int position) {
                if(position < 0 || position >= content.getResources().size())
                    return;
                ResourceItem item = (ResourceItem) content.getResources().get(position);
                StoreMaterialDetailActivity.launchById(context, item.realmGet$id(),source);
            }
        }));
        // The debounced wrapper forwards to whatever listener is set at click time, so
        // setSeeAllListener may be called after construction.
        seeAllView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View v) {
                if (seeAllListener != null) {
                    seeAllListener.onClick(v);
                }
            }
        });
    }

    public View.OnClickListener getSeeAllListener() {
        return seeAllListener;
    }

    public void setSeeAllListener(View.OnClickListener seeAllListener) {
        this.seeAllListener = seeAllListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebinding on attach re-creates the progress subscriptions that onDetachedFromWindow
        // cancelled.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops progress updates for every holder the adapter has created, not only the bound
        // ones.
        adapter.cancelDownloadSubscriptions();
        super.onDetachedFromWindow();
    }

    /**
     * Shows see-all only when getType is exactly 1. For a store section that means moreCount
     * equals 1; for the home list it is always shown.
     */
    private void bindData() {
        titleView.setText(content.getTitle());
        //support show more
        seeAllView.setVisibility(content.getType() == 1 ? VISIBLE : GONE);
        // The adapter keeps the content's list reference, not a copy.
        adapter.setItems(content.getResources());
        adapter.notifyDataSetChanged();
    }

    private class ItemAdapter extends RecyclerView.Adapter {
        private List<ResourceItem> items;
        private Context context;
        /**
         * Every holder ever created is kept here so detach can reach them all; the list is never
         * cleared.
         */
        private final List<ItemViewHolder> createdHolders = new ArrayList<>();

        /**
         * Unsubscribes live subscriptions and nulls the field, so the next bind starts clean.
         */
        private void cancelDownloadSubscriptions() {
            for (ItemViewHolder h : createdHolders) {
                if (h.downloadSubscription != null && !h.downloadSubscription.isUnsubscribed()) {
                    h.downloadSubscription.unsubscribe();
                }
                h.downloadSubscription = null;
            }
        }


        public ItemAdapter(Context context) {
            this.context = context;
        }

        public void setItems(List<ResourceItem> items) {
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView adds the item view itself.
            final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_store_goods_item, parent, false);
            RecyclerView.ViewHolder holder = new ItemViewHolder(v);
            createdHolders.add((ItemViewHolder) holder);
            ((ItemViewHolder) holder).cover = (ImageView) v.findViewById(R.id.cover);
            ((ItemViewHolder) holder).newIcon = (ImageView) v.findViewById(R.id.icon_new);
            ((ItemViewHolder) holder).downloadIcon = (ImageView) v.findViewById(R.id.icon_download);
            ((ItemViewHolder) holder).leftLabel = (TextView) v.findViewById(R.id.left_label);
            ((ItemViewHolder) holder).rightLabel = (TextView) v.findViewById(R.id.right_label);
            ((ItemViewHolder) holder).progressBar = (CycleRingProgressBar) v.findViewById(R.id.progress_bar);
            ((ItemViewHolder) holder).coverLayout = (ViewGroup) v.findViewById(R.id.cover_layout);

            final int marginLeft = 32;
            final int marginRight = 8;
            // Square side for the cover: the screen width minus 40dp of margins, divided by 2.5.
            // With a 1080px screen at density 3, that is (1080 - 96 - 24) / 2.5 = 384px.
            final int itemSpim = (int) ((ImageSizeUtils.getScreenWidth() - marginLeft * density - marginRight * density) / 2.5);

            ViewGroup.LayoutParams params = ((ItemViewHolder) holder).coverLayout.getLayoutParams();
            params.height = itemSpim;
            params.width = itemSpim;
            ((ItemViewHolder) holder).coverLayout.setLayoutParams(params);

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Guards against negative positions before indexing the item list.
            if (position < 0) {
                return;
            }
            final ResourceItem item = items.get(position);
            if (item == null) {
                return;
            }

            final ItemViewHolder itemHolder = (ItemViewHolder) holder;
            // A reused holder may still follow the previous item's download, so that subscription
            // is cancelled first.
            if (itemHolder.downloadSubscription != null && !itemHolder.downloadSubscription.isUnsubscribed()) {
                itemHolder.downloadSubscription.unsubscribe();
            }
            itemHolder.downloadSubscription = null;

            itemHolder.leftLabel.setText(item.realmGet$displayName());
            // All indicators are reset before the branch below, because a recycled holder can
            // still show the previous item's state.
            itemHolder.rightLabel.setVisibility(View.INVISIBLE);
            itemHolder.newIcon.setVisibility(item.realmGet$isNew() == 1 ? View.VISIBLE : View.INVISIBLE);
            itemHolder.downloadIcon.setVisibility(View.INVISIBLE);
            itemHolder.downloadIcon.setImageResource(R.drawable.store_download);
            itemHolder.progressBar.setVisibility(View.INVISIBLE);
            // With no absolute path the card shows a lock, download icon or progress ring;
            // otherwise it shows the done icon.
            if (item.realmGet$absolutePath() == null) {
                // A non-zero unlockType swaps in the locked image, but that icon only becomes
                // visible when no download status exists.
                if (item.realmGet$unlockType() != 0) {
                    itemHolder.downloadIcon.setImageResource(R.drawable.store_locked);
                }
                // A status from DownloadManager means a download for this id is tracked, so the
                // ring replaces the icon.
                DownloadManager.DownloadStatus status = DownloadManager.getInstance().getProgress(item.realmGet$id());
                if (status == null) {
                    itemHolder.downloadIcon.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.progressBar.setVisibility(View.VISIBLE);
                    // The float cast avoids integer division. For example, 250 of 1000 gives 0.25
                    // rather than 0.
                    itemHolder.progressBar.setProgress((float) status.progress / status.total);
                    // The stream carries statuses for all downloads; updateProgress filters them
                    // by this item's id.
                    itemHolder.downloadSubscription = DownloadManager.observeProgress().subscribe(new Subscriber<DownloadManager.DownloadStatus>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(DownloadManager.DownloadStatus status) {
                            updateProgress(status);
                        }

                        public void updateProgress(DownloadManager.DownloadStatus status) {
                            // Only events for this card's item id move its ring.
                            if (status.id == item.realmGet$id()) {
                                Log.d(StoreMainListItemView.this.getClass().getSimpleName(), "download resource rid: " + item.realmGet$id() + " progress:" + status.progress + "/" + status.total);
                                itemHolder.progressBar.setProgress((float) status.progress / status.total);
                            }
                        }
                    });
                }
            } else {
                itemHolder.downloadIcon.setVisibility(View.VISIBLE);
                itemHolder.downloadIcon.setImageResource(R.drawable.store_download_done);
            }

            // The item's main cover must be present, because its url is read without a check.
            String url = item.realmGet$mainCover().realmGet$url();
            final String path = FileManager.resolveCachedPath(url);
            // A resolved path that is not a web URL gets the file scheme so Picasso reads it from
            // disk.
            final String finalPath = path.startsWith("http") ? path : "file://" + path;
            // CENTER applies while the placeholder is showing; a successful load switches to
            // CENTER_CROP.
            itemHolder.cover.setScaleType(ImageView.ScaleType.CENTER);
            // RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha, halving cover memory.
            // noFade makes the image replace the placeholder at once.
            Picasso.with(PotoApplication.getAppContext())
                    .load(finalPath)
                    .config(Bitmap.Config.RGB_565)
                    .noFade()
                    .placeholder(R.drawable.blank)
                    .into(itemHolder.cover, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            itemHolder.cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            // Takes the bitmap Picasso just set and hands it to an io thread so
                            // the file write stays off the main thread.
                            rx.Observable.just(((BitmapDrawable) itemHolder.cover.getDrawable()).getBitmap())
                                    .observeOn(Schedulers.io())
                                    .subscribe(new rx.functions.Action1() {
                                        @Override
                                        public void call(Object bitmap) {
                                            saveBitmapToCache((Bitmap) bitmap);
                                        }

                                        public void saveBitmapToCache(Bitmap bitmap) {
                                            // The file name keeps the leading slash. For example,
                                            // ".../p/cover.png" becomes "/cover.png"; a path with
                                            // no slash is not saved.
                                            int index = finalPath.lastIndexOf("/");
                                            if (index != -1) {
                                                String fileName = finalPath.substring(index);
                                                if(!StringUtils.isBlank(fileName)){
                                                    FileManager.saveBitmap(bitmap, fileName, false);
                                                }
                                            }
                                        }
                                    });
                        }

                        @Override
                        public void onError() {

                        }
                    });
        }

        @Override
        public int getItemCount() {
            // Before any content is bound the list is null and the strip shows nothing.
            return items != null ? items.size() : 0;
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            Log.d("onViewRecycled", holder.toString());
            super.onViewRecycled(holder);
            assert holder instanceof ItemViewHolder;
            // Recycled holders stop listening for progress. The field is not nulled here, but the
            // rebind checks isUnsubscribed before acting.
            if (((ItemViewHolder) holder).downloadSubscription != null && !((ItemViewHolder) holder).downloadSubscription.isUnsubscribed()) {
                ((ItemViewHolder) holder).downloadSubscription.unsubscribe();
            }
        }
    }

    /**
     * Its views are looked up once in onCreateViewHolder; downloadSubscription is the only state
     * that changes per bind.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        ImageView newIcon;
        ImageView downloadIcon;
        TextView leftLabel;
        TextView rightLabel;
        CycleRingProgressBar progressBar;
        Subscription downloadSubscription;
        ViewGroup coverLayout;

        ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface ContentSource<T>{
        String getTitle();
        /**
         * Callers test this value only for equality with 1.
         */
        int getType();//1: StoreMainListItemView 'more' option has display
        List<ResourceItem> getResources();
    }

    /**
     * Before setData it reports a null title, type 0 and a null list.
     */
    public class ShopResourceContent implements ContentSource<StoreManager.StoreSection> {
        private StoreManager.StoreSection data;
        @Override
        public String getTitle() {
            return data==null? null:data.title;
        }

        @Override
        public int getType() {
            // The section's moreCount serves as the type, so any value other than 1 hides see-all.
            return data == null ? 0:data.moreCount;
        }

        @Override
        public List<ResourceItem> getResources() {
            return data ==null? null:data.items;
        }

        public void setData(StoreManager.StoreSection data){
            this.data=data;
        }
    }

    /**
     * Uses a fixed title from string resources and always reports type 1, so see-all is always
     * shown for this source.
     */
    public class NewResourcesContent implements ContentSource<List<HomeItem>> {
        private List<ResourceItem> resources;
        @Override
        public String getTitle() {
            return AppContext.getString(R.string.newelements);
        }

        @Override
        public int getType() {
            return 1;
        }

        @Override
        public List<ResourceItem> getResources() {
            return resources;
        }

        /**
         * Null input becomes an empty list. Otherwise only entries whose type equals "resource"
         * are kept, with their action cast to ResourceItem. For example, a resource, an item of
         * another type and a resource yield two items.
         */
        public void setResources(List<HomeItem> resources){
            if(resources == null){
                this.resources = new ArrayList<>();
                return;
            }
            List<ResourceItem> items = new ArrayList<>();
            for(HomeItem item:resources){
                if(item.getType().equals("resource")){
                    items.add((ResourceItem)item.getAction());
                }
            }
            this.resources = items ;
        }
    }
}
