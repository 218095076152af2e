// Stand-in for Google Play Billing's SkuDetails (no Play Store here; the stand-in client never answers any): made
// from the item's JSON details.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public final class SkuDetails {
    private final JSONObject json;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        json = new JSONObject(jsonSkuDetails);
    }
}
