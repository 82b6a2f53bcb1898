/*
 * Requests ads through the mobile ads library for a given activity: loadBanner sends one request
 * to an AdView already in the activity's layout, and showInterstitial builds a new interstitial on
 * each call that shows itself from its own load callback.
 */
package book.nooken.kg.utils;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdUtils {

    public static void loadBanner(Activity activity, int viewId) {
        AdView adView = activity.findViewById(viewId);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Requests an interstitial and shows it once it has loaded.
     */
    public static void showInterstitial(Activity activity, String adUnitId) {
        final InterstitialAd interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Showing only from onAdLoaded keeps show from running before the ad is ready.
                interstitialAd.show();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
