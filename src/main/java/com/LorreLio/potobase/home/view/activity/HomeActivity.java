/*
 * Runs the home screen: a list whose header holds four feature shortcuts and a store strip filled
 * from HomeRepository, with pull-to-refresh and a network-error tip that slides in from the top. A
 * refresh calls HomeRepository.load. The repository then posts EmptyHome, which updateLayout
 * handles by redrawing the strip, and HomeLoadEvent, which onLoadingFinish handles by stopping the
 * spinner and showing the tip on failure. Store updates and download results also redraw the
 * strip, the latter after patching a local path. The shortcuts and the top-bar buttons open
 * screens through DeepLinkRouter URIs.
 */
package com.LorreLio.potobase.home.view.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.base.BaseActivity;
import com.LorreLio.potobase.home.model.EmptyHome;
import com.LorreLio.potobase.home.model.HomeLoadEvent;
import com.LorreLio.potobase.home.model.HomeRepository;
import com.LorreLio.potobase.home.view.adapter.HomeAdapter;
import com.LorreLio.potobase.service.MediaUpdateService;
import com.LorreLio.potobase.shop.store.StoreManager;
import com.LorreLio.potobase.shop.view.StoreMainListItemView;
import com.LorreLio.potobase.utils.click.DebouncedClickListener;
import com.LorreLio.potobase.utils.DeepLinkRouter;
import com.LorreLio.potobase.utils.ImageSizeUtils;
import com.LorreLio.potobase.utils.permission.PermissionCallback;
import com.LorreLio.potobase.utils.ScreenUtils;
import com.LorreLio.potobase.utils.StringUtils;
import com.LorreLio.potobase.utils.display.DensityUtils;
import com.LorreLio.potobase.utils.download.DownloadManager;
import com.LorreLio.potobase.widget.NetworkErrorTipView;
import com.LorreLio.potobase.widget.OnScrollListView;
import com.LorreLio.potobase.widget.rollheader.RollHeaderView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.Subscriber;

public class HomeActivity extends BaseActivity {
    /**
     * These feature codes only choose a route inside openFeature.
     */
    private static final int FEATURE_SELFIE = 1;
    private static final int FEATURE_COLLAGE = 2;
    private static final int FEATURE_ENHANCE = 3;
    private static final int FEATURE_POSTER = 4;

    private ImageView moreButton;
    private ImageView storeButton;
    private OnScrollListView listView;
    private HomeRepository homeRepository;
    private View headerView;
    private StoreMainListItemView bottomView;
    private SwipeRefreshLayout refreshLayout;
    private LayoutInflater inflater;
    private View posterView;
    private View editorView;
    private NetworkErrorTipView networkErrorView;

    private View selfieView;
    private View collageView;

    private Subscription loadSubscription;
    private Subscription eventSubscription;

    private final String tag = "HomeActivity";
    private final int pageLimit = 100;
    private final int margin = DensityUtils.dpToPx(30.0F);
    private final int spanCount = 3;

    /**
     * Slides the error tip up by its own height over 300 ms; removing its own callbacks first
     * cancels any other pending run.
     */
    private Runnable hideTipTask = new Runnable() {
        @Override
        public void run() {
            removeMainThreadCallbacks(hideTipTask);
            networkErrorView.animate()
                    .setDuration(300)
                    .y(-networkErrorView.getHeight())
                    .start();
        }
    };

    private int screenWidth;
    /**
     * Set on every pause and cleared by refreshHome, so coming back to the screen reloads once.
     */
    private boolean needsRefresh = true;
    private int homeBtnWidth;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_home);
        inflater = LayoutInflater.from(this);
        screenWidth = ScreenUtils.getScreenWidth();
        homeBtnWidth = getResources().getDimensionPixelSize(R.dimen.home_btn_width);
        homeRepository = new HomeRepository();
        findImageViews();
    }

    private void findImageViews() {
        moreButton = (ImageView) findView(R.id.img_more);
        storeButton = (ImageView) findView(R.id.img_store);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // loadSubscription lasts from initListeners until the activity is destroyed, while
        // eventSubscription is tied to onStart and onStop.
        if (loadSubscription != null && !loadSubscription.isUnsubscribed()) {
            loadSubscription.unsubscribe();
        }
    }

    @Override
    protected void initData() {
        networkErrorView = (NetworkErrorTipView) findView(R.id.networkview);
        networkErrorView.setType(1);
        networkErrorView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View view) {
                // Tapping the tip shows the spinner and reloads; a click already runs on the main
                // thread, so runOnUiThread calls refreshHome at once.
                refreshLayout.setRefreshing(true);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshHome();
                    }
                });
            }
        });
        listView = (OnScrollListView) findView(R.id.listview_content);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.refreshlayout);
        listView.setOnScrollerListener(new OnScrollListView.ScrollListener() {
            @Override
            public void onScroll(int y) {
                // The tip follows the list's scroll offset and becomes invisible once its bottom
                // edge passes above the top: a height of 40 at y -50 gives -10, which hides it.
                networkErrorView.setY(y);
                if (networkErrorView.isShown() && y + networkErrorView.getHeight() < 0) {
                    networkErrorView.setVisibility(View.INVISIBLE);
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull hides any tip that is showing before the reload starts.
                if (networkErrorView.isShown()) {
                    networkErrorView.setVisibility(View.INVISIBLE);
                }
                refreshHome();
            }
        });

        // The header is inflated without a parent and is attached to the list in initListeners.
        headerView = LayoutInflater.from(this).inflate(R.layout.item_home_header, null);
        selfieView = findView(headerView, R.id.view_selfie);
        collageView = findView(headerView, R.id.view_collage);
        editorView = findView(headerView, R.id.view_editor);
        posterView = findView(headerView, R.id.view_poster);

        bottomView = (StoreMainListItemView) findView(headerView, R.id.bottom_view);
        bottomView.resetTopMargin();
        bottomView.setSeeAllListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeepLinkRouter.handleUri(HomeActivity.this, Uri.parse(DeepLinkRouter.getStoreUri()), null);
            }
        });
    }

    @Override
    protected void initListeners() {
        setClickListeners(moreButton, storeButton,
                selfieView, collageView, editorView, posterView);
        // Store updates redraw the strip only for events whose error is null; errors and
        // completion are ignored.
        loadSubscription = StoreManager.observeUpdates().subscribe(new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {
                onStoreError((StoreManager.StoreErrorEvent) o);
            }

            public void onStoreError(StoreManager.StoreErrorEvent event) {
                if (event.error == null) {
                    bottomView.setContent(homeRepository);
                }
            }
        });
        // The check keeps the header from being added twice if the listeners are set up again.
        if (listView.getHeaderViewsCount() == 0) {
            listView.addHeaderView(headerView);
        }
        // The load starts before the adapter is set; its results arrive later through the event
        // handlers below.
        refreshHome();
        listView.setAdapter(new HomeAdapter(this));
    }

    /**
     * The event is posted from a background thread, so all view work moves to the main thread. The
     * tip appears only on failure while getScrollY() is at least -10. It slides from above to y 0
     * in 300 ms and is hidden 4000 ms later; another failure restarts that timer. The spinner
     * stops on either outcome.
     */
    @Subscribe
    public void onLoadingFinish(final HomeLoadEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!event.isSuccess() && listView.getScrollY() >= -10) {
                    networkErrorView.setY(-networkErrorView.getHeight());
                    networkErrorView.setVisibility(View.VISIBLE);
                    networkErrorView.animate()
                            .setDuration(300)
                            .y(0)
                            .start();
                    removeMainThreadCallbacks(hideTipTask);
                    runOnMainThreadDelayed(hideTipTask, 4000);
                }
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Download results are watched only while the activity is started. A result redraws the
        // strip only when it has no error, a non-blank path and an id that matches a bottom
        // resource item.
        eventSubscription = DownloadManager.observeResults().subscribe(new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {
                onDownloadResult((DownloadManager.DownloadResult) o);
            }

            public void onDownloadResult(DownloadManager.DownloadResult result) {
                if (result.error == null && !StringUtils.isBlank(result.path)) {
                    if (homeRepository.updateAbsolutePath(result.id, result.path)) {
                        bottomView.setContent(homeRepository);
                    }
                }

            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (eventSubscription != null && !eventSubscription.isUnsubscribed()) {
            eventSubscription.unsubscribe();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needsRefresh) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshHome();
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        needsRefresh = true;
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first; ids not listed here do nothing.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_more:
                DeepLinkRouter.handleUri(activity, Uri.parse(DeepLinkRouter.getSettingUri()), null);
                break;
            case R.id.img_store:
                DeepLinkRouter.handleUri(activity, Uri.parse(DeepLinkRouter.getStoreUri()), null);
                break;
            case R.id.view_editor: {
                openFeature(FEATURE_ENHANCE);
                break;
            }
            case R.id.view_collage: {
                openFeature(FEATURE_COLLAGE);
                break;
            }
            case R.id.view_selfie: {
                openFeature(FEATURE_SELFIE);
                break;
            }
            case R.id.view_poster: {
                openFeature(FEATURE_POSTER);
                break;
            }
        }
    }

    /**
     * Each call starts a fresh cache-then-network load without cancelling earlier ones, and
     * needsRefresh is cleared at once rather than when the load ends.
     */
    private void refreshHome() {
        Log.d("abc", "abc");
        homeRepository.load();
        needsRefresh = false;
    }

    /**
     * Poster opens directly. The other features first need permission to read storage, and selfie
     * also needs the camera. A storage denial shows a toast, while a camera denial does nothing.
     */
    private void openFeature(final int feature) {
        if (feature == FEATURE_POSTER) {
            String posterUri = DeepLinkRouter.getPosterUri();
            DeepLinkRouter.handleUri(activity, Uri.parse(posterUri), null);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            }
            permissionManager.request(new PermissionCallback("android.permission.READ_EXTERNAL_STORAGE") {
                @Override
                protected void onGranted() {
                    MediaUpdateService.startIfStale(activity, true);
                    String uri = "";
                    switch (feature) {
                        case FEATURE_SELFIE:
                            uri = DeepLinkRouter.getSelfieUri();
                            break;
                        case FEATURE_COLLAGE:
                            uri = DeepLinkRouter.getCollageUri();
                            break;
                        case FEATURE_ENHANCE:
                            uri = DeepLinkRouter.getEnhanceUri();
                            break;
                        case FEATURE_POSTER:
                            uri = DeepLinkRouter.getPosterUri();
                            break;
                    }
                    // Selfie asks for the camera only after storage was granted, so the two
                    // prompts can appear one after the other.
                    if (feature == FEATURE_SELFIE) {
                        permissionManager.request(new PermissionCallback("android.permission.CAMERA") {
                            @Override
                            protected void onGranted() {
                                DeepLinkRouter.handleUri(activity, Uri.parse(DeepLinkRouter.getSelfieUri()), null);
                            }

                            @Override
                            protected void onDenied() {
                            }
                        });
                    } else {
                        DeepLinkRouter.handleUri(activity, Uri.parse(uri), null);
                    }

                }

                @Override
                protected void onDenied() {
                    showToast(getString(R.string.no_permission));
                }
            });
        }
    }

    /**
     * Runs after every applyHome, for cached and network data alike, so the strip can be drawn
     * twice for one refresh.
     */
    @Subscribe
    public void updateLayout(final EmptyHome event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bottomView.setContent(homeRepository);
                List<RollHeaderSize> rollHeaderDataList = new ArrayList<>();
                RollHeaderSize size = new RollHeaderSize();
                rollHeaderDataList.add(size);
            }
        });

    }

    private boolean exitPending = false;

    private long lastBackPressTime = 0;

    /**
     * Back exits only when pressed again within 30000 ms of the toast: presses at 0 s and 20 s
     * exit, while a second press at 40 s shows the toast again and restarts the window.
     */
    @Override
    public void onBackPressed() {
        if (exitPending && System.currentTimeMillis() - lastBackPressTime <= 30000) {
            exitPending = false;
            super.onBackPressed();
        } else {
            Toast.makeText(this, getResources().getString(R.string.exit_toast), Toast.LENGTH_SHORT).show();
            exitPending = true;
            lastBackPressTime = System.currentTimeMillis();
        }
    }

    /**
     * Uses the full screen width with height in a 720:492 ratio: a 1080 px width gives 1080 / 720
     * * 492 = 738.
     */
    private static class RollHeaderSize implements RollHeaderView.ItemSize {

        @Override
        public float getWidth() {
            return ImageSizeUtils.getScreenWidth();
        }

        @Override
        public float getHeight() {
            return ImageSizeUtils.getScreenWidth() / 720.0F * 492.0F;
        }
    }

    private enum ToolsType {
        SETTING, STORE, GIFTBOX,
    }

    public HomeRepository getHomeRepository() {
        return homeRepository;
    }

    private static List<Bitmap> bitmaps = new ArrayList<>();
}
