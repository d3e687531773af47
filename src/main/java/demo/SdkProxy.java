/*
 * Static pass-through to the XaiChannelSdk singleton, plus one listener that turns SDK events into
 * game-side actions. MainActivity calls setListener, then onCreate, then sdkInit, and forwards
 * each later lifecycle and result callback here unchanged. The listener reports a successful init
 * to OblaRenMgr and sends logout and account-switch results to the game script through
 * ConchJNI.RunJS. On quit it finishes the activity stored in mActivity, which onCreate and sdkInit
 * assign.
 */
package demo;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.lorvelin.lib.sdk.XaiChannelSdk;
import com.xh.xaisdk.XaiSdkListener;
import com.xh.xaisdk.model.LoginCallbackInfo;
import com.xh.xaisdk.model.PayInfo;
import com.xh.xaisdk.model.SubmitInfo;

import eldetia.game.browser.ConchJNI;

import org.json.JSONException;
import org.json.JSONObject;

import oblaren.OblaRenMgr;

public class SdkProxy{
    /**
     * Set by onCreate and sdkInit; onQuit casts it to MainActivity, so it must hold that activity
     * before the SDK reports a quit.
     */
    public static Activity mActivity;
    public static final String TAG = "Xaisdk";
    static boolean isFirst = true;



    public static void setListener(){
        XaiChannelSdk.get().setListener(new XaiSdkListener() {

            @Override
            public void onInit(int code) {
                // 初始化回调
                if(code==0){
                    Log.d(TAG, "onInitSuccess: ");
					OblaRenMgr.getInstance().onInitPlaformSdkSucc();
                }
            }

            @Override
            public void onLogin(int code, LoginCallbackInfo info) {
                if(code==0){
                    Log.d(TAG, "onLoginSuccess: ");
                }
            }

            @Override
            public void onLogout(int code) {
                // 登出成功后通知游戏脚本
                if(code==0){
                    // Each step of the && chain is tested first, so the script does nothing if the
                    // channel object or its instance is missing.
                    ConchJNI.RunJS("xasdk.VelvoNexAndroidChannel && xasdk.VelvoNexAndroidChannel.getInstance() && xasdk.VelvoNexAndroidChannel.getInstance().logout();");
                }
            }


            @Override
            public void onSwitchAccount(int code,LoginCallbackInfo info) {
                if(code==0){
					Log.d(TAG, "onSwitchAccountSuccess: ");
					// A null info skips the script call, so a switch without data never reaches
					// the game.
					if(info != null){
						// Channel data values are cast to String, so a non-string entry throws
						// ClassCastException inside the callback.
						String token = (String) info.getChannelData().get("token");
						String userid = (String) info.getChannelData().get("userid");
						String channel_uid = (String) info.getChannelData().get("code");

						// The script receives uid from userid, secretKey from the token and logout
						// set to true, as a JSON string inside a single-quoted JS literal.
						JSONObject loginInfo = new JSONObject();
						try {
							loginInfo.put("uid", userid);
							loginInfo.put("secretKey", token);
							loginInfo.put("logout", true);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						ConchJNI.RunJS("xasdk.VelvoNexAndroidChannel && xasdk.VelvoNexAndroidChannel.getInstance() && xasdk.VelvoNexAndroidChannel.getInstance().loginBack('" + loginInfo.toString() + "');");
					}


                }
            }

            @Override
            public void onPay(int code, String extra) {
                if(code==0){
                    Log.d(TAG, "onPaySuccess: ");
                }
            }

            @Override
            public void onQuit() {
                Log.d(TAG, "onQuit: ");
                ((MainActivity) mActivity).finish();
                System.exit(0);
            }
        });
    }

    //SDK初始化
    public static void sdkInit(Activity activity){
        // sdkInit stores the activity too, so mActivity is set even if onCreate was not called
        // first.
        mActivity = activity;
        XaiChannelSdk.get().sdkInit(activity);
    }

    //渠道名称
    public static String getChannelName(){
        return XaiChannelSdk.get().getChannelName();
    }

    //渠道SDK版本号
    public static String getChannelVersion(){
        return XaiChannelSdk.get().getChannelVersion();
    }

    //退出游戏是否有渠道退出界面 true:渠道已自带退出界面 false:渠道没有自带退出界面
    public static boolean hadPlatformQuitUI(){
        return XaiChannelSdk.get().hadPlatformQuitUI();
    }

    public static void login() {
        XaiChannelSdk.get().login();
    }

    public static void logout(){
        XaiChannelSdk.get().logout();

    }

    /**
     * submitUserInfo 游戏角色信息提交
     */
    public static void submitUserInfo(SubmitInfo submitInfo){
        XaiChannelSdk.get().submitUserInfo(submitInfo);
    }

    public static void pay(PayInfo info){
        XaiChannelSdk.get().pay(info);
    }

    public static void quit(){
        XaiChannelSdk.get().quit();
    }

    public static void onCreate(Activity activity,Bundle bundle){
        mActivity = activity;

        XaiChannelSdk.get().onCreate(activity, bundle);
    }

    public static void onStart(){
        XaiChannelSdk.get().onStart();
    }

    public static void onResume(){
        XaiChannelSdk.get().onResume();
    }

    public static void onPause() {
        XaiChannelSdk.get().onPause();
    }

    public static void onStop() {
        XaiChannelSdk.get().onStop();
    }

    public static void onRestart() {
        XaiChannelSdk.get().onRestart();
    }

    public static void onDestroy() {
        XaiChannelSdk.get().onDestroy();
    }

    public static void onNewIntent(Intent intent) {
        XaiChannelSdk.get().onNewIntent(intent);
    }

    public static void onSaveInstanceState(Bundle outState) {
        XaiChannelSdk.get().onSaveInstanceState(outState);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        XaiChannelSdk.get().onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        XaiChannelSdk.get().onActivityResult(requestCode, resultCode, data);
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        XaiChannelSdk.get().onConfigurationChanged(newConfig);
    }
}
