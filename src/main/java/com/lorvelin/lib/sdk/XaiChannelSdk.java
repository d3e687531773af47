/*
 * Adapts the BaseChannel contract to VelvonexSDK. onCreate starts SDK initialization and sets
 * isInitSucceed when the SDK reports code 100, and login refuses to run until then. Login, logout,
 * pay and account-logout results are turned into xailistener callbacks, and login data is also
 * passed as JSON to OblaRenMgr and to the JS layer through ConchJNI. Pay, quit and external login
 * responses are posted to a main-looper Handler, so the SDK calls and the quit dialog run on the
 * UI thread. Activity lifecycle, permission and activity-result events reach the base class first
 * and are then forwarded to VelvonexSDK.
 */
package com.lorvelin.lib.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.velvonex.sdk.VelvonexSDK;
import com.velvonex.sdk.bean.RoleInfo;
import com.velvonex.sdk.bean.User;
import com.velvonex.sdk.database.entity.Account;
import com.velvonex.sdk.iapi.account.IAccountActionCallback;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.InitResult;
import com.velvonex.sdk.iapi.callback.LoginResult;
import com.velvonex.sdk.iapi.callback.PayResult;
import com.xh.xaisdk.BaseChannel;
import com.xh.xaisdk.model.LoginCallbackInfo;
import com.xh.xaisdk.model.PayInfo;
import com.xh.xaisdk.model.SubmitInfo;
import com.xh.xaisdk.utils.ToastUtil;

import demo.SdkProxy;

import java.util.HashMap;
import java.util.Map;

import eldetia.game.browser.ConchJNI;

import org.json.JSONException;
import org.json.JSONObject;

import oblaren.OblaRenMgr;

public class XaiChannelSdk extends BaseChannel {

    /**
     * Message codes for handler. They are compile-time constants, which lets them serve as case
     * labels in handleMessage.
     */
    final int HandlePayCode = 1;
    final int HandleLoginRsp = 2;
    final int HandleQuit = 3;
    /**
     * Set only by the init callback in onCreate on code 100. login returns early while it is
     * false.
     */
    boolean isInitSucceed = false;

    private XaiChannelSdk() {
    }

    private static XaiChannelSdk instance;
    private static final Object lock = new Object();


    /**
     * Returns the stored instance when one exists. Otherwise it constructs one while holding lock
     * and stores it for later calls.
     */
    public static XaiChannelSdk get() {
        if (instance != null) return instance;
        synchronized (lock) {
            instance = new XaiChannelSdk();
            return instance;
        }
    }

    @Override
    public String[] getConfigKeys() {
        // Returns an empty array, so no config keys are declared for this channel.
        return new String[0];
    }

    @Override
    public void sdkInit(Activity activity) {
        super.sdkInit(activity);
    }

    @Override
    public void login() {
        super.login();
        // Before the SDK init callback has reported success, login is only logged and nothing is
        // reported to xailistener.
        if (!isInitSucceed) {
            Log.e(tag, "初始化失败");
            return;
        }


        VelvonexSDK.newInstance().login(new ApiCallBack<LoginResult>() {//登录
            @Override
            public void onFinished(int retCode, LoginResult data) {
                Log.e(tag, "--------------------------------------log retcode = " + retCode + ", data = " + data);
                Log.d(tag, "login retCode = " + retCode + ", data = " + data);
                // Only code 0 counts as success. Any other code is logged above and produces no
                // listener callback.
                if (retCode == 0) {//登录成功
                    Account account = data.getAccount();
                    Log.d(tag, "account = " + account);
                    // The extension map carries just the temp token for the channel listener. The
                    // JSON below carries uid, the same temp token as secretKey, the user name and
                    // the channel version from SdkProxy.
                    Map<String, String> extension = new HashMap<>();
                    extension.put("token", account.getTempToken());

                    String channelUid = data.getAccount().getUid();
                    String secretKey = data.getAccount().getTempToken();
                    String nickname = data.getAccount().getUserName();
                    String sdkChannelType = SdkProxy.getChannelVersion();

                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("uid", channelUid);
                        obj.put("secretKey", secretKey);
                        obj.put("userName", nickname);
                        obj.put("sdkChannelType", sdkChannelType);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The listener, OblaRenMgr and the JS side are notified in that order, and
                    // each of them receives the same login data.
                    LoginCallbackInfo info = buildLoginCallbackInfo(0, extension);
                    xailistener.onLogin(0, info);

                    OblaRenMgr.getInstance().handleLoginJsonObj(obj);

                    // JSONObject.quote turns the JSON text into an escaped JS string literal, so
                    // loginBack receives a string rather than an object. The && chain skips the
                    // call when xasdk.AndroidConch or loginBack is undefined.
                    ConchJNI.RunJS("xasdk.AndroidConch && xasdk.AndroidConch.loginBack && xasdk.AndroidConch.loginBack(" + JSONObject.quote(obj.toString()) + ");");


                }
            }
        });
    }

    @Override
    public void logout() {
        super.logout();
        VelvonexSDK.newInstance().logout(new ApiCallBack<LoginResult>() {
            @Override
            public void onFinished(int retCode, LoginResult result) {
                // Only code 20 from the SDK is treated as a completed logout. Other codes produce
                // no onLogout.
                if (retCode == 20) {
                    xailistener.onLogout(0);
                }
            }
        });

    }

    @Override
    public void submitUserInfo(SubmitInfo info) {
        super.submitUserInfo(info);
        // A toast is shown on every call, including calls whose action is rejected below.
        ToastUtil.show(mActivity, "调用提交用户信息接口");

        Bundle submitInfo = new Bundle();
        submitInfo.putString("role_id", info.getRoleId());
        submitInfo.putString("role_name", info.getRoleName());
        submitInfo.putString("server_id", info.getServerId());
        submitInfo.putString("role_rank", info.getRoleLevel());
        // Maps submit actions to the SDK's action values: 0 becomes 8, 1 becomes 9 and 2 becomes
        // 11. Any other action is logged and returns before uploadUserData, so nothing is
        // uploaded.
        switch (info.getSubmitAction()) {
            case 0:
                submitInfo.putInt("action", 8);
                break;
            case 1:
                submitInfo.putInt("action", 9);
                break;
            case 2:
                submitInfo.putInt("action", 11);
                break;
            default:
                Log.e(tag, "not set submitaction");
                return;
        }

        VelvonexSDK.newInstance().uploadUserData(submitInfo);

    }

    @Override
    public void pay(PayInfo payInfo) {
        super.pay(payInfo);
        // pay only queues the order. handlePay builds the SDK request later, on the main thread,
        // through handler.
        Message msg = Message.obtain();
        msg.what = HandlePayCode;
        msg.obj = payInfo;
        handler.sendMessage(msg);
    }

    @Override
    public void quit() {
        super.quit();
        // The confirmation dialog is built on the main thread by callQuit.
        handler.sendEmptyMessage(HandleQuit);
    }

    /**
     * Bound to the main looper, so every message posted from pay, quit or onLoginRsp is handled on
     * the UI thread, whatever the caller's thread. Unknown codes are ignored.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HandlePayCode:
                    PayInfo payInfo = (PayInfo) msg.obj;
                    handlePay(payInfo);
                    break;
                case HandleLoginRsp:
                    User user = (User) msg.obj;
                    handleLoginResponse(user);
                    break;
                case HandleQuit:
                    callQuit();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Confirming reports onQuit to the listener. The negative button does nothing beyond the
     * dialog closing itself, so the game keeps running.
     */
    private void callQuit() {
        new AlertDialog.Builder(mActivity)
                .setTitle("退出遊戲")
                .setMessage("確認退出遊戲？")
                .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        xailistener.onQuit();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .show();
    }


    /**
     * Entry point for a login response delivered from outside. The ids are wrapped into a User,
     * with state stored as the session id, and handed to VelvonexSDK.onLoginRsp on the main
     * thread.
     */
    public void onLoginRsp(String userId, String userName, String state) {
        User user = new User();
        user.setUid(userId);
        user.setName(userName);
        user.setSessionId(state);
        Message msg = Message.obtain();
        msg.what = HandleLoginRsp;
        msg.obj = user;
        handler.sendMessage(msg);
    }

    private void handleLoginResponse(User user) {
        VelvonexSDK.newInstance().onLoginRsp(user);
    }

    private void handlePay(PayInfo payInfo) {
        // The product id fills both the SDK product id and the plain product id. The product name
        // fills both the name and the description. The CP order id becomes the SDK order id.
        com.velvonex.sdk.bean.PayInfo info = new com.velvonex.sdk.bean.PayInfo();

        info.setProductDescribe(payInfo.getProductName());
        info.setVelvonexProductId(payInfo.getProductId());
        info.setProductId(payInfo.getProductId());
        info.setProductName(payInfo.getProductName());
        info.setOrderId(payInfo.getCpOrderId());
        info.setRate(payInfo.getRatio());
        info.setNotifyUrl(payInfo.getNotifyUrl());
        info.setAmount(payInfo.getAmount());
        info.setCount(payInfo.getCount());

        // The currency is fixed whatever payInfo holds.
        info.setCurrencyCode("USD"); //货币类型，如USD

        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setRoleId(payInfo.getRoleId());// 角色 ID
        roleInfo.setRoleName(payInfo.getRoleName()); // 角色名称
        roleInfo.setRoleLevel(payInfo.getRoleLevel()); // 角色等级
        roleInfo.setServerId(payInfo.getServerId()); // 服务器 ID
        roleInfo.setServerName(payInfo.getServerName()); // 服务器名称
        roleInfo.setVipLevel(payInfo.getVipLevel()); // VIP 等级

        info.setRoleInfo(roleInfo);

        VelvonexSDK.newInstance().pay(info, new ApiCallBack<PayResult>() {
            @Override
            public void onFinished(int retCode, PayResult data) {
                Log.d(tag, "startPay retCode = " + retCode + ", data = " + data);
                // Only code 200 is reported, as onPay(0, ""). Any other code produces no pay
                // callback.
                if (retCode == 200) {//支付成功
                    xailistener.onPay(0, "");
                }
            }
        });
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);

        // init is asynchronous. The SDK's own onCreate, portrait mode and onInit(0) are applied
        // only after it reports code 100. Other codes leave isInitSucceed false and make no
        // listener call.
        VelvonexSDK.newInstance().init(activity, new ApiCallBack<InitResult>() {
            @Override
            public void onFinished(int retCode, InitResult data) {//初始化结果回调
                Log.d(tag, "initSdk retCode = " + retCode);
                if (retCode == 100) {
                    Log.e(tag, "初始化成功");
                    isInitSucceed = true;


                    // The callback captures savedInstanceState, so the SDK gets the bundle from
                    // this onCreate even though this runs later.
                    VelvonexSDK.newInstance().onCreate(savedInstanceState);
                    VelvonexSDK.newInstance().setScreenPortrait(true);
                    xailistener.onInit(0);

                }
            }
        });

        // Registered right away, whether or not init succeeds. An SDK-side account logout is
        // reported as onLogout(0), the same as a logout started through logout().
        VelvonexSDK.newInstance().setAccountActionCallback(new IAccountActionCallback() {
            @Override
            public void onAccountLogout() {//注销帐号回调

                logd("velvonex onAccountLogout");
                xailistener.onLogout(0);

            }
        });
    }

    @Override
    public String getChannelName() {
        // The channel name and version are fixed constants.
        return "jhandroid";
    }

    @Override
    public String getChannelVersion() {
        return "1.0.0.1";
    }

    @Override
    public boolean hadPlatformQuitUI() {
        // Returns true. quit() here does show its own confirmation dialog through callQuit.
        return true;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Each lifecycle hook calls the base class first, then the matching VelvonexSDK method.
        // onRestart, onNewIntent, onSaveInstanceState and onConfigurationChanged are not
        // forwarded.
        VelvonexSDK.newInstance().onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        VelvonexSDK.newInstance().onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        VelvonexSDK.newInstance().onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        VelvonexSDK.newInstance().onStop();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VelvonexSDK.newInstance().onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are passed through to the SDK unchanged, as are activity results
        // below.
        VelvonexSDK.newInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        VelvonexSDK.newInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


}
