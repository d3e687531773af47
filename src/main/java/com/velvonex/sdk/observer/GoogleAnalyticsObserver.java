/*
 * Sends SDK events to Firebase Analytics, dispatching in update by the event code. Code 1 logs
 * APP_OPEN with the device UUID, and code 5 logs LOGIN with the hashed uid and the device UUID.
 * Code 4 logs ECOMMERCE_PURCHASE, code 12 logs an arbitrary named event, and codes 8 and 9 log
 * enter_game and complete_create_role with role fields. Codes 1 and 5 take a Context in obj, and
 * the rest take a HashMap carrying "context" plus entries specific to the code.
 */
package com.velvonex.sdk.observer;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvonex.sdk.bean.RoleInfo;
import com.velvonex.sdk.bean.User;
import com.velvonex.sdk.common.DeviceInfo;
import com.velvonex.sdk.iapi.common.IObservable;
import com.velvonex.sdk.iapi.common.IObserver;
import com.velvonex.sdk.logic.AccountManager;
import com.velvonex.sdk.utils.Cryptography;
import com.velvonex.sdk.utils.Log;

import java.util.HashMap;
import java.util.Map;

public class GoogleAnalyticsObserver implements IObserver {
    @Override
    public void update(IObservable observable, EventMessage data) {
        // Codes 2, 3, 7 and 11 have no case here and are ignored.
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
            case 8:
                onEnterServer(data);
                break;
            case 9:
                onRoleCreate(data);
                break;
        }
    }

    private void onCreate(EventMessage data) {
        Log.d("GoogleAnalyticsObserver invoke onCreate");
        Context activity = (Context) data.obj;

        Bundle bundle = new Bundle();
        // ITEM_NAME carries the device UUID, and no user data is read on this event.
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, DeviceInfo.getInstance(activity).getDeviceUUID(activity));
        FirebaseAnalytics.getInstance(activity).logEvent(FirebaseAnalytics.Event.APP_OPEN, bundle);
    }


    private void onLoginSuccess(EventMessage data) {

        Context context = (Context) data.obj;

        Bundle bundle = new Bundle();
        User user = AccountManager.newInstance().getUser();
        // Without a logged-in user only the device UUID is sent, and the uid is md5-hashed before
        // it is logged.
        if (user != null) {
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, Cryptography.md5(user.getUid()));
        }

        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, DeviceInfo.getInstance(context).getDeviceUUID(context));


        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.LOGIN, bundle);
        Log.d("GoogleAnalyticsObserver invoke onLoginSuccess--" + FirebaseAnalytics.Event.LOGIN);
    }

    private void onPaySuccess(EventMessage data) {
        Map<String, Object> map = (HashMap<String, Object>) data.obj;
        Bundle bundle = new Bundle();

        // The context comes from the map because obj here is the payment map, not a Context.
        Context context = (Context) map.get("context");
        try {
            // An amount of "1999" is logged as PRICE 19.99. When parsing fails, the raw string
            // goes under the same key, so PRICE may hold either a double or a string.
            int amount = Integer.valueOf((String) map.get("amount"));
            double price = (double) amount / 100;
            bundle.putDouble(FirebaseAnalytics.Param.PRICE, price);
        } catch (Exception e) {
            e.printStackTrace();
            bundle.putString(FirebaseAnalytics.Param.PRICE, (String) map.get("amount"));
        }

        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, (String) map.get("product_name"));
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, (String) map.get("product_id"));
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, (String) map.get("currency_code"));

        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.ECOMMERCE_PURCHASE, bundle);
        Log.d("GoogleAnalyticsObserver invoke onPaySuccess--" + FirebaseAnalytics.Event.ECOMMERCE_PURCHASE);
    }

    private void onTraceEvent(EventMessage data) {

        Map<String, Object> map = (HashMap<String, Object>) data.obj;
        Context activity = (Context) map.get("context");
        // event_name goes to Firebase unchecked with an empty bundle, and unlike in
        // AppsFlyerObserver, af_purchase is not filtered out here.
        String event = (String) map.get("event_name");
        Bundle bundle = new Bundle();
        FirebaseAnalytics.getInstance(activity).logEvent(event, bundle);


        Log.d("GoogleAnalyticsObserver invoke onTraceEvent--" + event);

    }

    private void onEnterServer(EventMessage data) {

        Map<String, Object> map = (HashMap<String, Object>) data.obj;
        Context activity = (Context) map.get("context");
        // role_info must be present, because a null RoleInfo makes the getters below throw
        // NullPointerException.
        RoleInfo roleInfo = (RoleInfo) map.get("role_info");

        Bundle bundle = new Bundle();

        // The role level is sent under the key role_rank.
        bundle.putString("role_rank", roleInfo.getRoleLevel());
        bundle.putString("role_id", roleInfo.getRoleId());
        bundle.putString("server_id", roleInfo.getServerId());
        bundle.putString("role_name", roleInfo.getRoleName());

        FirebaseAnalytics.getInstance(activity).logEvent("enter_game", bundle);

        Log.d("GoogleAnalyticsObserver invoke onEnterServer--" + "enter_game");
    }

    private void onRoleCreate(EventMessage data) {

        Map<String, Object> map = (HashMap<String, Object>) data.obj;
        Context activity = (Context) map.get("context");
        // This uses the same payload and bundle keys as onEnterServer, and only the logged event
        // name differs.
        RoleInfo roleInfo = (RoleInfo) map.get("role_info");

        Bundle bundle = new Bundle();

        bundle.putString("role_rank", roleInfo.getRoleLevel());
        bundle.putString("role_id", roleInfo.getRoleId());
        bundle.putString("server_id", roleInfo.getServerId());
        bundle.putString("role_name", roleInfo.getRoleName());

        FirebaseAnalytics.getInstance(activity).logEvent("complete_create_role", bundle);

        Log.d("GoogleAnalyticsObserver invoke onRoleCreate--" + "complete_create_role");
    }
}
