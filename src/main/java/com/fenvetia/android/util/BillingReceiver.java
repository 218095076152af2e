package com.fenvetia.android.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Told by Google Play that the purchases changed: asks the listener to query them again.
public class BillingReceiver extends BroadcastReceiver {
    public interface PurchaseUpdateListener {
        void queryPurchases();
    }

    private final PurchaseUpdateListener listener;

    public BillingReceiver(PurchaseUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        listener.queryPurchases();
    }
}
