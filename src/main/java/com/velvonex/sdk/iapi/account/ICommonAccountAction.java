package com.velvonex.sdk.iapi.account;

import android.content.Context;

import com.velvonex.sdk.bean.User;
import com.velvonex.sdk.http.Model;
import com.velvonex.sdk.iapi.IAction;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.LoginResult;

/**
 * Account operations shared by every platform; all results come back asynchronously through
 * ApiCallBack<LoginResult>.
 */
public interface ICommonAccountAction extends IAction {

    /**
     * invoke log in UI
     */
    void invokeLoginUI(Context context, ApiCallBack<LoginResult> callBack);

    /**
     * invoke another platform log in
     */
    void otherPlatformLogin(Context context, Model model, ApiCallBack<LoginResult> callBack);

    /**
     * bind email
     */
    void bindEmail(Context context, Model model, ApiCallBack<LoginResult> callBack);

    /**
     * bind other account
     */
    void bindAccount(Context context, Model model, ApiCallBack<LoginResult> callBack);

    /**
     * log in
     */
    ILogin login(Context context, Model model, int userType, ApiCallBack<LoginResult> callBack);

    /**
     * 访客登录
     */
    void guestLogin(Context context, Model model, ApiCallBack<LoginResult> callBack);

    /**
     * sign out
     */
    void signOut(Context context,int userType);

    /**
     * log in response
     */
    void onLoginRsp(User user);

    /**
     * log out
     */
    void logout(Context context, ApiCallBack<LoginResult> callBack);

    /**
     * obtain user type
     */
    int getUserType(Context context);

    /**
     * use protocol
     */
    void useProtocol(Context context);

    /**
     * A separate login UI entry next to invokeLoginUI, reached through a different path.
     */
    void invokeJapanLoginUI(Context context,ApiCallBack<LoginResult> apiCallBack);

}
