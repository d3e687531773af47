// Stand-in for the channel SDK's listener: the results the channel reports to the game shell.
package com.xh.xaisdk;

import com.xh.xaisdk.model.LoginCallbackInfo;

public interface XaiSdkListener {
    void onInit(int code);

    void onLogin(int code, LoginCallbackInfo info);

    void onLogout(int code);

    void onSwitchAccount(int code, LoginCallbackInfo info);

    void onPay(int code, String extra);

    void onQuit();
}
