// Stand-in for Facebook Audience Network's NativeAd (its SDK loads its code from a dex file, which no JVM runs):
// never filled, see NativeAdBase.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeAd extends NativeAdBase {
    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    public String getAdBodyText() {
        return null;
    }

    /** An unfilled ad takes no clicks. */
    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView adIconView,
                                           List<View> clickableViews) {
    }
}
