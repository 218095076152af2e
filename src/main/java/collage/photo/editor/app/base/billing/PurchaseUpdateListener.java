/*
 * Receives purchase updates from the billing client and turns on premium status in the main
 * activity when the upgrade item appears among them as purchased.
 */
package collage.photo.editor.app.base.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.fenvetia.android.picstitchcollage.R;
import com.fenvetia.android.picstitchcollage.main.activity.MainActivity;

import java.util.List;

public class PurchaseUpdateListener implements PurchasesUpdatedListener {

    private final MainActivity activity;

    public PurchaseUpdateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int code = billingResult.getResponseCode();
        // ITEM_ALREADY_OWNED counts as success too, so an upgrade that is already owned still
        // unlocks premium; a null list is skipped.
        if ((code == BillingClient.BillingResponseCode.OK || code == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED)
                && purchases != null) {
            for (Purchase purchase : purchases) {
                // Only the SKU named by the iap_item_sku string counts, and only in the PURCHASED
                // state; other SKUs and states leave the status unchanged, and the flag is only
                // ever set true here.
                if (activity.getString(R.string.iap_item_sku).equals(purchase.getSku())
                        && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    activity.setPremiumStatus(true);
                }
            }
        }
    }
}
