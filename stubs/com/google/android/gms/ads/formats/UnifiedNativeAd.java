// Stand-in for Google Mobile Ads' UnifiedNativeAd (the SDK can't run here): no native ad ever loads here.
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
