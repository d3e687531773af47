/*
 * Wraps android.util.Log under one fixed tag: d and i print only while Constants.DEBUG is true,
 * and w and e always print.
 */
package com.velvonex.sdk.utils;

/**
 * SDK log under one tag; debug and info lines only in debug mode.
 */
public class Log {
    private static final String TAG = "VelvonexSDK";

    public static void d(String message) {
        d(TAG, message);
    }

    public static void d(String tag, String message) {
        // The overload with a tag still obeys the debug switch.
        if (Constants.DEBUG) android.util.Log.d(tag, message);
    }

    public static void i(String message) {
        if (Constants.DEBUG) android.util.Log.i(TAG, message);
    }

    public static void w(String message) {
        android.util.Log.w(TAG, message);
    }

    public static void e(String message) {
        e(TAG, message);
    }

    public static void e(String tag, String message) {
        // Errors are never filtered, so they show in release builds as well.
        android.util.Log.e(tag, message);
    }
}
