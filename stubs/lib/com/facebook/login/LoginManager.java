// Stand-in for the Facebook SDK's LoginManager: there is no Facebook app or site here. A login
// answers the registered callback on the main looper: success with the account a test set through
// setAccountForTest, else with the user id that the setting facebook.account names, as the player
// signs in on Facebook's own screen (it becomes the current AccessToken); else cancel.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private static AccessToken sTestAccount;

    private FacebookCallback<LoginResult> callback;

    /** For tests only: the Facebook account a login signs in with (null: none). */
    public static void setAccountForTest(AccessToken account) {
        sTestAccount = account;
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public LoginManager setDefaultAudience(DefaultAudience defaultAudience) {
        return this;
    }

    public LoginManager setLoginBehavior(LoginBehavior loginBehavior) {
        return this;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * The activity and permissions are ignored, and no login screen opens as it would in the SDK.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AccessToken account = sTestAccount;
                String setting = System.getProperty("facebook.account");
                if (account == null && setting != null) {
                    account = new AccessToken("token-" + setting, setting);
                }
                if (account != null) {
                    AccessToken.setCurrentAccessToken(account);
                    callback.onSuccess(new LoginResult(account));
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
