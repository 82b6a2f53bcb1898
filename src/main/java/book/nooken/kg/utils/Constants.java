/*
 * Holds the preference key strings that Utils.getInt and Utils.putInt store int values under.
 */
package book.nooken.kg.utils;

/**
 * Keys of the values that Utils stores in the app's preferences.
 */
public class Constants {
    public static final String KEY_PAGE = "page";
    public static final String KEY_NIGHT_MODE = "night_mode";
    /**
     * How many times the app has started, counted by Utils.setup.
     */
    public static final String KEY_START_COUNT = "start_count";
}
