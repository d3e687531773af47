package com.velvonex.sdk.iapi;

import android.content.Context;

import com.velvonex.sdk.http.Model;
import com.velvonex.sdk.iapi.account.ICommonAccountAction;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.LoginResult;

/**
 * 账号相关的 action
 */

public interface IAccountAction extends ICommonAccountAction {

    /**
     * 注册
     */
    void register(Context context, Model model, ApiCallBack<LoginResult> callBack);

    /**
     * 忘记密码
     */
    void forgetPassword(Context context, Model model, ApiCallBack<LoginResult> callBack);


    /**
     * 切换账号
     */
    void switchAccount(Context context);



    /**
     * 注册时请求验证码
     * @param context
     * @param model
     * @param callBack
     */
    void requestVerificationCode(Context context, Model model, ApiCallBack<LoginResult> callBack);

    /**
     * Changes the password using the form in model; the outcome arrives through the
     * callback as a LoginResult.
     */
    void changePassword(Context context, Model model, ApiCallBack<LoginResult> callBack);
}
