package com.fenvetia.android.util;

import org.json.JSONException;
import org.json.JSONObject;

// One purchase as the billing service lists it (its JSON purchase data).
public class Purchase {
    final String token;
    private final String sku;
    private final String payload;

    Purchase(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        sku = o.optString("productId");
        payload = o.optString("developerPayload");
        token = o.optString("purchaseToken");
    }

    public String getSku() {
        return sku;
    }

    public String verifyPayload() {
        return payload;
    }
}
