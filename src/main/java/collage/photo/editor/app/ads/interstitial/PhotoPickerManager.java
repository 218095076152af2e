/*
 * Holds one lazily created shared instance that puts an interstitial ad in front of an action.
 * proceed shows a loaded ad and parks the callback in pending, and InterstitialAdCallback runs it
 * when the ad closes; with no ad ready, the callback runs at once.
 */
package collage.photo.editor.app.ads.interstitial;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class PhotoPickerManager {

    private static PhotoPickerManager instance;
    public InterstitialAd interstitialAd;
    Callback pending;

    public static PhotoPickerManager getInstance() {
        if (instance == null) {
            instance = new PhotoPickerManager();
        }
        return instance;
    }

    public void loadAd() {
        if (interstitialAd != null) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    public void proceed(Callback callback) {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            pending = callback;
            interstitialAd.show();
        } else {
            callback.onDone();
        }
    }

    public interface Callback {
        void onDone();
    }
}
