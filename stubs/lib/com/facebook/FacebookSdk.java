// Stand-in for the Facebook SDK's entry point (the real 4.x AARs cannot run here: their screens and
// LikeView need their own resources). Only records that it was initialized.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    private static boolean sInitialized;

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static void sdkInitialize(Context context) {
        sInitialized = true;
    }
}
