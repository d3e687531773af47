/*
 * Returns a name-based UUID string computed from the app's package name bytes, cached after the
 * first call.
 */
package com.velvonex.sdk.database.util;

import android.content.Context;

import java.util.UUID;

public class PwdUUid {

    private static UUID uuid;

    public static String getEncryptedPwd(Context context) {
        if (uuid == null) {
            synchronized (PwdUUid.class) {
                if (uuid == null) {
                    String packageName = context.getPackageName();
                    uuid = UUID.nameUUIDFromBytes(packageName.getBytes());
                }
            }
        }
        return uuid.toString();
    }
}
