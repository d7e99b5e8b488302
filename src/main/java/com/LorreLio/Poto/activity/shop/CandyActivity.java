/*
 * Shows one shop item, fetched by id from Parse, as a vertical list: a header row followed by
 * preview images. Below the list sits one action button whose label and click handler follow
 * PurchaseEvent posts on the shared EventBus. The activity posts these events itself when a
 * purchase starts or ends and when a download begins or finishes, and its own subscriber repaints
 * the button in response. Buying goes through BillingClient. A successful purchase or a restore
 * fetches the item's binary file, then saves and extracts it on a worker thread, using
 * ShopActivity's pending set to avoid duplicate downloads. When the screen closes, the purchase
 * flags and the item id go back to the caller.
 */
package com.LorreLio.Poto.activity.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.LorreLio.Poto.R;
import com.LorreLio.Poto.activity.BaseActivity;
import com.LorreLio.Poto.billing.util.BillingClient;
import com.LorreLio.Poto.billing.util.Inventory;
import com.LorreLio.Poto.billing.util.PurchaseResult;
import com.LorreLio.Poto.config.PotoApplication;
import com.LorreLio.Poto.entity.Candy;
import com.LorreLio.Poto.utils.FileUtils;
import com.LorreLio.Poto.utils.SafeClickListener;
import com.LorreLio.Poto.utils.analytics.ActionLogger;
import com.LorreLio.Poto.utils.cloud.DownloadHelper;
import com.LorreLio.Poto.utils.cloud.ErrorHandler;
import com.LorreLio.Poto.utils.cloud.ItemsCallback;
import com.LorreLio.Poto.utils.event.EventBus;
import com.LorreLio.Poto.utils.event.PurchaseEvent;
import com.LorreLio.Poto.utils.image.ImageRequestBuilder;
import com.parse.GetCallback;
import com.parse.GetDataCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseQuery;
import com.parse.ProgressCallback;
import com.parse.dw;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CandyActivity extends BaseActivity {

    /**
     * Request code handed to the billing flow; results routed through onActivityResult to
     * BillingClient.handleActivityResult are how the outcome reaches purchaseListener.
     */
    private static final int REQUEST_CODE_PURCHASE = 3122;

    private View closeButton;
    private ProgressBar progressBar;
    private TextView statusText, priceText;
    private RecyclerView recyclerView;
    private CandyActivity.CandyAdapter adapter;
    private BillingClient billingClient;
    private Candy candy;
    private RelativeLayout cashLayout;
    /**
     * Preview image URLs, replaced wholesale by loadImages; the adapter shows one row per entry
     * after the header row.
     */
    private List<String> imageUrls = new ArrayList<>();
    /**
     * Sticky flags: once set true by the launching intent or by an incoming item list they stay
     * true, and finish returns them to the caller.
     */
    private boolean denyGfw = false;
    private boolean alreadyPurchased = false;
    /**
     * Last button state applied by gFatIsComming (1 purchasing, 2 downloading, 0 idle); -1 means
     * not yet set, so setupViews takes the intent's value only on the first pass.
     */
    private int purchaseState = -1;

    /**
     * Launches the screen for a result with request code 110; an empty id returns without starting
     * anything. The extras use the same keys that setupViews reads and finish writes back, and
     * gogogo seeds the initial purchase state.
     */
    public static void start2(Activity activity, String candyId, boolean already, boolean denyGFW, int gogogo) {
        if (TextUtils.isEmpty(candyId)) {
            return;
        }
        Intent intent = new Intent(activity, CandyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("already", already);
        bundle.putBoolean("denyGFW", denyGFW);
        bundle.putString("candy_eat_you", candyId);
        bundle.putInt("gogogo", gogogo);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 110);
    }

    @Override
    protected boolean isTranslucent() {
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means events posted while the screen
        // is stopped never reach gFatIsComming.
        EventBus.getInstance().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getInstance().unregister(this);
        super.onStop();
    }

    @Override
    protected void setupContentView() {
        setContentView(R.layout.activity_candy);
    }

    @Override
    protected void findViews() {
        recyclerView = (RecyclerView) findView(R.id.whatanicecandy);
        cashLayout = (RelativeLayout) findView(R.id.cash);
        closeButton = findView(R.id.candy_close);
        statusText = (TextView) findView(R.id.tellyoutoby);
        priceText = (TextView) findView(R.id.moremoremore);
        progressBar = (ProgressBar) findView(R.id.bybyby);
    }

    @Override
    protected void setupViews() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new CandyActivity.CandyAdapter();
        recyclerView.setAdapter(adapter);
        closeButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                finish();
            }
        });
        // Placeholder no-op listener; gFatIsComming replaces it with the buy, restore or no-op
        // handler once the item is loaded.
        cashLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
            }
        });
        // The extras bundle must be present, which holds when the screen is launched through
        // start2.
        String candyId = getIntent().getExtras().getString("candy_eat_you");
        alreadyPurchased = getIntent().getExtras().getBoolean("already", false);
        denyGfw = getIntent().getExtras().getBoolean("denyGFW", false);
        if (purchaseState < 0) {
            purchaseState = getIntent().getExtras().getInt("gogogo");
        }
        // Billing setup begins before the item query because purchase only launches a flow when
        // billingClient already exists; otherwise it just retries setup.
        initBilling();
        ParseQuery<Candy> query = ParseQuery.getQuery(Candy.class);
        query.a();
        query.getInBackground(candyId, new GetCallback<Candy>() {
            @Override
            public void done(final Candy candy, ParseException e) {
                if (e == null) {
                    CandyActivity.this.candy = candy;
                    // Replays the stored state through the event handler so the button is painted
                    // once the item is known; for example, a launch with gogogo 2 shows
                    // DOWNLOADING.
                    gFatIsComming(new PurchaseEvent(CandyActivity.this.candy.getId(), purchaseState));

                    if (CandyActivity.this.candy != null) {
                        // Preview URLs arrive asynchronously, and the adapter is refreshed again
                        // when they do; an empty result leaves the list with only the header row.
                        CandyActivity.this.candy.loadImages(new ItemsCallback() {
                            @Override
                            public void onItems(List<String> items) {
                                CandyActivity.this.imageUrls = items;
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onEmpty() {
                            }
                        });
                    }
                    // Refresh now so the header row binds to the loaded item even before any
                    // previews arrive.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // On a query failure candy stays null, so the header stays unbound and finish
                    // returns a null id.
                    ErrorHandler.handle(e, context);
                }
            }
        });
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("already", alreadyPurchased);
        bundle.putBoolean("denyGFW", denyGfw);
        bundle.putString("candy_eat_you", candy == null ? null : candy.getObjectId());
        intent.putExtras(bundle);
        setResult(-1, intent);
        super.finish();
    }

    // State 1 is purchasing, 2 is downloading, anything else is idle
    @Subscribe
    public void gFatIsComming(final PurchaseEvent purchaseEvent) {
        // Receives every PurchaseEvent on the bus but reacts only to those whose sku equals this
        // item's id. Anything posted before the item loads is dropped, which is why setupViews
        // replays the state after loading.
        if (candy != null && purchaseEvent.getSku().equals(candy.getId())) {
            switch (purchaseEvent.getState()) {
                case 1:
                    cashLayout.setBackgroundColor(0xFFAAAAAA);
                    progressBar.setVisibility(View.VISIBLE);
                    statusText.setText("PURCHASING");
                    priceText.setVisibility(View.GONE);
                    purchaseState = 1;
                    // Removing the click listener keeps taps from starting a second purchase while
                    // one is in flight.
                    cashLayout.setOnClickListener(null);
                    break;
                case 2:
                    cashLayout.setBackgroundColor(0xFFAAAAAA);
                    progressBar.setVisibility(View.VISIBLE);
                    statusText.setText("DOWNLOADING");
                    priceText.setVisibility(View.GONE);
                    purchaseState = 2;
                    cashLayout.setOnClickListener(null);
                    break;
                // The idle case picks one of three labels in priority order: installed wins over
                // restore, which wins over buy. For example, items containing both 10 and 11 yield
                // INSTALLED and set denyGfw.
                default:
                    cashLayout.setBackgroundColor(0xFF00F0C4);
                    purchaseState = 0;
                    progressBar.setVisibility(View.GONE);
                    List<Integer> items = purchaseEvent.getItems();
                    // The flags are also inputs, so a flag carried from the launching intent or an
                    // earlier event keeps its label even when a new item list lacks the code.
                    if (items.contains(11) || denyGfw) {
                        denyGfw = true;
                        statusText.setText("INSTALLED");
                        priceText.setVisibility(View.GONE);
                        cashLayout.setOnClickListener(null);
                    } else if (items.contains(10) || alreadyPurchased) {
                        alreadyPurchased = true;
                        statusText.setText("RESTORE");
                        priceText.setVisibility(View.GONE);
                        cashLayout.setOnClickListener(new SafeClickListener() {
                            @Override
                            public void onSafeClick(View v) {
                                restore(candy);
                            }
                        });
                    } else {
                        statusText.setText("BUY FOR");
                        priceText.setText("$" + candy.getPrice());
                        cashLayout.setOnClickListener(new SafeClickListener() {
                            @Override
                            public void onSafeClick(View v) {
                                buy();
                            }
                        });
                    }
                    // Runs after all three branches, so the price view ends up visible in every
                    // idle state.
                    priceText.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * The item id serves as the billing sku; purchase lowercases it before launching the flow.
     */
    private void buy() {
        purchase(candy.getId());
    }

    /**
     * Without a binary file there is nothing to download, so the button returns to idle at once.
     * Otherwise the method posts a downloading event and claims the id in ShopActivity's pending
     * set. It then fetches the bytes and runs the save and extraction on a new thread so the main
     * thread is not blocked. After the claim, each path posts a final event and releases the mark.
     */
    private void restore(final Candy candy) {
        ParseFile binaryFile = candy.getParseFile("binaryData");
        if (binaryFile == null) {
            PurchaseEvent purchaseEvent = new PurchaseEvent(candy.getId(), 0);
            try {
                EventBus.getInstance().post(purchaseEvent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                reportStatus(3);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            final File dir = getFilesDir();
            final PurchaseEvent purchaseEvent = new PurchaseEvent(candy.getId(), 2);
            purchaseEvent.setState(10);
            try {
                EventBus.getInstance().post(purchaseEvent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Skip if a download for this candy is already running
            if (!ShopActivity.markPending(candy.getId())) {
                return;
            }
            binaryFile.getDataInBackground(new GetDataCallback() {

                @Override
                public void done(final byte[] binary, ParseException e) {
                    if (e == null) {
                        candy.refresh();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The event starts as idle, and only a successful save and
                                // extraction change it to state 11; a null save or an extraction
                                // error therefore still posts an idle event.
                                PurchaseEvent purchaseEvent1 = new PurchaseEvent(candy.getId(), 0);
                                File saved = FileUtils.saveBinary(dir, binary, candy);

                                if (saved != null) {
                                    try {
                                        FileUtils.extract(saved);
                                        try {
                                            reportStatus(5);
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                        }
                                        PotoApplication.registerFilterListener();
                                        purchaseEvent1.setState(11);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        try {
                                            reportStatus(3);
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                        }
                                    }
                                }

                                try {
                                    EventBus.getInstance().post(purchaseEvent1);
                                } catch (Exception e4) {
                                    e4.printStackTrace();
                                }
                                // Released only after the outcome event is posted, so another
                                // restore of this item cannot start until the result is announced.
                                ShopActivity.unmarkPending(candy.getId());
                            }
                        }).start();
                    } else {
                        // A failed fetch must release the mark too; otherwise every later restore
                        // of this item would return early for as long as the set lives.
                        ShopActivity.unmarkPending(candy.getId());
                        try {
                            reportStatus(3);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        PurchaseEvent purchaseEvent = new PurchaseEvent(candy.getId(), 0);
                        try {
                            EventBus.getInstance().post(purchaseEvent);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                }

            }, new ProgressCallback() {
                @Override
                public void done(Integer integer) {
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are offered to BillingClient first; only requests it does not consume fall
        // through to the base class.
        if (!handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Creates the client at most once. If construction throws, the field stays null, so a later
     * purchase call retries setup. A failed setup result is only reported, and the client stays in
     * place.
     */
    private void initBilling() {
        if (billingClient == null) {
            try {
                billingClient = new BillingClient(context);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    reportStatus(7);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                billingClient = null;
                return;
            }
            billingClient.setSetupListener(new BillingClient.SetupListener() {
                @Override
                public void onSetupFinished(PurchaseResult result) {
                    if (result.isSuccess()) {
                        if (billingClient == null) {
                        }
                    } else {
                        reportStatus(6);
                    }
                }
            });
        }
    }

    /**
     * Results arriving after onDestroy has disposed and nulled the client are ignored. A failure
     * returns the button to idle. A success requests a download and resets the button. If the
     * purchased sku matches this item, it also runs restore to fetch the file. alreadyPurchased is
     * set only when the download helper's callback reports no error.
     */
    BillingClient.PurchaseListener purchaseListener = new BillingClient.PurchaseListener() {

        @Override
        public void onPurchaseFinished(PurchaseResult result, Inventory info) {
            if (billingClient != null) {
                if (result.isFailure()) {
                    reportStatus(1);
                    postState(false, result.getSku());
                } else {
                    ActionLogger.log(context, 20);
                    DownloadHelper.download(context, result.getSku(), new dw() {
                        @Override
                        public void a(ParseException e) {
                            if (e == null) {
                                alreadyPurchased = true;
                            }
                        }
                    });
                    postState(false, result.getSku());
                    if (candy != null && candy.getId().equals(result.getSku())) {
                        restore(candy);
                    }
                }
            }
        }
    };

    /**
     * While billing is not ready, a tap only starts setup and goes no further, so a second tap is
     * needed. Otherwise a purchasing event is posted first, which locks the button before the flow
     * opens.
     */
    public void purchase(String sku) {
        if (billingClient == null) {
            initBilling();
        } else {
            postState(true, sku);
            billingClient.launchPurchaseFlow(context, sku.toLowerCase(), REQUEST_CODE_PURCHASE, purchaseListener, "");
        }
    }

    /**
     * Returns false while no client exists, so the caller falls back to default handling.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (billingClient == null) {
            return false;
        }
        return billingClient.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Posts state 1 (purchasing) when purchase is true, otherwise state 0 (idle); exceptions from
     * the bus are printed, not thrown.
     */
    private void postState(boolean purchase, String sku) {
        if (purchase) {
            PurchaseEvent purchaseEvent = new PurchaseEvent(sku, 1);
            try {
                EventBus.getInstance().post(purchaseEvent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            PurchaseEvent purchaseEvent = new PurchaseEvent(sku, 0);
            try {
                EventBus.getInstance().post(purchaseEvent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the field after dispose makes purchaseListener and handleActivityResult ignore
        // late results.
        if (billingClient != null) {
            billingClient.dispose();
            billingClient = null;
        }
    }

    /**
     * Row 0 is the header bound from the item, and row n (n ≥ 1) shows imageUrls[n-1]; for
     * example, three preview URLs give four rows.
     */
    private class CandyAdapter extends RecyclerView.Adapter<LolliViewHolder> {

        /**
         * viewType 1 inflates the header layout; any other value inflates a preview row.
         */
        public LolliViewHolder createHolder(ViewGroup parent, int viewType) {
            View v;
            LolliViewHolder holder;
            switch (viewType) {
                case 1:
                    v = LayoutInflater.from(context).inflate(R.layout.item_candy_pop, null);
                    holder = new PopViewHolder(v);
                    break;
                default:
                    v = LayoutInflater.from(context).inflate(R.layout.item_candy_lolli, null);
                    holder = new LolliViewHolder(v);
                    break;
            }
            return holder;
        }

        // The first row shows the candy header, the rest are preview images
        @Override
        public int getItemViewType(int position) {
            return position == 0 ? 1 : 0;
        }

        public void bindHolder(LolliViewHolder v, int position) {
            // Header binding waits for candy; until the query returns, the header row stays blank,
            // and it is rebound when notifyDataSetChanged runs.
            if (v instanceof PopViewHolder) {
                PopViewHolder holder = (PopViewHolder) v;
                if (candy != null) {
                    ParseFile image = candy.getParseFile("coverData");
                    ImageRequestBuilder.with(context).load(image.getUrl()).into(holder.background);
                    holder.titleText.setText(candy.getTitle());
                    String type = candy.getType();
                    holder.subtitle.setText(type);
                    // Any type string other than label or sticker falls back to the filter icon.
                    if ("label".equals(type)) {
                        holder.typeIcon.setImageResource(R.drawable.icon_collage_bottom_textsticker);
                    } else if ("sticker".equals(type)) {
                        holder.typeIcon.setImageResource(R.drawable.icon_tab_sticker);
                    } else {
                        holder.typeIcon.setImageResource(R.drawable.icon_tab_filter);
                    }
                    holder.detailText.setText(candy.getDetail());
                }
            } else {
                ImageRequestBuilder.with(context).load(getUrl(position)).into(v.lolliImage);
            }
        }

        public String getUrl(int pos) {
            // Shifts the position back by one to skip the header row.
            return imageUrls == null ? null : imageUrls.get(pos - 1);
        }

        @Override
        public int getItemCount() {
            int preLength = imageUrls == null ? 0 : imageUrls.size();
            // The extra one is the header, so a null or empty list still shows one row.
            return preLength + 1;
        }

        @Override
        public void onBindViewHolder(CandyActivity.LolliViewHolder holder, int position) {
            bindHolder((LolliViewHolder) holder, position);
        }

        @Override
        public CandyActivity.LolliViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }
    }

    /**
     * Base holder for preview rows; the constructor calls bindViews, which subclasses override to
     * look up their own views.
     */
    private class LolliViewHolder extends RecyclerView.ViewHolder {

        public ImageView lolliImage;

        /**
         * Invoked from the base constructor, so an override runs before the subclass constructor
         * body does.
         */
        protected void bindViews(View v) {
            lolliImage = (ImageView) findView(v, R.id.lolli);
        }

        public LolliViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }
    }

    /**
     * Header row holder; lolliImage stays unset because its bindViews override does not call
     * super.
     */
    private class PopViewHolder extends LolliViewHolder {

        public ImageView background;
        public ImageView typeIcon;
        public TextView detailText;
        public TextView subtitle, titleText;

        public PopViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindViews(View v) {
            background = (ImageView) findView(v, R.id.candy_bg);
            typeIcon = (ImageView) findView(v, R.id.candy_typeicon);
            subtitle = (TextView) findView(v, R.id.candy_whatsthis);
            titleText = (TextView) findView(v, R.id.candy_name);
            detailText = (TextView) findView(itemView, R.id.candy_pikachu);
        }
    }
}
