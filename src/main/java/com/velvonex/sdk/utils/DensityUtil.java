/*
 * Converts dp to pixels and reads the orientation flag stored in velvonex_file.
 */
package com.velvonex.sdk.utils;

import android.content.Context;

public class DensityUtil {
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5 = 5
        // px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Screen orientation the game set with setScreenPortrait (landscape by default).
     */
    public static boolean isScreenPortrait(Context context) {
        // Returns false when the key is absent.
        return SPUtil.getBooleanFromSharedPreferences(context, "ScreenPortrait", "velvonex_file");
    }
}
