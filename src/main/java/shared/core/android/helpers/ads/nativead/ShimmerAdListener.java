package shared.core.android.helpers.ads.nativead;

import android.view.View;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdListener;

import collage.photo.editor.app.ads.interstitial.PhotoPickerManager;

/**
 * A native ad that fails to load stops the shimmer and hides its container.
 */
public class ShimmerAdListener extends AdListener {

    private final ShimmerFrameLayout container;

    public ShimmerAdListener(PhotoPickerManager manager, ShimmerFrameLayout container) {
        this.container = container;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        container.stopShimmer();
        container.setVisibility(View.GONE);
    }
}
