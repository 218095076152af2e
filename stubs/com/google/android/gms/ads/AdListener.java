// Stand-in for Google Mobile Ads' AdListener (the SDK can't run here): the ad events, empty by default.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }

    /** Every load answers no fill on the main thread; the listener is read then, so one set after loadAd hears it. */
    static void answerNoFill(Supplier<AdListener> listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener current = listener.get();
            if (current != null) current.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        });
    }
}
