/*
 * Keeps one app-private SharedPreferences file, named by the library tag, behind a lazily created
 * singleton, and offers typed save and load pairs for the sdk_-prefixed keys. Loads fall back to a
 * fixed default when a key is absent.
 */
package com.zenbetix.xenopaysdk.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Class to save/load the data in the shared preference.
 */

public class SpData {
    public static final String KEY_MERCHANT_PROFILE = "sdk_" + "key_merchant_profile";
    public static final String KEY_MERCHANT_ACCESS_TOKEN = "sdk_" + "key_merchant_access_token";
    public static final String KEY_USER_PROFILE = "sdk_" + "key_user_profile";
    public static final String KEY_USER_ACCESS_TOKEN = "sdk_" + "key_user_access_token";
    private static SpData spData;
    private static SharedPreferences preferences;

    /**
     * The preferences field is static, so the Context given to the first getInstance call picks
     * the file for every later caller.
     */
    private SpData(Context context) {
        preferences = context.getSharedPreferences(StaticData.LIB_TAG, Context.MODE_PRIVATE);
    }

    public static SpData getInstance(Context context) {
        if (spData == null) {
            spData = new SpData(context);
        }
        return spData;
    }

    // String.
    public void saveStringData(String key, String data) {
        // apply updates memory at once and writes to disk in the background.
        preferences.edit().putString(key, data).apply();
    }

    public String loadStringData(String key) {
        return preferences.getString(key, "");
    }

    // int
    public void saveIntData(String key, int data) {
        preferences.edit().putInt(key, data).apply();
    }

    public int loadIntData(String key) {
        // A missing key reads as -1, indistinguishable from a stored -1.
        return preferences.getInt(key, -1);
    }

    // boolean
    public void saveBooleanData(String key, boolean data) {
        preferences.edit().putBoolean(key, data).apply();
    }

    public boolean loadBooleanData(String key) {
        return preferences.getBoolean(key, false);
    }

    // long
    public void saveLongData(String key, long data) {
        preferences.edit().putLong(key, data).apply();
    }

    public long loadLongData(String key) {
        return preferences.getLong(key, 0L);
    }
}
