/*
 * Wraps InAppBillingService calls for one screen and delivers each outcome to a listener posted to
 * the main looper. startSetup must succeed before the other operations; otherwise they throw
 * IllegalStateException. launchPurchaseFlow, queryInventoryAsync and consumeAsync each claim the
 * single asyncOperation slot and free it when their result is delivered, so a second operation
 * started before then gets IabAsyncInProgressException. dispose removes pending posts and blocks
 * new ones.
 */
package com.LorreLio.potobase.utils.in_app_billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.InAppBillingService;

import org.json.JSONException;

/**
 * Talks to Google Play billing (here its stand-in, see stubs/) for one screen. Results are handed
 * to the listeners on the main thread; one asynchronous operation runs at a time.
 */
public class IabHelper {

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnQueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public static class IabAsyncInProgressException extends Exception {
        IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    private final String packageName;
    /**
     * Bound to the main looper, so listeners run on the UI thread whichever thread started the
     * operation.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean debugLogging;
    private boolean setupDone;
    private boolean disposed;
    /**
     * Name of the operation in progress, or null when none. flagStartAsync sets it and
     * flagEndAsync clears it.
     */
    private String asyncOperation;
    /**
     * -1 together with a null purchaseListener means no purchase is waiting for a result.
     */
    private int purchaseRequestCode = -1;
    private OnIabPurchaseFinishedListener purchaseListener;

    /**
     * The public key checks the purchases' signatures where Play signs them; the stand-in signs
     * nothing, so its answers are taken as they come.
     */
    public IabHelper(Context context, String base64PublicKey) {
        packageName = context.getPackageName();
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        // The support check runs synchronously on the calling thread; only the listener call is
        // posted.
        int response = InAppBillingService.isBillingSupported(packageName);
        // Set before the post, so an operation started right after startSetup returns already sees
        // it.
        setupDone = response == InAppBillingService.RESULT_OK;
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onIabSetupFinished(new IabResult(response, setupDone
                            ? "Setup successful." : "Billing is not available."));
                }
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, String sku, final int requestCode,
                                   OnIabPurchaseFinishedListener listener) throws IabAsyncInProgressException {
        checkSetupDone();
        flagStartAsync("launchPurchaseFlow");
        purchaseRequestCode = requestCode;
        purchaseListener = listener;
        // The service returns the purchase Intent at once. It is fed to handleActivityResult on a
        // later main-loop pass as if the flow had returned RESULT_OK.
        final Intent data = InAppBillingService.buy(packageName, sku);
        post(new Runnable() {
            @Override
            public void run() {
                handleActivityResult(requestCode, Activity.RESULT_OK, data);
            }
        });
    }

    /**
     * Takes the result of the purchase flow started with this request code; returns false for any
     * other request.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Also returns false once the result has been taken, because the listener and the request
        // code are cleared below before the callback.
        if (requestCode != purchaseRequestCode || purchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        purchaseRequestCode = -1;
        flagEndAsync();
        // With no data the purchase counts as cancelled. With data but no response-code extra,
        // RESULT_OK is assumed.
        int response = data == null ? InAppBillingService.RESULT_USER_CANCELED
                : data.getIntExtra(InAppBillingService.RESPONSE_CODE, InAppBillingService.RESULT_OK);
        String purchaseData = data == null ? null : data.getStringExtra(InAppBillingService.PURCHASE_DATA);
        Purchase purchase = null;
        if (resultCode == Activity.RESULT_OK && response == InAppBillingService.RESULT_OK && purchaseData != null) {
            try {
                purchase = new Purchase(purchaseData);
            } catch (JSONException e) {
                response = InAppBillingService.RESULT_USER_CANCELED;
            }
        } else if (response == InAppBillingService.RESULT_OK) {
            // A success response without purchase data, or with a non-OK activity result, is
            // reported as cancelled. So a RESULT_OK response reaching the listener always comes
            // with a parsed purchase.
            response = InAppBillingService.RESULT_USER_CANCELED;
        }
        log("purchase finished, response " + response);
        listener.onIabPurchaseFinished(new IabResult(response, purchase != null
                ? "Purchase successful." : "Purchase not completed."), purchase);
        return true;
    }

    public void queryInventoryAsync(final OnQueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        checkSetupDone();
        flagStartAsync("queryInventory");
        final Inventory inventory = new Inventory();
        int response = InAppBillingService.RESULT_OK;
        // Purchases are fetched and parsed on the calling thread. An entry that fails to parse is
        // skipped and marks the whole result RESULT_ITEM_NOT_OWNED, while the other entries still
        // go into the inventory.
        for (String data : InAppBillingService.getPurchases(packageName)) {
            try {
                inventory.addPurchase(new Purchase(data));
            } catch (JSONException e) {
                response = InAppBillingService.RESULT_ITEM_NOT_OWNED;
            }
        }
        final IabResult result = new IabResult(response, "Inventory queried.");
        post(new Runnable() {
            @Override
            public void run() {
                // The slot is freed on the main thread just before the listener runs, so the
                // listener may start the next operation.
                flagEndAsync();
                listener.onQueryInventoryFinished(result, inventory);
            }
        });
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        checkSetupDone();
        flagStartAsync("consume");
        // The consume call itself runs synchronously here; only the delivery of its result is
        // posted.
        final IabResult result = new IabResult(InAppBillingService.consume(packageName, purchase.getToken()),
                "Consumed " + purchase.getSku() + ".");
        post(new Runnable() {
            @Override
            public void run() {
                flagEndAsync();
                listener.onConsumeFinished(purchase, result);
            }
        });
    }

    public void dispose() {
        disposed = true;
        setupDone = false;
        purchaseListener = null;
        // Drops every queued result, including a purchase result queued by launchPurchaseFlow.
        handler.removeCallbacksAndMessages(null);
    }

    private void post(Runnable runnable) {
        // After dispose, results are dropped instead of queued.
        if (!disposed) {
            handler.post(runnable);
        }
    }

    private void checkSetupDone() {
        if (!setupDone) {
            // Unchecked, unlike the in-progress case, so callers are not forced to catch it.
            throw new IllegalStateException("IabHelper is not set up.");
        }
    }

    private void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (asyncOperation != null) {
            throw new IabAsyncInProgressException("Can't start " + operation + " because "
                    + asyncOperation + " is in progress.");
        }
        asyncOperation = operation;
    }

    private void flagEndAsync() {
        asyncOperation = null;
    }

    private void log(String message) {
        if (debugLogging) {
            Log.d("IabHelper", message);
        }
    }
}
