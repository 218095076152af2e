/*
 * Holds a context and a loader that callers assign directly; the interstitial activity reads that
 * loader to fill its list.
 */
package com.cytalia.interstitialad;

import android.content.Context;

import java.io.Serializable;

public class SCPInterstitialAd implements Serializable {

    public SCPInterstitialAdLoader mAdLoader;

    public Context context;
    public String mUrl;

    public SCPInterstitialAd(Context context) {
        this.context = context;
    }


}
