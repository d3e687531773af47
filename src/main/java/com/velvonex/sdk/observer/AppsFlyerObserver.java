/*
 * Forwards SDK events to AppsFlyer, choosing a handler in update by the event code. Code 1 sets up
 * logging, stores the AppsFlyer UID, sets the device UUID as customer user ID and starts tracking.
 * Code 5 sends af_login, code 4 sends af_purchase with revenue, and code 12 forwards a named
 * event. Codes 1 and 5 carry a Context in obj, while codes 4 and 12 carry a HashMap whose
 * "context" entry holds it.
 */
package com.velvonex.sdk.observer;

import android.app.Application;
import android.content.Context;

import com.appsflyer.AFLogger;
import com.appsflyer.AppsFlyerLib;
import com.velvonex.sdk.bean.User;
import com.velvonex.sdk.common.DeviceInfo;
import com.velvonex.sdk.common.SdkInfo;
import com.velvonex.sdk.configuration.InternationalConfig;
import com.velvonex.sdk.iapi.common.IObservable;
import com.velvonex.sdk.iapi.common.IObserver;
import com.velvonex.sdk.logic.AccountManager;
import com.velvonex.sdk.utils.ApkInfo;
import com.velvonex.sdk.utils.Cryptography;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.SPUtil;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerObserver implements IObserver {
    @Override
    public void update(IObservable observable, EventMessage data) {

        // Any code not listed here falls through and is ignored.
        switch (data.what) {
            case 1:
                onCreate(data);
                break;
            case 5:
                onLoginSuccess(data);
                break;
            case 4:
                onPaySuccess(data);
                break;
            case 12:
                onTraceEvent(data);
                break;

        }

    }

    /**
     * Stores the AppsFlyer UID in the "velvonex_file" preferences before tracking starts, so the
     * statistics observer's create handler can read it under "appsflyer_uid".
     */
    private void onCreate(EventMessage data) {

        Context activity = (Context) data.obj;
        AppsFlyerLib.getInstance().setLogLevel(AFLogger.LogLevel.VERBOSE);
        AppsFlyerLib.getInstance().setDebugLog(true);
        SPUtil.saveToSharedPreferences(activity, "appsflyer_uid", AppsFlyerLib.getInstance().getAppsFlyerUID(activity), "velvonex_file");
        AppsFlyerLib.getInstance().setCustomerUserId(DeviceInfo.getInstance(activity).getDeviceUUID(activity));
        // The application context is cast to Application, so obj must be a Context whose
        // getApplicationContext returns an Application, or this throws ClassCastException.
        AppsFlyerLib.getInstance().startTracking((Application) activity.getApplicationContext(), InternationalConfig.getInstance(activity).getAppsFlyerKey());
        Log.d("AppsFlyerObserver invoke onCreate--" + ApkInfo.getApkPackageName(activity) + "-" + SdkInfo.newInstance().getAFChannel(activity));
    }


    private void onLoginSuccess(EventMessage data) {

        Map<String, Object> eventValue = new HashMap<String, Object>();
        User user = AccountManager.newInstance().getUser();
        // With no logged-in user the event is still sent, only without af_content_id, and the uid
        // is md5-hashed rather than sent raw.
        if (user != null) {
            eventValue.put("af_content_id", Cryptography.md5(user.getUid()));
        }

        AppsFlyerLib.getInstance().trackEvent(((Context) data.obj).getApplicationContext(), "af_login", eventValue);
        Log.d("AppsFlyerObserver invoke onLoginSuccess--" + "af_login");
    }

    private void onPaySuccess(EventMessage data) {
        Map<String, Object> map = (HashMap<String, Object>) data.obj;
        Map<String, Object> eventValue = new HashMap<String, Object>();
        Context context = (Context) map.get("context");
        try {
            // amount is a string in minor units, so "1999" becomes 1999 / 100 = 19.99. A null or
            // non-integer value such as "19.99" throws, and the catch then sends the raw amount
            // instead.
            int amount = Integer.valueOf((String) map.get("amount"));
            double price = (double) amount / 100;
            eventValue.put("af_revenue", price);
        } catch (Exception e) {
            e.printStackTrace();
            eventValue.put("af_revenue", map.get("amount"));
        }
        eventValue.put("af_content_type", map.get("product_name"));
        eventValue.put("af_content_id", map.get("product_id"));
        eventValue.put("af_currency", map.get("currency_code"));

        AppsFlyerLib.getInstance().trackEvent(context.getApplicationContext(), "af_purchase", eventValue);
        Log.d("AppsFlyerObserver invoke onPaySuccess--" + "af_purchase");
    }

    private void onTraceEvent(EventMessage data) {
        Log.d("AppsFlyerObserver invoke onTraceEvent");

        HashMap<String, Object> map = (HashMap<String, Object>) data.obj;
        Context context = (Context) map.get("context");
        String event = (String) map.get("event_name");
        // Purchases arriving through code 12 are dropped, so af_purchase is sent only by
        // onPaySuccess with its revenue and currency.
        if ("af_purchase".equals(event)) return;
        // The map's context is passed as it is, not its application context, and no event values
        // are attached.
        AppsFlyerLib.getInstance().trackEvent(context, event, null);
        Log.d("AppsFlyerObserver invoke onTraceEvent--" + event);
    }
}
