/*
 * Shows one store item's details and drives buying, unlocking and downloading it from a single
 * bottom button. The static launchers pass the item id, and optionally its type and source, as
 * intent extras. onCreate starts in-app billing setup and, if setup succeeds, registers a receiver
 * for purchase updates. onStart subscribes to StoreItem events and builds the model once from the
 * extras; refreshUi then syncs the views to that model and adds the image fragment a single time.
 * A click on the bottom button branches on the model's state into billing, an unlock step or a
 * download, and a finished download is handed back as the activity result.
 */
package com.LorreLio.potobase.shop.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.AndroidException;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.base.AppContext;
import com.LorreLio.potobase.base.BaseActivity;
import com.LorreLio.potobase.base.PotoApplication;
import com.LorreLio.potobase.shop.store.IapPrefs;
import com.LorreLio.potobase.shop.store.PayStoreItem;
import com.LorreLio.potobase.shop.store.StoreItem;
import com.LorreLio.potobase.shop.store.WatermarkStoreItem;
import com.LorreLio.potobase.utils.FeedbackUtils;
import com.LorreLio.potobase.utils.PathUtils;
import com.LorreLio.potobase.utils.StringUtils;
import com.LorreLio.potobase.utils.ad.AdUtil;
import com.LorreLio.potobase.utils.ad.InterstitialAdManager;
import com.LorreLio.potobase.utils.click.ClickListener;
import com.LorreLio.potobase.utils.click.DebouncedClickListener;
import com.LorreLio.potobase.utils.download.DownloadManager;
import com.LorreLio.potobase.utils.in_app_billing.util.IabBroadcastReceiver;
import com.LorreLio.potobase.utils.in_app_billing.util.IabHelper;
import com.LorreLio.potobase.utils.in_app_billing.util.IabResult;
import com.LorreLio.potobase.utils.in_app_billing.util.Inventory;
import com.LorreLio.potobase.utils.in_app_billing.util.Purchase;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;

public class StoreMaterialDetailActivity extends BaseActivity
        implements IabBroadcastReceiver.IabBroadcastListener {
    /**
     * Written by refreshUi each time it runs: true when the model's state is 3, false otherwise;
     * being static, it is shared by all instances.
     */
    public static boolean isBought;
    private ImageView closeButton, newIconView, closeBlackButton;
    private TextView titleView, descView, dontKnowButton, loveItButton,
            feedbackTitle, feedbackContent;
    private ShopButton bottomButton;
    private StoreItem materialModel;
    private ViewGroup headLayout, rootLayout;
    private RelativeLayout descLayout;
    private View bottomLayout, closeFeedbackView, shadowView;
    private ValueAnimator panelAnimator;
    private MaterialImageFragment materialFragment;
    /**
     * The last value the panel animator produced, from 0 (hidden) to 1 (shown); it becomes the
     * start value of the next animation, so reversing mid-way continues from where the panel is.
     */
    private float panelProgress = 0f;
    /**
     * Taken from the extra_from extra and passed along with download log events; it is null when
     * the launcher had no non-blank source.
     */
    private String fromSource;
    private Subscription materialSubscription;

    /**
     * ctx is cast to Activity for the transition, so a non-Activity context throws
     * ClassCastException after the activity has already been started; a null type or a blank
     * source is simply left out of the intent.
     */
    public static void launch(Context ctx, String type, int id, String from) {
        Intent intent = new Intent(ctx, StoreMaterialDetailActivity.class);
        intent.putExtra("extra_id", id);
        if (type != null) {
            intent.putExtra("extra_type", type);
        }
        if (!StringUtils.isBlank(from)) {
            intent.putExtra("extra_from", from);
        }
        ctx.startActivity(intent);
        ((Activity) ctx).overridePendingTransition(R.anim.slide_in_bottom,
                R.anim.fast_fade_out);
    }

    public static void launchById(Context ctx, int id, String from) {
        launch(ctx, null, id, from);
    }

    /**
     * Only a Fragment or a BaseActivity starts anything; for any other object, or null, nothing is
     * launched. No type or source extra is passed, so onStart picks the model from the id alone.
     */
    public static void launchForResult(Context ctx, Object obj, int id, int requestCode) {
        Intent intent = new Intent(ctx, StoreMaterialDetailActivity.class);
        intent.putExtra("extra_id", id);
        if (obj != null) {
            if (obj instanceof Fragment) {
                ((Fragment) obj).startActivityForResult(intent, requestCode);
                ((Fragment) obj).getActivity()
                        .overridePendingTransition(R.anim.slide_in_bottom,
                                R.anim.slide_out_top);
            } else if (obj instanceof BaseActivity) {
                ((BaseActivity) obj).startActivityForResult(intent, requestCode);
                ((BaseActivity) obj)
                        .overridePendingTransition(R.anim.slide_in_bottom,
                                R.anim.slide_out_top);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Billing setup runs asynchronously; billingResult, which startPurchase reads, is assigned
        // only when the setup listener below runs.
        billingHelper = new IabHelper(this, "BASE64_PUBLIC_KEY_PLACEHOLDER");
        billingHelper.enableDebugLogging(PotoApplication.isDebugMode());
        billingHelper.startSetup(
                new IabHelper.OnIabSetupFinishedListener() {
                    @Override
                    public void onIabSetupFinished(IabResult result) {
                        billingResult = result;
                        // billingHelper may already have been disposed and set to null in
                        // onDestroy by the time setup finishes, so the receiver is registered only
                        // while the helper is live and setup succeeded.
                        if (!result.isSuccess() || billingHelper == null) {
                            return;
                        }
                        // The receiver gets this activity as its listener, so queryPurchases below
                        // is its callback; onDestroy unregisters it only if it was created here.
                        billingReceiver = new IabBroadcastReceiver(StoreMaterialDetailActivity.this);
                        IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                        registerReceiver(billingReceiver, filter);
                    }
                }
        );
        fromSource = getIntent().getStringExtra("extra_from");
        // Paired with detach at the start of onDestroy.
        AdUtil.getRewardManager().attach(this);
    }

    @Override
    protected void onDestroy() {
        AdUtil.getRewardManager().detach();
        super.onDestroy();
        if (billingReceiver != null) {
            unregisterReceiver(billingReceiver);
        }
        if (billingHelper != null) {
            billingHelper.dispose();
            billingHelper = null;
        }
        materialModel.release();
        materialModel = null;
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_shop_material_detail);
    }

    @Override
    protected void initData() {
        closeButton = (ImageView) findView(R.id.close);
        titleView = (TextView) findView(R.id.title);
        descLayout = (RelativeLayout) findView(R.id.desc_layout);
        descView = (TextView) findView(R.id.desc);
        newIconView = (ImageView) findView(R.id.icon_new);
        bottomButton = (ShopButton) findView(R.id.bottom_right_button);
        bottomLayout = findView(R.id.bottombtnlayout);
        shadowView = findView(R.id.shadow_details);
        headLayout = (ViewGroup) findView(R.id.head_layout);
        closeBlackButton = (ImageView) findView(R.id.close_black);
        rootLayout = (ViewGroup) findView(R.id.root_layout);
        dontKnowButton = (TextView) findView(R.id.dontknowyet_btn);
        loveItButton = (TextView) findView(R.id.loveit_btn);
        feedbackTitle = (TextView) findView(R.id.feedback_title);
        feedbackContent = (TextView) findView(R.id.feedback_content);
        closeFeedbackView = findView(R.id.close_feedback);
    }

    @Override
    protected void initListeners() {
        // Starts the bottom panel pushed down by the feedback_panel dimension, which is the hidden
        // position the panel animator moves away from; this relies on initData having already
        // looked up the views.
        bottomLayout.setTranslationY(AppContext.getDimension2(R.dimen.feedback_panel));
        closeFeedbackView.setOnClickListener(
                new DebouncedClickListener() {
                    @Override
                    public void onThrottledClick(View view) {
                        hideFeedbackPanel();
                    }
                }
        );
        // Answering either way marks feedback as done. Only this button closes the panel right
        // away; the other switches it to the thank-you content.
        dontKnowButton.setOnClickListener(
                new DebouncedClickListener() {
                    @Override
                    public void onThrottledClick(View view) {
                        hideFeedbackPanel();
                        FeedbackUtils.markFeedbackDone();
                    }
                }
        );
        loveItButton.setOnClickListener(
                new DebouncedClickListener() {
                    @Override
                    public void onThrottledClick(View view) {
                        showThankYou();
                        FeedbackUtils.markFeedbackDone();
                    }
                }
        );
        closeButton.setOnClickListener(
                new DebouncedClickListener() {
                    @Override
                    public void onThrottledClick(View view) {
                        finish();
                    }
                }
        );
        closeBlackButton.setOnClickListener(
                new DebouncedClickListener() {
                    @Override
                    public void onThrottledClick(View view) {
                        finish();
                    }
                }
        );
        // Uses ClickListener instead of DebouncedClickListener; every click routes through the
        // model's current state.
        bottomButton.setOnClickListener(
                new ClickListener() {
                    @Override
                    public void onViewClick(View view) {
                        onBottomButtonClick();
                    }
                }
        );
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Subscribes again on every onStart and is released in onStop; each event without an error
        // refreshes the UI, and errors or completion are ignored.
        materialSubscription = StoreItem.observeEvents()
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object obj) {
                        handleEvent((StoreItem.StoreItemEvent) obj);
                    }

                    public void handleEvent(StoreItem.StoreItemEvent event) {
                        if (event.error == null) {
                            refreshUi();
                        }
                    }
                });
        // The model is built only on the first onStart; later starts after a stop just refresh the
        // UI.
        if (materialModel == null) {
            Intent intent = getIntent();
            int id = intent.getIntExtra("extra_id", 0);
            String type = intent.getStringExtra("extra_type");
            // The type extra "package" selects PayStoreItem and the id -10086 selects
            // WatermarkStoreItem; both refresh the UI at once.
            if ((type != null) && (type.equals("package"))) {
                materialModel = new PayStoreItem(this, id);
                refreshUi();
            } else if (id == -10086) {
                materialModel = new WatermarkStoreItem();
                refreshUi();
            } else {
                // This branch does not call refreshUi itself; the event subscriber above calls it
                // when an event arrives.
                materialModel = new StoreItem(intent.getIntExtra("extra_id", 0));
                DownloadManager.DownloadStatus status = DownloadManager.getInstance().getProgress(
                        intent.getIntExtra("extra_id", 0));
                if (status != null) {
                    // Resumes showing a download that is already running for this id: 512 of 2048
                    // bytes shows 0.25. A total of 0 yields NaN or Infinity from float division
                    // instead of an exception.
                    float progress = (float) status.progress / (float) status.total;
                    bottomButton.showProgress(progress);
                    observeDownload();
                }
            }
        } else {
            refreshUi();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops refreshing while the activity is not visible; nulling the field lets the next
        // onStart subscribe again.
        if ((materialSubscription != null) && (!materialSubscription.isUnsubscribed())) {
            materialSubscription.unsubscribe();
            materialSubscription = null;
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fast_fade_in, R.anim.slide_out_bottom);
    }

    /**
     * Does nothing until onStart has built the model. A paid model hides the header and shows the
     * dark close button instead; a null display name leaves the previous title in place.
     */
    private void refreshUi() {
        if (materialModel != null) {
            if (materialModel.isPaid()) {
                headLayout.setVisibility(View.GONE);
                closeBlackButton.setVisibility(View.VISIBLE);
            } else {
                headLayout.setVisibility(View.VISIBLE);
                closeBlackButton.setVisibility(View.GONE);
                String title = materialModel.getDisplayName();
                if (title != null) {
                    titleView.setText(title);
                }
            }
            rootLayout.setBackgroundColor(materialModel.getTextColor());
            String desc = materialModel.getDetailDescription();
            if ((desc != null) && (desc.length() > 0)) {
                descLayout.setVisibility(View.VISIBLE);
                descView.setText(desc);
                // The new badge is updated only when there is a description to show; otherwise the
                // whole description block is hidden.
                if (materialModel.isNew()) {
                    newIconView.setVisibility(View.VISIBLE);
                } else {
                    newIconView.setVisibility(View.INVISIBLE);
                }
            } else {
                descLayout.setVisibility(View.GONE);
            }
            // The image fragment is added once per activity. Its setters run before the commit, so
            // the values are in place when its view is created: the model's view type becomes the
            // column count, and the type "label" gives narrower images.
            if (materialFragment == null) {
                FragmentTransaction transaction =
                        getSupportFragmentManager().beginTransaction();
                List<String> uris = materialModel.getDetailImageUrls();
                int count = materialModel.getViewType();
                MaterialImageFragment fragment = new MaterialImageFragment();
                fragment.setImageUris(uris);
                fragment.setColumnCount(count);
                fragment.setDisplayType(materialModel.getType());
                transaction.setTransition(0);
                transaction.replace(R.id.content_fragment, fragment);
                transaction.commit();
                materialFragment = fragment;
            }
            bottomButton.setEnabled(materialModel.isActionable());
            bottomButton.setIcon(materialModel.getButtonIcon());
            bottomButton.setTitle(materialModel.getButtonText());
            // State 3 gives a gray button and sets isBought; any other state gives a blue button
            // and clears it.
            if (materialModel.getState() == 3) {
                isBought = true;
                bottomButton.setBackground(R.color.store_button_gray);
            } else {
                isBought = false;
                bottomButton.setBackground(R.color.store_button_blue);
            }
        }
    }

    /**
     * Builds one animator lazily and reuses it. Each frame sets the panel offset to (1 - value)
     * times the panel height and the shadow alpha to value; with a 200 px panel, value 0.25 gives
     * a 150 px offset and alpha 0.25.
     */
    private ValueAnimator getPanelAnimator() {
        if (panelAnimator == null) {
            panelAnimator = ValueAnimator.ofFloat(0f, 1f);
            panelAnimator.setDuration(300L);
            panelAnimator.setInterpolator(new DecelerateInterpolator(2f));
            panelAnimator.addUpdateListener(
                    new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animator) {
                            float value = ((Float) animator.getAnimatedValue());
                            panelProgress = value;
                            bottomLayout.setTranslationY((1f - value) * AppContext.getDimension2(R.dimen.feedback_panel));
                            shadowView.setAlpha(value);
                        }
                    }
            );
        }
        return panelAnimator;
    }

    /**
     * The running animation is cancelled first, so panelProgress holds its last value and the new
     * run starts there. Hiding stopped at 0.4 therefore slides back up from 0.4 to 1 over the full
     * 300 ms.
     */
    private void showFeedbackPanel() {
        getPanelAnimator();
        if (panelAnimator.isRunning()) {
            panelAnimator.cancel();
        }
        panelAnimator.setFloatValues(panelProgress, 1f);
        panelAnimator.start();
    }

    private void hideFeedbackPanel() {
        getPanelAnimator();
        if (panelAnimator.isRunning()) {
            panelAnimator.cancel();
        }
        panelAnimator.setFloatValues(panelProgress, 0f);
        panelAnimator.start();
    }

    /**
     * Switches the panel to its thank-you content and replaces the love-it listener, so the next
     * click opens the app's store page when some app can handle that intent. The panel is hidden
     * whether or not the page opened, and nothing here restores the original content.
     */
    private void showThankYou() {
        feedbackTitle.setText(AppContext.getString(R.string.feedback_thankyou));
        feedbackContent.setText(AppContext.getString(R.string.feedback_thankyoucontent));
        closeFeedbackView.setVisibility(View.VISIBLE);
        dontKnowButton.setVisibility(View.GONE);
        loveItButton.setText(AppContext.getString(R.string.feedback_googleplay));
        loveItButton.setOnClickListener(
                new ClickListener() {
                    @Override
                    public void onViewClick(View view) {
                        String url = "market://details?id=" + PathUtils.getPackageName(AppContext.getAppContext());
                        if (isIntentResolvable(view.getContext(), new Intent(Intent.ACTION_VIEW, Uri.parse(url)))) {
                            openUrl(url);
                        }
                        hideFeedbackPanel();
                    }
                }
        );
    }

    // btn -> pay/unlock -> download
    private void startPurchase() {
        // Items that need a subscription and are not yet subscribed go through billing. All other
        // items follow their unlock type.
        if ((materialModel.needsSubscription()) && (!materialModel.isSubscribed())) {
            // A failed or unavailable billing setup is reported with its message instead of
            // starting a purchase.
            if (billingResult.isFailure()) {
                showToast(billingResult.getMessage());
            } else {
                // The request code is a pseudo-random integer from 0 to 9999, since Math.random is
                // below 1 and the cast truncates.
                int requestCode = (int) (10000.0 * Math.random());
                String tag = String.valueOf(requestCode);
                try {
                    // The outcome goes to purchaseListener; if another billing operation is
                    // already in progress, the exception is only printed.
                    billingHelper.launchPurchaseFlow(this, materialModel.getSubscriptionKey(), requestCode, purchaseListener);
                } catch (IabHelper.IabAsyncInProgressException exception) {
                    exception.printStackTrace();
                }
            }
        } else {
            // Unlock type 0 goes straight to the unlock observable. Type 1 first opens the
            // feedback panel when the item is unlockable, or otherwise starts a rewarded ad, and
            // then subscribes below without waiting for either. Any other type returns without
            // unlocking.
            switch (materialModel.getUnlockType()) {
                case 0:
                    break;
                case 1:
                    if (materialModel.isUnlockable()) {
                        showFeedbackPanel();
                    } else {
                        // The loading indicator is switched on when the ad starts. On success the
                        // ad is requested again with no listener and loading is turned off; on
                        // failure it is turned off through the delayed call with 1000.
                        AdUtil.getRewardManager().showAd(activity, true, new InterstitialAdManager.InterstitialListener() {
                            @Override
                            public void onStart() {
                                showLoading(true);
                                showLoadingWithDelay(false, 3000);
                            }

                            @Override
                            public void onResult(boolean success) {
                                if (success) {
                                    AdUtil.getRewardManager().showAd(activity, true, null);
                                    showLoading(false);
                                } else {
                                    showLoadingWithDelay(false, 1000);
                                }
                            }
                        });
                    }
                    break;
                default:
                    return;
            }
            // The unlock observable emits a Boolean. True logs a download event with the source
            // and starts the download; false, errors and completion do nothing.
            materialModel.createUnlockObservable()
                    .subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(Object obj) {
                            handleDownloadResult((Boolean) obj);
                        }

                        public void handleDownloadResult(Boolean result) {
                            if (result) {
                                dataManager.logEvent("event_name_download_resource", fromSource);
                                observeDownload();
                            }
                        }
                    });
        }
    }

    /**
     * State 0 goes through purchase or unlock, and state 1 downloads directly; any other state,
     * such as 3 for a bought item, ignores the click.
     */
    private void onBottomButtonClick() {
        switch (materialModel.getState()) {
            case 0:
                startPurchase();
                break;
            case 1:
                dataManager.logEvent("event_name_download_resource", fromSource);
                observeDownload();
                break;
            default:
                break;
        }
    }

    /**
     * Starts the download through the model and mirrors its progress on the button. The same
     * listener also serves to reattach to a download that onStart found already running.
     */
    private void observeDownload() {
        materialModel.startDownload(
                new DownloadManager.DownloadListener() {
                    @Override
                    public void onProgress(String tag, long progress, long total) {
                        // A total of 0 gives NaN or Infinity rather than an exception.
                        bottomButton.showProgress((float) progress / (float) total);
                    }

                    @Override
                    public void onResult(String str, AndroidException ex, String path) {
                        bottomButton.hideProgress();
                        if (ex == null) {
                            // When both the id and the path are non-blank, they are returned to a
                            // launchForResult caller under result code 1 and the activity stays
                            // open; a blank value just refreshes the UI.
                            if ((!StringUtils.isBlank(str)) && (!StringUtils.isBlank(path))) {

                                Intent intent = new Intent();
                                intent.putExtra("result_id", str);
                                intent.putExtra("result_path", path);
                                setResult(1, intent);
                            } else {
                                refreshUi();
                            }
                        } else {
                            // Any exception from the download manager ends in a generic failure
                            // toast, and the progress bar was already hidden above.
                            showToast(getString(R.string.tip_download_failed));
                        }
                    }
                }
        );
    }

    IabBroadcastReceiver billingReceiver;

    /**
     * After an inventory query, a purchase found under the given SKU is consumed through
     * consumeListener; a failed query or a disposed helper stops here.
     */
    IabHelper.OnQueryInventoryFinishedListener inventoryListener = new IabHelper.OnQueryInventoryFinishedListener() {

        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
            if ((billingHelper == null) || (result.isFailure())) {
                return;
            }
            Purchase premiumPurchase = inv.getPurchase("android.test.purchased");
            if (premiumPurchase != null) {
                try {
                    billingHelper.consumeAsync(premiumPurchase, consumeListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * A successful purchase of sub_test1 stores a flag under that same key and refreshes the UI.
     * Failures and other SKUs change nothing.
     */
    IabHelper.OnIabPurchaseFinishedListener purchaseListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (billingHelper == null) return;
            if (result.isFailure()) {
                return;
            }
            if (purchase.getSku().equals("sub_test1")) {
                IapPrefs.setFlag("sub_test1", true);
                refreshUi();
            }
        }
    };

    /**
     * Every path returns without further action.
     */
    IabHelper.OnConsumeFinishedListener consumeListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase p, IabResult result) {
            if ((billingHelper == null) || (!result.isSuccess())) {
                return;
            }
        }
    };
    /**
     * Set to null in onDestroy after dispose; the billing listeners check for this before using
     * it.
     */
    private IabHelper billingHelper;
    private IabResult billingResult;

    /**
     * Called through the receiver registered in onCreate when purchases change; a query already in
     * progress makes this call a no-op.
     */
    @Override
    public void queryPurchases() {
        try {
            billingHelper.queryInventoryAsync(inventoryListener);
        } catch (IabHelper.IabAsyncInProgressException ignored) {
        }
    }

    /**
     * Billing gets the first look at every result so it can finish a purchase flow started with
     * launchPurchaseFlow; only results it does not handle reach the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
