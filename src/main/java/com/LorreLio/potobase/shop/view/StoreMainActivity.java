/*
 * Shows the store's main screen: a ListView with a banner header on top and sections supplied by a
 * StoreManager. initViews creates the StoreManager, initData finds the list, and initListeners
 * needs both to wire the header, adapter and load, so those hooks must run in that order. After
 * loadStore starts, store events come through StoreManager.observeUpdates, and each event without
 * an error redraws the list, as does every onStart. onDestroy releases the manager and ends the
 * subscription.
 */
package com.LorreLio.potobase.shop.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.base.BaseActivity;
import com.LorreLio.potobase.shop.store.StoreManager;
import com.LorreLio.potobase.utils.ImageSizeUtils;
import com.LorreLio.potobase.widget.rollheader.RollHeaderView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class StoreMainActivity extends BaseActivity {

    private ListView listView;
    private StoreMainListAdapter adapter;
    private StoreManager presenter;
    private RollHeaderView headerView;
    private Subscription subscription;

    /**
     * The context must be an Activity, or the cast throws ClassCastException; the transition is
     * set on that Activity just before the new screen starts.
     */
    public static void start(Context context){
        Intent intent = new Intent(context, StoreMainActivity.class);
        ((Activity)context).overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        if (presenter != null){
            presenter.release();
        }
        // Unsubscribing keeps the static update stream from calling back into this Activity after
        // it is destroyed.
        if (subscription != null && !subscription.isUnsubscribed()){
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_shop_main);
        presenter = new StoreManager();

    }

    @Override
    protected void initData() {
        listView = findView(R.id.list_content_view);
    }

    @Override
    protected void initListeners() {
        StoreMainHeaderView headerView = new StoreMainHeaderView(this);

        // The header is added before setAdapter, since older ListView versions reject
        // addHeaderView after an adapter is set.
        listView.addHeaderView(headerView);
        this.headerView = headerView.getImageCycleView();
        loadBanner();
        // The adapter is built over the list returned by getSections(), and refreshAdapter only
        // notifies it, so new data appears only if that same list is changed in place.
        adapter = new StoreMainListAdapter(this, 0, presenter.getSections());
        listView.setAdapter(adapter);
        presenter.loadStore();
        subscription = StoreManager.observeUpdates().subscribe(new Action1<StoreManager.StoreErrorEvent>() {
            @Override
            public void call(StoreManager.StoreErrorEvent storeErrorEvent) {
                handleStoreEvent(storeErrorEvent);
            }

            public void handleStoreEvent(StoreManager.StoreErrorEvent event){
                // Events that carry an error are dropped without any message to the user; only
                // error-free events redraw the list.
                if (event.error == null){
                    refreshAdapter();
                }
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        refreshAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * The banner always holds exactly one item, which shows a fixed drawable.
     */
    private void loadBanner() {
        List<BannerItem> items = new ArrayList<>();
        items.add(new BannerItem());
        headerView.setData(new BannerAdapter(items));
    }

    private void refreshAdapter(){
        adapter.notifyDataSetChanged();
    }

    private static class BannerItem implements RollHeaderView.ItemSize{

        @Override
        public float getWidth() {
            return ImageSizeUtils.getScreenWidth();
        }

        // Banner artwork is 720x492
        @Override
        public float getHeight() {
            // Keeps the banner's aspect ratio at the screen width; for example, a 1080-pixel-wide
            // screen gives 1080 / 720 * 492 = 738 pixels of height.
            return ImageSizeUtils.getScreenWidth()/720f * 492;
        }
    }

     private static class BannerAdapter extends RollHeaderView.ItemAdapter<BannerItem>{

        public BannerAdapter(List<BannerItem> items) {
            super(items);
        }

         @Override
         public boolean isItemHidden(BannerItem item) {
             return false;
         }

         @Override
        public void loadItemImage(ImageView imageView, BannerItem item) {
            imageView.setImageResource(R.drawable.homebanner);
        }

    }
}
