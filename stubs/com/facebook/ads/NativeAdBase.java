// Stand-in for Facebook Audience Network's NativeAdBase, what NativeAd and NativeBannerAd share (its SDK loads its
// code from a dex file, which no JVM runs): every load answers onError with AdError.NO_FILL on the main thread,
// so no ad ever has content.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class NativeAdBase implements Ad {
    private NativeAdListener adListener;

    NativeAdBase(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) adListener.onError(this, AdError.NO_FILL);
        });
    }

    public void unregisterView() {
    }

    public boolean hasCallToAction() {
        return false;
    }

    public String getAdCallToAction() {
        return null;
    }

    public String getAdvertiserName() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getSponsoredTranslation() {
        return null;
    }
}
