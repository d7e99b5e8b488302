/*
 * Shows postcards in a two-column pull-to-refresh grid backed by a PostcardListViewModel, and
 * opens the poster editor when a card is tapped. Pull-to-refresh calls observeData and reaching
 * the list end calls reloadPage. Results come back as ListEvents on the view model's event stream,
 * subscribed in onCreate. Each event updates the adapter and clears the refresh and load
 * indicators after 500 ms; a failure on an empty list also adds a centred retry tip. A card tap
 * first requests read access to external storage, and onDestroy unsubscribes and releases the view
 * model.
 */
package com.LorreLio.potobase.postcard2.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.base.BaseActivity;
import com.LorreLio.potobase.base.PotoApplication;
import com.LorreLio.potobase.decoration.DividerItemDecoration;
import com.LorreLio.potobase.postcard2.data.PostcardListViewModel;
import com.LorreLio.potobase.service.MediaUpdateService;
import com.LorreLio.potobase.utils.ImageSizeUtils;
import com.LorreLio.potobase.utils.click.DebouncedClickListener;
import com.LorreLio.potobase.utils.permission.PermissionCallback;
import com.LorreLio.potobase.widget.NetworkErrorTipView;
import com.LorreLio.potobase.widget.recyclerview.WrapContentGridLayoutManager;
import com.mylhyl.crlayout.SwipeRefreshAdapterView;
import com.mylhyl.crlayout.SwipeRefreshRecyclerView;
import com.mylhyl.crlayout.internal.LoadConfig;

import rx.Subscriber;
import rx.Subscription;

public class PostcardListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshAdapterView.OnListLoadListener {

    private final String TAG = "PostcardListActivity";
    /**
     * Made in onCreate and unsubscribed in onDestroy, so events stop reaching the activity once it
     * is destroyed.
     */
    private Subscription subscription;
    private SwipeRefreshRecyclerView recyclerView;
    private ImageCardAdapter adapter;
    /**
     * Shared by the adapter, the refresh and load callbacks and the editor launch; released in
     * onDestroy.
     */
    private PostcardListViewModel postcardRepository;
    /**
     * True only until the first onResume, so the refresh indicator is switched on automatically
     * once per activity instance, not on every return to the screen.
     */
    private boolean autoRefresh = true;
    /**
     * The retry tip currently in rootLayout, or null; checked before adding so at most one tip is
     * shown.
     */
    private NetworkErrorTipView errorView;
    private ViewGroup rootLayout;
    /**
     * Set on the first card tap and cleared in onResume, so further taps are ignored until the
     * activity resumes again.
     */
    private boolean permissionRequested = false;

    public static void start(Context context) {
        Intent intent = new Intent(context, PostcardListActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void initViews() {
        setContentView(R.layout.activity_postcard_list);
    }

    @Override
    protected void initData() {
        recyclerView = (SwipeRefreshRecyclerView) findView(R.id.postcard_listview);
        rootLayout = (ViewGroup) findView(R.id.root_layout);

    }
    @Override
    protected void initListeners() {
        // The adapter is constructed with the view model, so the view model has to exist first.
        postcardRepository  = new PostcardListViewModel();
        adapter = new ImageCardAdapter(postcardRepository);
        recyclerView.setLayoutManager(new WrapContentGridLayoutManager(this,2));

        recyclerView.addItemDecoration(new DividerItemDecoration(this,1));
        recyclerView.setAdapter(adapter);

        recyclerView.setLoadAnimator(true);
        recyclerView.setLoadLayoutResource(R.layout.poster_loading);
        // This activity is both listeners: onListLoad handles reaching the list end and onRefresh
        // handles the pull gesture.
        recyclerView.setOnListLoadListener(this);
        recyclerView.setOnRefreshListener(this);
        LoadConfig loadConfig = recyclerView.getLoadConfig();
        loadConfig.setLoadTextColor(Color.BLACK);
        loadConfig.setLoadText(getString(R.string.poster_loading));
        loadConfig.setLoadCompletedText(getString(R.string.poster_load_complete));

        adapter.setItemClickListener(new ImageCardAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final View view,int position) {
                // Only the first tap since the last onResume goes on to the permission request;
                // rapid repeat taps cannot start several requests or editors.
                if (!permissionRequested) {
                    permissionRequested = true;
                    PermissionCallback callback = new PermissionCallback(Manifest.permission.READ_EXTERNAL_STORAGE) {
                        @Override
                        protected void onGranted() {
                            // Only after storage read access is granted does this call
                            // MediaUpdateService.startIfStale. It then takes the tapped item's
                            // first child as the shared ImageView for the editor. v stays null
                            // when the item is not a ViewGroup or its first child is not an
                            // ImageView.
                            MediaUpdateService.startIfStale(activity, true);
                            ImageView v=null;
                            if (view instanceof ViewGroup) {
                                ViewGroup holder = (ViewGroup) view;
                                if (holder.getChildCount() > 0 && holder.getChildAt(0) instanceof ImageView) {
                                    v = (ImageView) holder.getChildAt(0);
                                }
                            }
                            PosterEditActivity.start(PostcardListActivity.this, postcardRepository, v);
                            // Zero animation resources turn off the default window transition for
                            // the editor launch.
                            PostcardListActivity.this.overridePendingTransition(0, 0);
                        }

                        @Override
                        protected void onDenied() {
                            // permissionRequested is not reset here, so after a denial taps stay
                            // ignored until onResume clears the flag.
                            showToast(getString(R.string.no_permission));
                        }
                    };
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    }

                    permissionManager.request(callback);



                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a subscription that is still active is unsubscribed.
        if (subscription!= null&&!subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        if (postcardRepository != null) {
            postcardRepository.release();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The stream comes from the class, not from postcardRepository. This subscription is
        // therefore not tied to the instance created in initListeners.
        subscription = PostcardListViewModel.observeEvents().subscribe(new Subscriber<PostcardListViewModel.ListEvent>() {
            @Override
            public void onCompleted() {

            }
            @Override
            public void onError(Throwable throwable) {
                // Errors on the stream itself are only printed; the refresh and load indicators
                // are not reset on this path.
                throwable.printStackTrace();
            }
            @Override
            public void onNext(PostcardListViewModel.ListEvent event) {
                handleEvent(event);
            }

            public void handleEvent(PostcardListViewModel.ListEvent event) {
                // success and error are checked independently. A successful event stops the
                // refresh spinner. An event without an error also refreshes the adapter and ends
                // the load-more state. An event with an error stops both indicators. Each
                // indicator change is posted 500 ms later.
                if (event.success) {
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.setRefreshing(false);
                        }
                    },500);
                }

                if (event.error == null) {
                    adapter.notifyDataSetChanged();

                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.setLoading(false,true);
                        }
                    },500);
                } else {
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.setRefreshing(false);
                            recyclerView.setLoading(false,false);
                        }
                    },500);
                    // empty
                    boolean showTip = postcardRepository.getCount() == 0;
                    // The tip appears only when the failed load leaves zero items and no tip is
                    // already shown. A failure with items loaded keeps them visible and adds
                    // nothing.
                    if (showTip && errorView == null) {
                        NetworkErrorTipView tipView = new NetworkErrorTipView(PostcardListActivity.this);
                        tipView.setType(0);
                        tipView.setOnClickListener(new DebouncedClickListener() {
                            @Override
                            public void onThrottledClick(View view) {
                                // Tapping the tip shows the spinner, calls observeData again and
                                // removes the tip. errorView is cleared so a later failure on an
                                // empty list can add a fresh tip.
                                recyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        recyclerView.setRefreshing(true);
                                    }
                                });
                                postcardRepository.observeData();
                                rootLayout.removeView(errorView);
                                errorView = null;
                            }
                        });

                        rootLayout.addView(tipView);
                        // Params are read after addView, because addView gives the child default
                        // params of rootLayout's own type. The cast therefore assumes rootLayout
                        // is a RelativeLayout.
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tipView.getLayoutParams();
                        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                        // 44 density-independent pixels converted to pixels, for example 88 px at
                        // density 2.0; the width spans the full screen.
                        lp.height = (int) (44.0f * PotoApplication.getAppContext().getResources().getDisplayMetrics().density);
                        lp.width = ImageSizeUtils.getScreenWidth();

                        errorView = tipView;
                    }
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // With autoRefresh set, the spinner is posted so it is switched on after the view has been
        // attached.
        if (autoRefresh) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.setRefreshing(true);
                }
            });
        }

        autoRefresh = false;
        // Cleared on every resume so a card tap is accepted again after coming back from the
        // editor or a permission dialog.
        permissionRequested = false;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh asks the view model for fresh data; the outcome arrives as a ListEvent
        // handled in onCreate's subscriber.
        postcardRepository.observeData();
    }


    @Override
    public void onListLoad() {

        // End-of-list loading calls reloadPage; its result also comes back through the same event
        // stream.
        postcardRepository.reloadPage();

    }
}
