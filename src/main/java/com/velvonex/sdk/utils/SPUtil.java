/*
 * Reads and writes typed values in a named SharedPreferences file in private mode, committing each
 * write with apply.
 */
package com.velvonex.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values in a named SharedPreferences file.
 */
public class SPUtil {

    /**
     * Stores a boolean, String, int or long; a null value removes the key.
     */
    public static void saveToSharedPreferences(Context context, String key, Object value, String fileName) {
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        // Boolean, Integer and Long are tested first; any other non-null object, a Float included,
        // is stored as its toString text, so 1.5f comes back only through getString, as "1.5".
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value == null) {
            // A null value removes the key instead of storing anything.
            editor.remove(key);
        } else {
            editor.putString(key, value.toString());
        }
        // apply changes the in-memory values at once and writes the file in the background, so a
        // read right after sees the new value.
        editor.apply();
    }

    public static boolean getBooleanFromSharedPreferences(Context context, String key, String fileName) {
        // An absent key reads as false.
        return getBooleanFromSharedPreferences(context, key, fileName, false);
    }

    public static boolean getBooleanFromSharedPreferences(Context context, String key, String fileName, boolean defValue) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    /**
     * "" when the key is absent.
     */
    public static String getStringFromSharedPreferences(Context context, String key, String fileName) {
        // The "" default lets callers test for absence with TextUtils.isEmpty.
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, "");
    }

    public static int getIntFromSharedPreferences(Context context, String key, String fileName) {
        // Absent reads as 0, which cannot be told apart from a stored 0.
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getInt(key, 0);
    }

    public static long getLongFromSharedPreferences(Context context, String key, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getLong(key, 0L);
    }

    public static void removeValueFromSharedPreferences(Context context, String key, String fileName) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().remove(key).apply();
    }
}
