// Stand-in for the mobile ads service's interstitial: nothing is fetched, the request and the show
// are logged, and a requested ad reports itself loaded at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        Log.i(MobileAds.TAG, "interstitial requested for " + adUnitId);
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    /**
     * Logs a show even when nothing loaded, unlike the library, which shows only a loaded ad.
     */
    public void show() {
        Log.i(MobileAds.TAG, "interstitial shown");
    }
}
