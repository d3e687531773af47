/*
 * Reports SDK events to the Facebook app events logger, dispatching in update by the event code.
 * Code 1 initializes the Facebook SDK if needed and logs an activation. Codes 2 and 3 deactivate
 * and activate app tracking on the Application in obj. Code 5 logs login_success, and code 4 logs
 * fb_mobile_purchase with a price and a product bundle built from the payment map.
 */
package com.velvonex.sdk.observer;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.velvonex.sdk.iapi.common.IObservable;
import com.velvonex.sdk.iapi.common.IObserver;
import com.velvonex.sdk.utils.Log;

import java.util.HashMap;
import java.util.Map;

public class FacebookEventObserver implements IObserver {

    @Override
    public void update(IObservable observable, EventMessage data) {
        // Other codes, including 12 which the other observers handle, are ignored here.
        switch (data.what) {
            case 1:
                onCreate(data);
                break;
            case 2:
                onPause(data);
                break;
            case 3:
                onResume(data);
                break;
            case 5:
                onLoginSuccess(data);
                break;
            case 4:
                onPaySuccess(data);
                break;
        }
    }

    private void onCreate(EventMessage data) {
        Log.d("FacebookEventObserver invoke onCreate");
        Context activity = (Context) data.obj;
        // The SDK is initialized only if it is not already, so later code-1 events reuse it before
        // newLogger is called.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(activity);
        }
        final AppEventsLogger logger = AppEventsLogger.newLogger(activity);
        logger.logEvent("fb_mobile_activate_app");

    }

    private void onPause(EventMessage data) {
        Log.d("FacebookEventObserver invoke onPause");
        // Unlike code 1, codes 2 and 3 need obj to be the Application itself, and an Activity here
        // would throw ClassCastException.
        Application application = (Application) data.obj;
        AppEventsLogger.deactivateApp(application);
    }

    private void onResume(EventMessage data) {
        Log.d("FacebookEventObserver invoke onResume");
        Application application = (Application) data.obj;
        AppEventsLogger.activateApp(application);
    }


    private void onLoginSuccess(EventMessage data) {
        Log.d("FacebookEventObserver invoke onLoginSuccess");
        AppEventsLogger.newLogger(((Context) data.obj).getApplicationContext()).
                logEvent("login_success");

    }

    private void onPaySuccess(EventMessage data) {
        Log.d("FacebookEventObserver invoke onPaySuccess");
        Map<String, Object> map = (HashMap<String, Object>) data.obj;
        AppEventsLogger logger = AppEventsLogger.newLogger((Context) map.get("context"));
        Bundle bundle = new Bundle();
        // Every purchase is reported as a single item.
        bundle.putInt("fb_num_items", 1);
        bundle.putString("fb_content_type", (String) map.get("product_name"));
        bundle.putString("fb_content_id", (String) map.get("product_id"));
        bundle.putString("fb_currency", (String) map.get("currency_code"));
        try {
            // amount is read as minor units, so "500" logs 5.0. If parsing fails, no purchase
            // event is logged at all, whereas the other observers fall back to the raw amount.
            int amount = Integer.valueOf((String) map.get("amount"));
            double price = (double) amount / 100;
            logger.logEvent("fb_mobile_purchase", price, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
