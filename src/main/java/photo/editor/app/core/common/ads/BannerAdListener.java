/*
 * Ad listener for a banner that has a shimmer placeholder. Either load outcome stops and hides the
 * shimmer. A loaded ad then shows the banner's container and a failed load hides it, so after
 * either outcome only the banner or nothing is visible.
 */
package photo.editor.app.core.common.ads;

import android.view.View;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdListener;

import collage.photo.editor.app.ads.interstitial.PhotoPickerManager;

/**
 * Stops the banner's shimmer placeholder, then shows the banner or, on no fill, hides its container.
 */
public class BannerAdListener extends AdListener {

    private final View bannerContainer;
    private final ShimmerFrameLayout shimmerContainer;

    public BannerAdListener(PhotoPickerManager manager, View bannerContainer, ShimmerFrameLayout shimmerContainer) {
        this.bannerContainer = bannerContainer;
        this.shimmerContainer = shimmerContainer;
    }

    @Override
    public void onAdLoaded() {
        shimmerContainer.stopShimmer();
        shimmerContainer.setVisibility(View.GONE);
        bannerContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        shimmerContainer.stopShimmer();
        shimmerContainer.setVisibility(View.GONE);
        bannerContainer.setVisibility(View.GONE);
    }
}
