// Stand-in for Firebase Cloud Messaging's service base class: no push service here; the start hands the
// service a token when the setting firebase.token names one.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
