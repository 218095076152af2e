// Stand-in for Facebook Audience Network's NativeAdListener (its SDK loads its code from a dex file, which no JVM
// runs): the native ad's events.
package com.facebook.ads;

public interface NativeAdListener {
    void onMediaDownloaded(Ad ad);

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
