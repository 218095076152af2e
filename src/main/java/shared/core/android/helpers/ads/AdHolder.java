package shared.core.android.helpers.ads;

import com.google.android.gms.ads.InterstitialAd;

/**
 * Holds the interstitial that one screen loads and a later one shows.
 */
public class AdHolder {
    public static InterstitialAd interstitialAd;
}
