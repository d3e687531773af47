/*
 * Gathers Android device, network, screen and app identifiers and packs them into JSON payloads
 * for the SDK. One shared instance is created lazily, and creating it starts a background thread
 * that stores the Google Play advertising id in a static field. getDeviceInfoV2 reads that field,
 * so it can still be null if V2 runs before the thread finishes. getDeviceUUID derives an id once,
 * persists it through SPUtil, and later calls read it back. Each of the four payload builders
 * combines these helpers with values from SdkInfo, ApkInfo and CoreConfig.
 */
package com.velvonex.sdk.common;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.gson.Gson;
import com.velvonex.sdk.configuration.CoreConfig;
import com.velvonex.sdk.utils.ApkInfo;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.SPUtil;
import com.velvonex.sdk.utils.StringUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {
    private static DeviceInfo instance;
    /**
     * Written only by the constructor's background thread and read only by getDeviceInfoV2. It
     * holds null until the lookup completes, and an empty string if Play services fail.
     */
    private static String ADID; //google play Advertising ID
    private final String UUIDERROR = "00000000-0000-0000-0000-000000000000";

    /**
     * Returns at once without waiting for the advertising id, because getAdId must not run on the
     * calling thread.
     */
    private DeviceInfo(final Context context) {
        new Thread() {
            @Override
            public void run() {
                ADID = getAdId(context);
            }
        }.start();
    }

    /**
     * Lazy singleton. Only the context from the first call reaches the constructor's thread, and
     * contexts passed on later calls are ignored here.
     */
    public static DeviceInfo getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfo(context);
        }
        return instance;
    }

    /**
     * If the model already starts with the manufacturer, the manufacturer is not repeated. For
     * example, "HTC" with "HTC One" gives "HTC One", while "samsung" with "SM-G960F" gives
     * "Samsung SM-G960F".
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Null or empty input yields "", and only the first character is changed, so "xiaomi" becomes
     * "Xiaomi".
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Returns the persisted id if one exists. Otherwise it hashes the Android id with the IMEI and
     * SIM serial, falls back to the stored "appsflyer_uid" when the result is empty or equals
     * UUIDERROR, and saves whatever it ends with. An empty saved value makes the next call compute
     * again.
     */
    public String getDeviceUUID(Context context) {
        //获取内部的device id
        String device_id = SPUtil.getStringFromSharedPreferences(context, "deviceUuid", "velvonex_file");
        // The id is only computed once, on the first call where nothing has been stored under
        // "deviceUuid" in "velvonex_file".
        if (TextUtils.isEmpty(device_id)) {
            String imei = "";
            String simSerial = "";
            // 电话信息只在 SDK 28 及以下读取
            if (Build.VERSION.SDK_INT <= 28) {
                try {
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    //判断权限
                    int mReadPhonePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
                    if (mReadPhonePermission == PackageManager.PERMISSION_GRANTED) {
                        Log.d("getDeviceUUID READ_PHONE_STATE Granted");
                        // Appending to "" turns a null result into the text "null", so the
                        // hashCode calls below never see null.
                        imei += telephonyManager.getDeviceId();//IMEI
                        simSerial += telephonyManager.getSimSerialNumber();
                    } else {
                        Log.d("getDeviceUUID READ_PHONE_STATE Denied");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String androidId = "";
            try {
                // The same concatenation can produce the text "null", which is why the check below
                // tests for it as well as for an empty value.
                androidId += Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (TextUtils.isEmpty(androidId) || "null".equals(androidId)) {
                    // The random fallback yields a different value on each computation, so the
                    // persisted copy is what keeps the id stable across calls.
                    androidId = UUID.randomUUID().toString();
                }
                Log.d("androidId--" + androidId + "--DeviceId--" + imei + "--IMEI--" + simSerial);
                // The high 64 bits come from the Android id hash, and the low bits combine the
                // IMEI hash shifted up 32 with the SIM serial hash. Without phone permission both
                // strings are "", whose hashCode is 0, so the low half is 0 and the id depends
                // only on the Android id.
                UUID deviceUuid = new UUID(androidId.hashCode(), ((long) imei.hashCode() << 32) | simSerial.hashCode());
                device_id = deviceUuid.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            //当获取的id为空时，使用依赖库的device id
            if (TextUtils.isEmpty(device_id) || UUIDERROR.equals(device_id)) {
                // This stored value may also be missing, in which case an empty id is saved and
                // returned.
                device_id = SPUtil.getStringFromSharedPreferences(context, "appsflyer_uid", "velvonex_file");
            }
            //保存device id
            SPUtil.saveToSharedPreferences(context, "deviceUuid", device_id, "velvonex_file");
        }
        Log.i("device--" + device_id);
        return device_id;
    }

    /**
     * 获取androidId
     */
    public String getAndroidId(Context context) {
        // Returns whatever the settings provider holds, which can be null.
        return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 获取谷歌广告id (google play Advertising ID)
     */
    public String getAdId(Context context) {
        String id = "";
        //必须在子线程中执行
        try {
            // Only the three exception types below are caught, and any other exception leaves this
            // method.
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            if (adInfo != null) {
                id = adInfo.getId();
            }
        } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
            //非谷歌服务时，使用谷歌服务会出现该异常
            e.printStackTrace();
            // Both this failure and a null adInfo give an empty string rather than null.
            return "";
        }
        return id;
    }

    /**
     * Returns "UNKNOWN" when the phone-state permission is denied, and "unknown" when the
     * subscriber id is null or the lookup throws.
     */
    public String getIMSI(Context context) {
        String imsi = null;
        try {
            TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            int mReadPhonePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
            if (mReadPhonePermission != PackageManager.PERMISSION_GRANTED) {
                Log.d("getIMSI READ_PHONE_STATE Denied");
                imsi = "UNKNOWN";
            } else {
                Log.d("getIMSI READ_PHONE_STATE Granted");
                imsi = mTelephonyManager.getSubscriberId();
            }
        } catch (Exception e) {
            e.printStackTrace();
            imsi = null;
        }
        if (imsi == null) {
            return "unknown";
        } else {
            return imsi;
        }
    }

    public String getLocalIpAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        return intToIp(ipAddress);
    }

    public String getMACAddress(Context context) {
        WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMan.getConnectionInfo();
        return wifiInfo.getMacAddress();
    }

    public String intToIp(int i) {
        // The platform gives the address with its first octet in the lowest byte.
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
    }

    /**
     * Pixel width and height of the default display joined by a bar, for example "1080|2340".
     */
    private String getScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        return point.x + "|" + point.y;
    }

    /**
     * Same display query as getScreenSize, keeping only the width.
     */
    private String getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        return String.valueOf(point.x);
    }

    /**
     * Same display query as getScreenSize, keeping only the height.
     */
    private String getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        return String.valueOf(point.y);
    }

    //获取设备信息json字符串
    public String getDeviceInfo(Context context) {
        // Gson turns the string map into one flat JSON object. Calling getDeviceUUID here may
        // compute and persist the id on first use, and "imei" is always sent empty.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("android_sdk_level", Build.VERSION.SDK_INT + "");
        params.put("android_version", Build.VERSION.RELEASE + "");
        params.put("device_id", getDeviceUUID(context));
        params.put("imei", "");
        params.put("ip_addr", getLocalIpAddress(context));
        //渠道
        params.put("jh_channel", CoreConfig.getInstance(context).getVelvonexChannel());

        params.put("sdk_version", SdkInfo.newInstance().getSdkVersion());
        Gson gson = new Gson();
        return gson.toJson(params);
    }

    //获取设备json字符串
    public String getDeviceInfoNew(Context context) {
        // Builds a string payload like getDeviceInfo, adding screen size, device name, IMSI and
        // package name, but no IP address or channel.
        HashMap<String, String> params = new HashMap<>();
        params.put("screen_size", getScreenSize(context));
        params.put("device_id", getDeviceUUID(context));
        params.put("device_name", getDeviceName());
        params.put("imsi", getIMSI(context));
        params.put("imei", "");
        params.put("system_version", Build.VERSION.SDK_INT + "|" + Build.VERSION.RELEASE);
        params.put("sdk_version", SdkInfo.newInstance().getSdkVersion());
        params.put("package_name", ApkInfo.getApkPackageName(context));

        Gson gson = new Gson();
        return gson.toJson(params);
    }

    //获取设备json对象
    public JSONObject getDeviceInfoNewAgain(Context context) {
        // Returns an org.json object instead of a string. If a put throws JSONException, the
        // object is returned with only the keys added before the failure.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("system_version", Build.VERSION.SDK_INT + "|" + Build.VERSION.RELEASE);
            jsonObject.put("device_id", getDeviceUUID(context));
            jsonObject.put("application_version", ApkInfo.getVersionCode(context) + "");
            jsonObject.put("imei", "");
            jsonObject.put("screen_size", getScreenSize(context));
            jsonObject.put("application_name", ApkInfo.getApkName(context));
            jsonObject.put("sdk_version", SdkInfo.newInstance().getSdkVersion());
            jsonObject.put("device_name", getDeviceName());
            jsonObject.put("from", "android");
            jsonObject.put("imsi", getIMSI(context));
            jsonObject.put("package_name", ApkInfo.getApkPackageName(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    //get device info json
    public JSONObject getDeviceInfoV2(Context context) {
        // Returns an org.json object whose values mix strings with the number in "net_type".
        // Putting a null ADID into a JSONObject drops the "android_adv_id" key, so that key is
        // absent until the background lookup has finished.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("device_id", getDeviceUUID(context));
            jsonObject.put("screen_height", getScreenHeight(context));
            jsonObject.put("screen_width", getScreenWidth(context));
            jsonObject.put("ios_idfa", "");
            jsonObject.put("android_imei", "");
            jsonObject.put("android_adv_id", ADID);
            jsonObject.put("android_id", getAndroidId(context));
            jsonObject.put("device_name", getDeviceName());
            jsonObject.put("os_ver", Build.VERSION.SDK_INT + "|" + Build.VERSION.RELEASE);
            jsonObject.put("sdk_ver", SdkInfo.newInstance().getSdkVersion());
            jsonObject.put("package_name", ApkInfo.getApkPackageName(context));
            jsonObject.put("os_type", "android");
            jsonObject.put("net_type", 0);
            jsonObject.put("user_agent", "");
            jsonObject.put("language", StringUtil.getLocalLanguage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
