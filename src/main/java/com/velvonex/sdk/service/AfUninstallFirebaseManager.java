/*
 * Passes each refreshed Firebase Cloud Messaging token to the AppsFlyer SDK as its
 * uninstall-tracking token, after the base service has handled it.
 */
package com.velvonex.sdk.service;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.FirebaseMessagingService;

public class AfUninstallFirebaseManager extends FirebaseMessagingService {
    @Override
    public void onNewToken(String refreshedToken) {
        super.onNewToken(refreshedToken);
        //To add smart uninstall
        AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), refreshedToken);
    }
}
