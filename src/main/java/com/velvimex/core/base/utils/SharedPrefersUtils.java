/*
 * Reads and writes String and int values in one private SharedPreferences file, opened from the
 * given context on each call.
 */
package com.velvimex.core.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDKs' shared preferences: String and int values.
 */
public class SharedPrefersUtils {

    private static final String NAME = "cyp_share_data";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putValue(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right
        // afterwards already sees the new value.
        preferences(context).edit().putString(key, value).apply();
    }

    public static void putValue(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).apply();
    }

    public static String getValue(Context context, String key, String defValue) {
        return preferences(context).getString(key, defValue);
    }

    /**
     * Reading a key that holds a String through this int getter throws ClassCastException.
     */
    public static int getValue(Context context, String key, int defValue) {
        return preferences(context).getInt(key, defValue);
    }
}
