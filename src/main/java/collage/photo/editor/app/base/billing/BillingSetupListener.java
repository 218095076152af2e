/*
 * Reports the billing client's connection events only to the log, under the main activity's
 * logTag. It logs setup completion with its response code and debug message, and it logs loss of
 * the service connection.
 */
package collage.photo.editor.app.base.billing;

import android.util.Log;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.fenvetia.android.picstitchcollage.main.activity.MainActivity;

public class BillingSetupListener implements BillingClientStateListener {

    private final MainActivity activity;

    public BillingSetupListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        Log.d(activity.logTag, "Billing setup: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
    }

    @Override
    public void onBillingServiceDisconnected() {
        Log.d(activity.logTag, "Billing service disconnected");
    }
}
