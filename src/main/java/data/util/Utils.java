package data.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small string store for the tutorial screens: the "Tutor" choice, the intro flag and each guide's
 * DONE mark, kept in the app's preferences file.
 */
public class Utils {

    private static final String PREFS = "InikanBola";

    /**
     * Returns "" when nothing is stored under the key, so callers can compare the result directly.
     */
    public static String loadData(String key, Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return preferences.getString(key, "");
    }

    public static void saveData(String key, String value, Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        preferences.edit().putString(key, value).apply();
    }
}
