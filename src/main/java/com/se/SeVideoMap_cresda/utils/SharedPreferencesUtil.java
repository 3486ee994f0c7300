/*
 * Both methods cast their Object arguments to String, so callers must pass Strings or null; all
 * keys live in the one private file named by FILE_NAME.
 */
package com.se.SeVideoMap_cresda.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes one string value in the app's preferences.
 */
public class SharedPreferencesUtil {
    private static final String FILE_NAME = "app_data";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void saveData(Context context, String key, Object data) {
        // apply writes to disk in the background, but getData sees the new value at once.
        preferences(context).edit().putString(key, (String) data).apply();
    }

    /**
     * Returns defValue when the key is absent.
     */
    public static Object getData(Context context, String key, Object defValue) {
        return preferences(context).getString(key, (String) defValue);
    }
}
