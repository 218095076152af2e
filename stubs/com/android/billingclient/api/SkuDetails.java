// Stand-in for Google Play Billing's SkuDetails (no Play Store here): no details are ever answered.
package com.android.billingclient.api;

public final class SkuDetails {
    private SkuDetails() {
    }
}
