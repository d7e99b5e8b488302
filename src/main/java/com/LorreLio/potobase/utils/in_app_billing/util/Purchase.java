package com.LorreLio.potobase.utils.in_app_billing.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase, read from the purchase data (JSON) that billing returns.
 */
public class Purchase {
    private final String sku;
    private final String token;

    public Purchase(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        sku = object.optString("productId");
        token = object.optString("purchaseToken");
    }

    public String getSku() {
        return sku;
    }

    String getToken() {
        return token;
    }
}
