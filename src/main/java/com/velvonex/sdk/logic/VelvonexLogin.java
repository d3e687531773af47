/*
 * Implements ILogin by passing login straight to VelvonexHttpHelper with the caller's callback.
 * onActivityResult and signOut are empty, so activity results and sign-out change nothing here.
 */
package com.velvonex.sdk.logic;

import android.content.Context;
import android.content.Intent;

import com.velvonex.sdk.http.VelvonexHttpHelper;
import com.velvonex.sdk.http.Model;
import com.velvonex.sdk.iapi.account.ILogin;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.LoginResult;

public class VelvonexLogin implements ILogin {
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void login(Context context, Model model, ApiCallBack<LoginResult> apiCallBack) {
        VelvonexHttpHelper.login(context, model, apiCallBack);
    }


    @Override
    public void signOut(Context context) {

    }
}
