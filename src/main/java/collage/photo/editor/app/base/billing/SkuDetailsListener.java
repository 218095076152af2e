/*
 * Handles the answer to the upgrade item's details query. On success it opens the Play purchase
 * flow for the first returned item, using the main activity's billing client; otherwise it shows a
 * long toast saying the upgrade is unavailable.
 */
package collage.photo.editor.app.base.billing;

import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.fenvetia.android.picstitchcollage.R;
import com.fenvetia.android.picstitchcollage.main.activity.MainActivity;

import java.util.List;

public class SkuDetailsListener implements SkuDetailsResponseListener {

    private final MainActivity activity;

    public SkuDetailsListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        // A failed response, a null list and an empty list all lead to the same toast, so get(0)
        // below never sees an empty list.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK
                || skuDetailsList == null || skuDetailsList.isEmpty()) {
            Toast.makeText(activity, R.string.upgrade_unavailable, Toast.LENGTH_LONG).show();
        } else {
            // The query asks for the one upgrade item; its purchase reaches PurchaseUpdateListener.
            activity.billingClient.launchBillingFlow(activity,
                    BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(0)).build());
        }
    }
}
