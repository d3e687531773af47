/*
 * Public facade through which the game reaches the SDK: app and channel identity, debug mode,
 * initialization, login and logout, payment and pending-purchase queries, exit, the user center,
 * Twitter and Facebook sharing and invites, achievements, analytics and runtime permissions.
 * Results come back asynchronously through typed ApiCallBack instances such as LoginResult,
 * PayResult or FacebookResult. The host Activity's lifecycle, activity-result and
 * permission-result events each have a matching method here for the host to forward.
 */
package com.velvonex.sdk.iapi.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velvonex.sdk.bean.PayInfo;
import com.velvonex.sdk.bean.RoleInfo;
import com.velvonex.sdk.bean.User;
import com.velvonex.sdk.iapi.account.IAccountActionCallback;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.ExitResult;
import com.velvonex.sdk.iapi.callback.FacebookResult;
import com.velvonex.sdk.iapi.callback.InitResult;
import com.velvonex.sdk.iapi.callback.LoginResult;
import com.velvonex.sdk.iapi.callback.PayResult;
import com.velvonex.sdk.iapi.callback.TwitterResult;
import com.velvonex.sdk.permission.api.Action;
import com.velvonex.sdk.permission.entity.PermissionParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * SDK 对外暴露的方法
 */

public interface ISDKInterfaces {

    /**
     * Getter paired with setAccountActionCallback further down.
     */
    IAccountActionCallback getIAccountActionCallback();
    /**
     * 获取 AppId
     */
    String getAppId();
    /**
     * 获取渠道 ID
     */
    String getChannelId();
    /**
     * debug model
     */
    boolean getDebugModel();

    /**
     * Setter for the flag that getDebugModel reads back.
     */
    void setDebugModel(boolean isDebugMode);

    /**
     * 初始化
     */
    void init(Context context,  ApiCallBack<InitResult> apiCallBack);

    /**
     * 获取当前用户类型
     */
    int getUserType();

    /**
     * 登录
     */
    void login(ApiCallBack<LoginResult> callBack);

    /**
     * 用于 SDK 登录是传递渠道用户参数
     */
    void onLoginRsp(User user);


    /**
     * for Japan use
     */
    void yinJilogin(ApiCallBack<LoginResult> callBack);
    /**
     * 注销登录
     */
    void logout(ApiCallBack<LoginResult> callBack);

    /**
     * 支付
     */
    void pay(PayInfo payInfo, ApiCallBack<PayResult> callBack);

    /**
     * @param callback
     * Google Billing Library
     */
    void queryPreRecord(ApiCallBack<PayResult> callback);

    /**
     * 退出
     */
    void exit(ApiCallBack<ExitResult> callBack);

    /**
     * 显示用户中心
     */
    void gotoFloatView(Context context, boolean landscape);

    /**
     * 显示用户中心
     */
    void gotoJapanFloatView(Context context,String itemIdentifier);

    /**
     * 预先获取一遍 paySign
     */
    String getPaySign();

    /**
     * Activity onCreate 回调
     */
    void onCreate(Bundle savedInstanceState);

    /**
     * 游戏结束，释放资源
     */
    void onDestroy();

    /**
     * Entry point for the host Activity's onActivityResult; actions declare, through
     * IAction.isHandleActivityResult, which request codes are theirs.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);


    //===================================twitter
    //分享游戏
    void twitterShare(Activity activity, String text, String shareurl, String tags, Object image, ApiCallBack<TwitterResult> callBack);
    /**
     * Overload taking only the activity and callback; the text, URL, tags and image of the longer
     * overload are not passed.
     */
    void twitterShare(Activity activity, ApiCallBack<TwitterResult> callBack);
//===================================facebook
    void showFacebookSocialDialog(RoleInfo player,ApiCallBack<FacebookResult> callBack);
    /**
     * The outcome arrives as a FacebookResult wrapping a JSON payload.
     */
    void getInvitableFriends(ApiCallBack<FacebookResult> callBack);


    /**
     * Overload with an explicit friend list; the overload below takes no list.
     */
    void inviteFriend(String message, String subTitle,ArrayList<String> mInvitableFriends,ApiCallBack<FacebookResult> callBack);
    void inviteFriend(String message, String subTitle,ApiCallBack<FacebookResult> callBack);
    /**
     * Deprecated; the two-argument facebookShare below takes only a message and a callback.
     */
    @Deprecated
    void facebookShare(String message, String contentTitle, String contentUrl, String imageUrl,ApiCallBack<FacebookResult> callBack);

    /**
     * 分享到 Facebook
     *
     * @param message  文字信息提示
     * @param facebookCallback
     */
    void facebookShare(String message, ApiCallBack<FacebookResult> facebookCallback);
    /**
     * Deprecated, and unlike the other Facebook calls it takes no callback, so its outcome is not
     * reported to the caller.
     */
    @Deprecated
    void facebookInvite(String message, String title);

    /**
     * @param isNecessary true 表示强制请求，false 当用户不允许后，就不弹出相关的提示框
     */
    void setNecessaryPhonePermission(boolean isNecessary);
    /**
     * 数据分析
     */
    void trackEvent(String eventName);
    /**
     * 设置是否竖屏
     */
    void setScreenPortrait(boolean portrait);

     /**
      * Sets the automatic dialog's vertical offset, given in dp.
      */
     void setAutoDialogY(int dp);

    /**
     * Activity 生命周期回调
     */
    void onStart();
    /**
     * onStart and these three mirror the Activity lifecycle callbacks and are to be called from
     * the host's matching methods.
     */
    void onStop();
    void onResume();
    void onPause();

    //================GG相关

    /**
     * 解锁成就
     */
    void unlockAchievement(String achievementId);

    /**
     * 增量显示成就
     */
    void increment(String achievementId, int numSteps);


    /**
     * 显示成就
     */
    void showAchievements();

    /**
     * 打开 Naver 论坛
     */
    void openNaverBBS();




    //-----------------------IPV6
    /*获取IP地址*/
    void getIPAddress();





    /**
     * 自定义Bundle
     */
     void uploadUserData(Bundle bundle);

    void useProtocol(Context context);
 /**
  * Installs the listener that getIAccountActionCallback returns.
  */
 void setAccountActionCallback(IAccountActionCallback accountActionCallback);

    /**
     * Looks up details for the given product ids; the callback receives a map from String keys to
     * JSONObject values.
     */
    void getSkuDetails(List<String> product_ids, ApiCallBack<Map<String, JSONObject>> callBack);

    /**
     * 申请android6.0权限
     *
     * @param activity
     * @param list
     * @param action
     */
    void requestPermission(Activity activity, List<PermissionParam> list, Action action);


    /**
     *
     * @param requestCode 请求码必须和requestPermissions（android.app.Activity，String[]，int）中的一致
     * @param permissions 请求的权限
     * @param grantResults 结果
     */
     void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);





}
