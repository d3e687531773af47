/*
 * Login entry returned by ICommonAccountAction.login: it runs login or register from a Model,
 * reports through the callback, receives activity results and signs out.
 */
package com.velvonex.sdk.iapi.account;

import android.content.Context;
import android.content.Intent;

import com.velvonex.sdk.http.Model;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.LoginResult;

/**
 * 登录入口
 */

public interface ILogin {

    /**
     * login/register
     */
    void login(Context context, Model model, ApiCallBack<LoginResult> apiCallBack);


    void onActivityResult(int requestCode, int resultCode, Intent data);


    void signOut(Context context);
}
