/*
 * Loads velvonex_international_config.json from assets into a single Gson-parsed object that
 * exposes the AppsFlyer key and the Firebase sender id. The first successful getInstance caches
 * the object. A failure is logged, returns null, and the next call tries again.
 */
package com.velvonex.sdk.configuration;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.velvonex.sdk.utils.FileUtils;
import com.velvonex.sdk.utils.Log;

public class InternationalConfig {

    private static final String INTERNATIONAL_ASSETS_CONFIG_PATH = "velvonex_international_config.json";

    @Expose
    private static InternationalConfig instance;

    private InternationalConfig() {

    }

    public static InternationalConfig getInstance(Context context) {
        if (instance == null) {
            try {
                String json = FileUtils.getAssetsFile(context, INTERNATIONAL_ASSETS_CONFIG_PATH);
                Log.d("InternationalConfig json string: " + json);
                instance = new Gson().fromJson(json, InternationalConfig.class);
            } catch (Exception e) {
                // Reported through Log.e as well as printed, whereas CoreConfig only prints the
                // stack trace.
                Log.e("InternationalConfig error" + e);
                e.printStackTrace();
            }
        }

        return instance;
    }

    @SerializedName("APPS_FLYER_KEY")
    private String appsFlyerKey;

    @SerializedName("FIREBASE_SENDER_ID")
    private String firebaseSenderId;

    public String getAppsFlyerKey() {
        return appsFlyerKey;
    }

    public String getFirebaseSenderId() {
        return firebaseSenderId;
    }

    /**
     * Changes the cached shared instance, so every later getInstance caller in the same process
     * sees the new sender id.
     */
    public void setFirebaseSenderId(String firebaseSenderId) {
        this.firebaseSenderId = firebaseSenderId;
    }
}
