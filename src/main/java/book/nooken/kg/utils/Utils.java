/*
 * Wraps small Android calls the app repeats: int values in the default shared preferences, colors,
 * a share chooser and this app's settings screen. setup and canShowAds share the start counter, so
 * canShowAds is false on a first start only when asked before that start's setup: count 0 gives
 * false, and one setup stores 1, which gives true.
 */
package book.nooken.kg.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

public class Utils {

    /**
     * A key never written reads 0, so a first start opens page 0 by day.
     */
    public static int getInt(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        // apply writes to disk in the background but updates the in-memory values at once, so a
        // getInt straight after sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }

    public static int getColor(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }

    public static void share(Context context, String name, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // A name of Book and a url of u give the shared text Book, a newline, then u; the name
        // also titles the chooser.
        intent.putExtra(Intent.EXTRA_TEXT, name + "\n" + url);
        context.startActivity(Intent.createChooser(intent, name));
    }

    /**
     * Opens the system's settings page of this app.
     */
    public static void openSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }

    /**
     * Records one more start of the app.
     */
    public static void setup(Context context) {
        putInt(context, Constants.KEY_START_COUNT, getInt(context, Constants.KEY_START_COUNT) + 1);
    }

    /**
     * False on the very first start, so that one never shows an interstitial.
     */
    public static boolean canShowAds(Context context) {
        return getInt(context, Constants.KEY_START_COUNT) >= 1;
    }
}
