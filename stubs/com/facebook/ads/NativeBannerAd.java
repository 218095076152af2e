// Stand-in for Facebook Audience Network's NativeBannerAd (its SDK loads its code from a dex file, which no JVM
// runs): never filled, see NativeAdBase.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeBannerAd extends NativeAdBase {
    public NativeBannerAd(Context context, String placementId) {
        super(context, placementId);
    }

    /** An unfilled ad takes no clicks. */
    public void registerViewForInteraction(View view, AdIconView adIconView, List<View> clickableViews) {
    }
}
