/*
 * Reads the host app's package name, version code and label from its Context and PackageManager.
 */
package com.velvonex.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ApkInfo {
    public static String getApkPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * The app's version code, -1 when the package cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {
            // Flags 0 ask for the basic PackageInfo only, and its versionCode is returned.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // -1 can never be a real version code, so callers can tell a failed read apart.
            return -1;
        }
    }

    /**
     * The app's label.
     */
    public static String getApkName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        // String.valueOf turns the CharSequence label into a String.
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }
}
