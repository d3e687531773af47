package com.velvonex.sdk.logic;

import android.content.Context;

import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.SPUtil;

/**
 * Keeps unfinished payment order data in SharedPreferences, one entry per platform.
 */
public class PayManager {

    private static final String OMIT_ORDER_INFO = "velvonex_omit_order_info";

    private static PayManager mInstance;

    private PayManager() {

    }

    public static PayManager newInstance() {
        if (mInstance == null) {
            mInstance = new PayManager();
        }
        return mInstance;
    }

    /**
     * Remove the stored omit order info of the platform from SP.
     */
    public void clearStoredOmitOrder(int platformType, Context context) {
        Log.d("clear stored startPay info, platform = " + platformType);
        // The key ends with the platform number, for example platform 3 uses
        // "velvonex_omit_order_info_3", so platforms never overwrite each other.
        SPUtil.removeValueFromSharedPreferences(context, OMIT_ORDER_INFO + "_" + platformType, "velvonex_file");
    }

    /**
     * Get the stored omit order info of the platform from SP.
     */
    public String getStoredOmitOrder(int platformType, Context context) {
        return SPUtil.getStringFromSharedPreferences(context, OMIT_ORDER_INFO + "_" + platformType, "velvonex_file");
    }

    /**
     * Save the omit order info of the platform to SP.
     */
    public void saveOmitOrder(int platformType, String storedInfo, Context context) {
        Log.d("save omitOrder to sharedPreferences : " + storedInfo);
        // A later save for the same platform replaces the earlier entry; only one pending order is
        // kept.
        SPUtil.saveToSharedPreferences(context, OMIT_ORDER_INFO + "_" + platformType, storedInfo, "velvonex_file");
    }
}
