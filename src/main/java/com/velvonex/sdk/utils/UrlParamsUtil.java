/*
 * Builds MD5 signatures for requests, all ending in the PAY_SIGN value that CoreConfig reads; the
 * three Facebook methods share one Bundle-based scheme.
 */
package com.velvonex.sdk.utils;

import android.content.Context;
import android.os.Bundle;

import com.velvonex.sdk.configuration.CoreConfig;
import com.velvonex.sdk.http.Model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Request signatures, keyed with PAY_SIGN of velvonex_core_config.json.
 */
public class UrlParamsUtil {

    /**
     * md5(app_id + time + PAY_SIGN), from the model's game and time parts.
     */
    public static String getSign(Context context, Model model) {
        // A missing game or time part adds "", so app_id "12" with no time signs md5("12" +
        // PAY_SIGN).
        String appId = model.getGame() == null ? "" : model.getGame().getApp_id();
        String time = model.getTime() == null ? "" : model.getTime().getTime();
        return Cryptography.md5(appId + time + CoreConfig.getInstance(context).getPaySign());
    }

    public static String getFacebookInviteSign(Context context, Bundle bundle) {
        return getBundleSign(context, bundle);
    }

    public static String getFacebookActivitiesSign(Context context, Bundle bundle) {
        return getBundleSign(context, bundle);
    }

    public static String getNotifyFacebookActivitySign(Context context, Bundle bundle) {
        return getBundleSign(context, bundle);
    }

    /**
     * md5 of "k1=v1&k2=v2&...&" (keys sorted) followed by PAY_SIGN.
     */
    private static String getBundleSign(Context context, Bundle bundle) {
        List<String> keys = new ArrayList<>(bundle.keySet());
        // Sorting makes the signature independent of the Bundle's key order.
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            // Every pair keeps its trailing '&', and a null value is written as "null"; {b=2, a=1}
            // becomes "a=1&b=2&" before the key is added.
            sb.append(key).append('=').append(bundle.get(key)).append('&');
        }
        return Cryptography.md5(sb.append(CoreConfig.getInstance(context).getPaySign()).toString());
    }
}
