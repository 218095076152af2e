/*
 * Binds to the Play billing service in startSetup and keeps the binder in service only when the
 * first call returns OK. Each later public call checks that field first and throws
 * BillingException while it is null. Requests go out as raw binder transactions built by call, and
 * bundle unpacks any Bundle that comes back. Any exception becomes ERROR; only the inventory query
 * starts its own thread, and it posts its result back to the main thread.
 */
package com.fenvetia.android.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.util.Log;

import java.util.ArrayList;

// Talks to Google Play's in-app billing service (IInAppBillingService, API 3) through its binder.
public class BillingHelper {
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_UNAVAILABLE = 3;
    private static final int ERROR = 6;

    public interface SetupFinishedListener {
        void onIabSetupFinished(BillingResult result);
    }

    public interface QueryInventoryListener {
        void onInventoryQueried(BillingResult result, Inventory inventory);
    }

    public interface ConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, BillingResult result);
    }

    public interface PurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public static class BillingException extends Exception {
        BillingException(String message) {
            super(message);
        }
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until setup succeeds and again after a disconnect; it is written on the main thread and
     * read by the inventory worker thread.
     */
    private IBinder service;
    private boolean debugLogging;

    public BillingHelper(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    public void startSetup(final SetupFinishedListener listener) {
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // When no app offers the bind action, BILLING_UNAVAILABLE is reported at once and nothing
        // is bound.
        if (context.getPackageManager().queryIntentServices(intent, 0).isEmpty()) {
            log("Billing service unavailable on device.");
            listener.onIabSetupFinished(new BillingResult(BILLING_UNAVAILABLE));
            return;
        }
        context.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                int response;
                try {
                    // The setup probe sends only "inapp" after the common header and reads one int
                    // back as the response code.
                    response = call(binder, 1, "inapp").readInt();
                } catch (Exception e) {
                    response = ERROR;
                }
                // Any code other than OK, including ERROR from an exception, leaves service null,
                // so later calls throw.
                service = response == BILLING_RESPONSE_RESULT_OK ? binder : null;
                log("Setup finished: " + response);
                listener.onIabSetupFinished(new BillingResult(response));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Dropping the binder makes later calls throw until the system reconnects and
                // onServiceConnected runs again.
                service = null;
            }
        }, Context.BIND_AUTO_CREATE);
    }

    public void queryInventoryAsync(final QueryInventoryListener listener) throws BillingException {
        checkSetup();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Inventory inventory = new Inventory();
                int response;
                try {
                    Bundle owned = bundle(call(service, 4, "inapp", null));
                    response = owned.getInt("RESPONSE_CODE");
                    ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                    // A missing purchase list counts as none; each entry is parsed by Purchase and
                    // filed under its SKU.
                    for (int i = 0; data != null && i < data.size(); i++) {
                        Purchase purchase = new Purchase(data.get(i));
                        inventory.purchases.put(purchase.getSku(), purchase);
                    }
                } catch (Exception e) {
                    // An exception anywhere, including during parsing, replaces the response code,
                    // but purchases already added stay in the inventory.
                    response = ERROR;
                }
                final BillingResult result = new BillingResult(response);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onInventoryQueried(result, inventory);
                    }
                });
            }
        }).start();
    }

    public void consumeAsync(Purchase purchase, ConsumeFinishedListener listener) throws BillingException {
        checkSetup();
        int response;
        try {
            // Sends the purchase's token and reads back a bare response int; this runs on the
            // calling thread and calls the listener before returning.
            response = call(service, 5, purchase.token).readInt();
        } catch (Exception e) {
            response = ERROR;
        }
        listener.onConsumeFinished(purchase, new BillingResult(response));
    }

    // Play shows its own purchase screen; a purchase made there comes back as a PURCHASES_UPDATED broadcast.
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, PurchaseFinishedListener listener, String payload) throws BillingException {
        checkSetup();
        try {
            Bundle buy = bundle(call(service, 3, sku, "inapp", payload));
            if (buy.getInt("RESPONSE_CODE") != BILLING_RESPONSE_RESULT_OK) {
                listener.onPurchaseFinished(new BillingResult(buy.getInt("RESPONSE_CODE")), null);
                return;
            }
            PendingIntent buyIntent = buy.getParcelable("BUY_INTENT");
            // The purchase screen's outcome returns to the activity's onActivityResult under
            // requestCode; here the listener is called only on failure.
            act.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (Exception e) {
            listener.onPurchaseFinished(new BillingResult(ERROR), null);
        }
    }

    private void checkSetup() throws BillingException {
        // Each public call after setup checks this first, so a call made before setup or after a
        // disconnect throws instead of using a null binder.
        if (service == null) throw new BillingException("Billing helper is not set up.");
    }

    private void log(String message) {
        if (debugLogging) Log.d("BillingHelper", message);
    }

    // Calls one method of IInAppBillingService: API version 3 and the package name come first.
    private Parcel call(IBinder binder, int code, String... args) throws Exception {
        Parcel data = Parcel.obtain(), reply = Parcel.obtain();
        data.writeInterfaceToken("com.android.vending.billing.IInAppBillingService");
        data.writeInt(3);
        data.writeString(context.getPackageName());
        for (String arg : args) data.writeString(arg);
        // Flags 0 makes a blocking two-way call, so a caller on the main thread waits for the
        // service.
        binder.transact(code, data, reply, 0);
        data.recycle();
        // readException rethrows any exception the service reported and otherwise leaves the reply
        // positioned at the return value.
        reply.readException();
        return reply;
    }

    private static Bundle bundle(Parcel reply) {
        // A nonzero marker int means a Bundle follows; zero stands for a null Bundle, which is
        // replaced by an empty one so callers need no null check.
        return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : new Bundle();
    }
}
