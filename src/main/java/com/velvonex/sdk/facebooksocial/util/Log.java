/*
 * Writes debug messages to Android's log under one fixed tag.
 */
package com.velvonex.sdk.facebooksocial.util;

public class Log {

    private static final String TAG = "FacebookSocial";

    public static void d(String message) {
        android.util.Log.d(TAG, message);
    }
}
