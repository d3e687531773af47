// Stand-in for the channel SDK's base channel: keeps the activity and the listener; the plain base calls only log.
package com.xh.xaisdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.xh.xaisdk.model.LoginCallbackInfo;
import com.xh.xaisdk.model.PayInfo;
import com.xh.xaisdk.model.SubmitInfo;

import java.util.Map;

public abstract class BaseChannel {
    protected String tag = "XaiChannel";
    protected Activity mActivity;
    protected XaiSdkListener xailistener;

    public abstract String[] getConfigKeys();

    public abstract String getChannelName();

    public abstract String getChannelVersion();

    public abstract boolean hadPlatformQuitUI();

    public void setListener(XaiSdkListener listener) {
        xailistener = listener;
    }

    protected void logd(String msg) {
        Log.d(tag, msg);
    }

    protected LoginCallbackInfo buildLoginCallbackInfo(int code, Map<String, String> channelData) {
        return new LoginCallbackInfo(channelData);
    }

    public void sdkInit(Activity activity) {
        mActivity = activity;
        logd("sdkInit");
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        mActivity = activity;
        logd("onCreate");
    }

    public void login() {
        logd("login");
    }

    public void logout() {
        logd("logout");
    }

    public void submitUserInfo(SubmitInfo info) {
        logd("submitUserInfo");
    }

    public void pay(PayInfo info) {
        logd("pay");
    }

    public void quit() {
        logd("quit");
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onRestart() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }
}
