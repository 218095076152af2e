/*
 * Runs when the interstitial closes: it takes and clears the manager's pending callback, starts
 * loading the next ad, then runs the callback if one was waiting.
 */
package collage.photo.editor.app.ads.interstitial;

import com.google.android.gms.ads.AdListener;

public class InterstitialAdCallback extends AdListener {

    private final PhotoPickerManager manager;

    public InterstitialAdCallback(PhotoPickerManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdClosed() {
        PhotoPickerManager.Callback callback = manager.pending;
        manager.pending = null;
        manager.loadAd();
        if (callback != null) {
            callback.onDone();
        }
    }
}
