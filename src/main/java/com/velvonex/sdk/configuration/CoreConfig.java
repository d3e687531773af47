/*
 * Parses the asset velvonex_core_config.json once with Gson into a shared, read-only object
 * holding app, analysis, pay-sign, channel and store-name strings. getInstance reads the file
 * through FileUtils, and Gson fills the private fields through their SerializedName keys. A key
 * absent from the JSON leaves its field null.
 */
package com.velvonex.sdk.configuration;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.velvonex.sdk.utils.FileUtils;
import com.velvonex.sdk.utils.Log;

/**
 * 保存的是: 分包渠道。谷歌商店名字, payid 等
 */

public class CoreConfig {

    private static final String CORE_ASSETS_CONFIG_PATH = "velvonex_core_config.json";
    
    /**
     * Gson skips static fields by default, so this cached instance takes no part in parsing
     * despite the Expose annotation.
     */
    @Expose
    private static CoreConfig instance;

    private CoreConfig() {
        
    }
    
    public static CoreConfig getInstance(Context context) {
        // A read or parse failure is only printed and leaves instance null, so this call returns
        // null and the next call reads the file again.
        if (instance == null) {
            try {
                String json = FileUtils.getAssetsFile(context, CORE_ASSETS_CONFIG_PATH);
                Log.d("Monitor: velvonex_core_config.json string is == " + json);
                instance = new Gson().fromJson(json, CoreConfig.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        return instance; 
    }

    /**
     * The keys must match the JSON exactly, including the space in "VELVONEX Channel".
     */
    @SerializedName("JH_APPID")
    private String appId;

    @SerializedName("JH_ANALYSIS_ID")
    private String analysisId;

    @SerializedName("PAY_SIGN")
    private String paySign;

    @SerializedName("VELVONEX Channel")
    private String velvonexChannel;

    @SerializedName("JH_STORE_NAME")
    private String velvonexStoreName;

    public String getAppId() {
        return appId;
    }

    public String getAnalysisId() {
        return analysisId;
    }

    public String getPaySign() {
        return paySign;
    }

    public String getVelvonexChannel() {
        return velvonexChannel;
    }

    public String getVelvonexStoreName() {
        return velvonexStoreName;
    }
}
