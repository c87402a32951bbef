package com.store.galaxygamehub.util;

import android.content.Context;

/**
 * Helpers shared by the screens.
 */
public class Utilities {

    /**
     * Music plays unless the user turned it off (pref "key_muzik", on by default).
     */
    public static boolean checkMuzikOnOff(Context context) {
        return context.getSharedPreferences("InikanBola", Context.MODE_PRIVATE).getBoolean("key_muzik", true);
    }
}
