/*
 * Implements ILogin over the Facebook Android SDK: login starts a read-permission login from the
 * given Activity and turns the Facebook result into an Account for the caller's ApiCallBack. The
 * CallbackManager created on the first login must receive Activity results through
 * onActivityResult. Until it does, the registered FacebookCallback never runs.
 */
package com.velvonex.sdk.logic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.velvonex.sdk.database.entity.Account;
import com.velvonex.sdk.http.Model;
import com.velvonex.sdk.iapi.account.ILogin;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.LoginResult;
import com.velvonex.sdk.utils.Log;

import java.util.Arrays;

public class FacebookLogin implements ILogin {

    /**
     * Created lazily in initFacebook and reused across logins; it passes Activity results on to
     * the registered callback.
     */
    private CallbackManager mCallbackManager;
    private LoginManager mLoginManager;
    /**
     * Refreshed at each login and read only to decide whether to log out first.
     */
    private AccessToken mAccessToken;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Before any login the callback manager, created in initFacebook, is null and there is
        // no Facebook result to handle.
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void login(final Context context, Model model, final ApiCallBack<LoginResult> apiCallBack) {
        initFacebook();
        // A token left from an earlier session is dropped before the new login starts, so the
        // result belongs to this attempt.
        if (mAccessToken != null) {
            mLoginManager.logOut();
        }
        mLoginManager.setDefaultAudience(DefaultAudience.FRIENDS);
        mLoginManager.setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
        // context must be an Activity or the cast throws. Registering the callback after this call
        // still works, because the result only returns later through onActivityResult.
        mLoginManager.logInWithReadPermissions((Activity) context, Arrays.asList("public_profile", "user_friends"));
        mLoginManager.registerCallback(mCallbackManager, new FacebookCallback<com.facebook.login.LoginResult>() {
            @Override
            public void onSuccess(com.facebook.login.LoginResult loginResult) {
                Log.d("facebook login success, userId = " + loginResult.getAccessToken().getUserId());
                Account account = new Account();
                String name;
                // If no Profile is loaded, the Facebook user id serves as both nick name and user
                // name.
                if (Profile.getCurrentProfile() == null) {
                    name = loginResult.getAccessToken().getUserId();
                } else {
                    name = Profile.getCurrentProfile().getName();
                }
                account.setNickName(name);
                account.setUserName(name);
                account.setOpenId(loginResult.getAccessToken().getUserId());
                account.setTempToken(loginResult.getAccessToken().getToken());
                // Success reports status 16 with an empty message; cancel and error below report
                // 17 with an empty Account and a reason text.
                apiCallBack.onFinished(16, new LoginResult(account, ""));
            }

            @Override
            public void onCancel() {
                Log.d("facebook login cancel");
                apiCallBack.onFinished(17, new LoginResult(new Account(), "facebook login cancel"));
            }

            @Override
            public void onError(FacebookException e) {
                Log.e("facebook login error, the reason is " + e.getMessage());
                apiCallBack.onFinished(17, new LoginResult(new Account(), e.getMessage()));
            }
        });
    }


    @Override
    public void signOut(Context context) {
        // Uses the global LoginManager, so it works even if login never ran on this instance.
        LoginManager.getInstance().logOut();
    }

    private void initFacebook() {
        if (mCallbackManager == null) {
            mCallbackManager = CallbackManager.Factory.create();
        }
        if (mLoginManager == null) {
            mLoginManager = LoginManager.getInstance();
        }
        mAccessToken = AccessToken.getCurrentAccessToken();
    }

}
