// Stand-in for the mobile ads service: nothing is fetched, each call is logged.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    static final String TAG = "Ads";

    public static void initialize(Context context, String appId) {
        Log.i(TAG, "MobileAds started with " + appId);
    }
}
