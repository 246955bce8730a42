/*
 * Static wrappers that open a private SharedPreferences file by name on each call and read, write
 * or remove one key.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values in a named private SharedPreferences file.
 */
public class PreferenceUtils {

    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static void putBoolean(Context context, String file, String key, boolean value) {
        // apply stores the value in memory at once and writes the file in the background, so a
        // later get sees it even before the disk write ends.
        prefs(context, file).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String file, String key, boolean defValue) {
        return prefs(context, file).getBoolean(key, defValue);
    }

    public static void putString(Context context, String file, String key, String value) {
        prefs(context, file).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String file, String key, String defValue) {
        return prefs(context, file).getString(key, defValue);
    }

    /**
     * Removing a key that is not there changes nothing.
     */
    public static void remove(Context context, String file, String key) {
        prefs(context, file).edit().remove(key).apply();
    }
}
