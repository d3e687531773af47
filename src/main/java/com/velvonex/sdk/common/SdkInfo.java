/*
 * Reads SDK settings from the host app's manifest meta-data and keeps them in a lazily created
 * shared instance. Each helper fetches ApplicationInfo with GET_META_DATA and falls back to a
 * default when the package lookup fails or no meta-data exists. Those defaults are false, -1, ""
 * or "error", depending on the helper. The debug flags are read once and cached, and the channel
 * is reread only while empty. The SDK version is a fixed constant.
 */
package com.velvonex.sdk.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.velvonex.sdk.configuration.CoreConfig;
import com.velvonex.sdk.utils.Log;

/**
 * SDK信息类
 * 包含SDK版本号、获取SDK调试模式等
 */
public class SdkInfo {
    //SDK版本号
    private static final String SDK_VERSION = "2.7.8";
    /**
     * Manifest meta-data keys looked up by the getters below.
     */
    private static final String AF_CHANNEL = "CHANNEL";
    private static final String JH_DEBUG = "VELVONEX_DEBUG";
    private static final String ONE_STORE_DEBUG = "ONE_STORE_DEBUG";

    /**
     * A null Boolean or an empty channel marks a value not yet read, which the getters use to
     * decide when to query the manifest.
     */
    private String afChannel;
    private Boolean debugModel;
    private Boolean oneStoreDebug;

    private static SdkInfo instance;

    private SdkInfo() {
    }

    public static SdkInfo newInstance() {
        if (instance == null) {
            instance = new SdkInfo();
        }
        return instance;
    }

    //SDK 调试模式
    public boolean getDebugModel(Context context) {
        // 默认false
        if (debugModel == null) {
            // Bundle.getBoolean yields false for a missing key, so an absent entry and an explicit
            // false behave the same.
            debugModel = getBooleanMetaData(JH_DEBUG, context);
        }
        return debugModel;
    }

    public boolean isOneStoreDebug(Context context) {
        if (oneStoreDebug == null) {
            oneStoreDebug = getBooleanMetaData(ONE_STORE_DEBUG, context);
        }
        return oneStoreDebug;
    }

    public String getAFChannel(Context context) {
        // getStringMetaData never returns an empty string, so after the first call the cached
        // value is reused.
        if (TextUtils.isEmpty(afChannel)) {
            afChannel = getStringMetaData(AF_CHANNEL, context );
        }
        return afChannel;
    }

    //获取AndroidManifest.xml Meta信息
    private String getMetaData(final String key, final Context context) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo appInfo = null;
        try {
            appInfo = packageManager.getApplicationInfo(context.getPackageName(),
                PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("sdkinfo getMetaData catch exception, error message:" + e.getMessage());
            e.printStackTrace();
            return "";
        }
        if (appInfo.metaData != null) {
            return appInfo.metaData.getString(key);
        } else {
            Log.w("sdkinfo metaData is null");
            return "";
        }
    }

    private Integer getIntegerMetaData(final String key, final Context context) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo appInfo = null;
        try {
            appInfo = packageManager.getApplicationInfo(context.getPackageName(),
                PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("sdkinfo getMetaData catch exception, error message:" + e.getMessage());
            e.printStackTrace();
            return -1;
        }
        if (appInfo.metaData != null) {
            // Bundle.getInt yields 0 for a missing key, so -1 only means the package lookup failed
            // or there was no meta-data.
            return appInfo.metaData.getInt(key);
        } else {
            Log.w("sdkinfo metaData is null");
        }
        return -1;
    }

    private Boolean getBooleanMetaData(final String key, final Context context) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo appInfo = null;
        try {
            appInfo = packageManager.getApplicationInfo(context.getPackageName(),
                PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("sdkinfo getMetaData catch exception, error message:" + e.getMessage());
            e.printStackTrace();
            return false;
        }
        if (appInfo.metaData != null) {
            return appInfo.metaData.getBoolean(key);
        } else {
            Log.w("sdkinfo metaData is null");
        }
        return false;
    }

    /**
     * A missing or empty value becomes "google". A value that differs from the CoreConfig channel
     * is only logged and still returned, while missing meta-data or any exception gives "error".
     */
    private String getStringMetaData(final String key, final Context context) {
        PackageManager packageManager;
        ApplicationInfo appInfo;
        try {
            packageManager = context.getPackageManager();
            appInfo = packageManager.getApplicationInfo(context.getPackageName(),
                PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                String metaData = appInfo.metaData.getString(key);
                if (TextUtils.isEmpty(metaData)) {
                    metaData = "google";
                }
                if (!metaData.equals(CoreConfig.getInstance(context).getVelvonexChannel())) {
                    Log.e("getStringMetaData ,AF渠道不对,请检查");
                }
                Log.d("getStringMetaData--" + key + "--" + metaData);
                return metaData;
            } else {
                Log.w("sdkinfo metaData is null");
                return "error";
            }
        } catch (Exception e) {
            Log.e("sdkinfo getMetaData catch exception, error message:" + e.getMessage());
            e.printStackTrace();
        }
        return "error";
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }

}
