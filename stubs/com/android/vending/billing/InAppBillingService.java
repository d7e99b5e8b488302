/*
 * Stand-in for Google Play's in-app billing service, which can't be had here. It answers unpaid:
 * billing is supported, no purchase is owned, and a purchase ends as cancelled with nothing paid.
 * Only a test's own call to payNextPurchase() makes the next purchase paid.
 */
package com.android.vending.billing;

import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class InAppBillingService {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_ITEM_NOT_OWNED = 8;
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String PURCHASE_DATA = "INAPP_PURCHASE_DATA";

    /** purchase token -> purchase data (JSON), per package */
    private static final Map<String, Map<String, String>> owned = new LinkedHashMap<>();
    private static boolean payNext;

    private InAppBillingService() {
    }

    public static synchronized int isBillingSupported(String packageName) {
        return RESULT_OK;
    }

    /** Purchase data (JSON) of every purchase the package owns. */
    public static synchronized List<String> getPurchases(String packageName) {
        Map<String, String> purchases = owned.get(packageName);
        return purchases == null ? new ArrayList<String>() : new ArrayList<>(purchases.values());
    }

    /**
     * Answers as the purchase screen would: a result intent with RESPONSE_CODE, and with the
     * purchase data only when it was paid.
     */
    public static synchronized Intent buy(String packageName, String sku) {
        Intent result = new Intent();
        if (!payNext) {
            return result.putExtra(RESPONSE_CODE, RESULT_USER_CANCELED);
        }
        payNext = false;
        String token = packageName + "." + sku + "." + System.nanoTime();
        String data = "{\"packageName\":\"" + packageName + "\",\"productId\":\"" + sku
                + "\",\"purchaseToken\":\"" + token + "\",\"purchaseState\":0}";
        if (!owned.containsKey(packageName)) {
            owned.put(packageName, new LinkedHashMap<String, String>());
        }
        owned.get(packageName).put(token, data);
        return result.putExtra(RESPONSE_CODE, RESULT_OK).putExtra(PURCHASE_DATA, data);
    }

    public static synchronized int consume(String packageName, String token) {
        Map<String, String> purchases = owned.get(packageName);
        return purchases != null && purchases.remove(token) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
    }

    /** For tests only: the next purchase is answered as paid. */
    public static synchronized void payNextPurchase() {
        payNext = true;
    }
}
