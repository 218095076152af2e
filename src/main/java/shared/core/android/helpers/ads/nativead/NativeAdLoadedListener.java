/*
 * When a native ad loads, swaps the shimmer placeholder for the inflated native_ad_layout inside
 * the same ShimmerFrameLayout and makes the container visible.
 */
package shared.core.android.helpers.ads.nativead;

import android.app.Activity;
import android.view.View;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.fenvetia.android.picstitchcollage.R;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import collage.photo.editor.app.ads.interstitial.PhotoPickerManager;

/**
 * A loaded native ad stops the shimmer and takes the placeholder's place in the container.
 */
public class NativeAdLoadedListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {

    private final ShimmerFrameLayout container;
    private final Activity activity;

    public NativeAdLoadedListener(PhotoPickerManager manager, ShimmerFrameLayout container, Activity activity) {
        this.container = container;
        this.activity = activity;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
        container.stopShimmer();
        // Removing the placeholder children first leaves the container holding only the ad layout,
        // even if this runs more than once.
        container.removeAllViews();
        // Inflated with the container as parent for its layout params but not attached, since
        // addView attaches it.
        container.addView(activity.getLayoutInflater().inflate(R.layout.native_ad_layout, container, false));
        container.setVisibility(View.VISIBLE);
    }
}
