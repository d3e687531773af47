/*
 * Static entry points that take plain or JSON-encoded strings, turn them into native calls and
 * send results back as JavaScript run through ConchJNI.RunJS. JSON input is parsed with org.json,
 * copied field by field into PayInfo or SubmitInfo, or into a list of SKU ids, and then handed to
 * SdkProxy, XaiChannelSdk or the SDK object from VelvonexSDK.newInstance(). Asynchronous answers,
 * such as SKU details and the Facebook share result, come back through ApiCallBack callbacks that
 * build a JS call string and pass it to RunJS. Work that touches views runs through the activity
 * kept in OblaRenMgr's singleton, either by runOnUiThread or by the main-looper handler. The
 * static hasWin flag is the only state this class holds itself.
 */
package oblaren;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.velvonex.sdk.VelvonexSDK;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.FacebookResult;
import com.lorvelin.lib.sdk.XaiChannelSdk;
import com.xh.xaisdk.model.PayInfo;
import com.xh.xaisdk.model.SubmitInfo;

import demo.MainActivity;
import demo.SdkProxy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import eldetia.game.browser.ConchJNI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XinAiConchJs {


    /**
     * Writes under the LAYA_CONSOLE tag at debug level, so the text sits in logcat beside the
     * engine's console output.
     */
    public static void logmsg(String txt) {
        Log.d("LAYA_CONSOLE", txt);
    }

    /**
     * 弹出一个土司.
     */
    public static void showToast(final String str) {
        // Toasts must be shown from a thread with a Looper, so the call is handed to the main
        // thread. runOnUiThread runs it at once when the caller is already on that thread and
        // queues it otherwise, so the toast may appear after this method has returned.
        OblaRenMgr.getInstance().mainActivity.runOnUiThread(new Runnable() { // 提交到UI线程去运行
            @Override
            public void run() {
                Toast.makeText(OblaRenMgr.getInstance().mainActivity, str, Toast.LENGTH_SHORT).show();
            }
        });
    }


    public static void handlerMsg(String message) {
    }

    public static void reportCustomProperty(String dataMap) {
        try {
            JSONObject jsonObject = new JSONObject(dataMap);
            OblaRenMgr.getInstance().mainActivity.runOnUiThread(new Runnable() { // 提交到UI线程去运行
                @Override
                public void run() {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void getCustomProperty(String dataMap) {
    }

    public static void trackPageViewBegin(String name) {
        OblaRenMgr.getInstance().mainActivity.runOnUiThread(new Runnable() { // 提交到UI线程去运行
            @Override
            public void run() {

            }
        });
    }

    public static void trackPageViewEnd(String name) {
        OblaRenMgr.getInstance().mainActivity.runOnUiThread(new Runnable() { // 提交到UI线程去运行
            @Override
            public void run() {

            }
        });
    }

    public static void trackCustomBeginEvent(String data) {
        try {
            JSONObject dataObject = new JSONObject(data);
            Properties customProperty = new Properties();

            // getString throws JSONException when "eventID" is absent, which jumps to the catch
            // below. A payload without an event id is therefore only logged and nothing is posted
            // to the UI thread.
            String eventID = dataObject.getString("eventID");
            Iterator<String> iterator = dataObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // Every key other than eventID is copied into the Properties. getString turns
                // non-string values into text, so {"eventID":"e1","lv":3} yields the property
                // lv=3.
                if (!key.equals("eventID")) {
                    String value = dataObject.getString(key);
                    customProperty.setProperty(key, value);
                }
            }
            OblaRenMgr.getInstance().mainActivity.runOnUiThread(new Runnable() { // 提交到UI线程去运行
                @Override
                public void run() {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void trackCustomBeginEvent_1(String data) {
    }

    public static void trackCustomBeginEvent_2(String data, String data1) {
    }

    public static void trackCustomBeginEvent_3(String data, String data1, String data2) {
    }

    public static void trackCustomBeginEvent_4(String data, String data1, String data2, String data3) {
    }

    public static void trackCustomBeginEvent_5(String data, String data1, String data2, String data3, String data4) {
    }

    public static void trackCustomEndEvent(String data) {
        try {
            JSONObject dataObject = new JSONObject(data);
            Properties customProperty = new Properties();

            // Same rule as the begin variant: a missing "eventID" throws, and every other key
            // becomes a text property.
            String eventID = dataObject.getString("eventID");
            Iterator<String> iterator = dataObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (!key.equals("eventID")) {
                    String value = dataObject.getString(key);
                    customProperty.setProperty(key, value);
                }
            }
            OblaRenMgr.getInstance().mainActivity.runOnUiThread(new Runnable() { // 提交到UI线程去运行
                @Override
                public void run() {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void trackCustomEndEvent_1(String data) {
    }

    public static void trackCustomEndEvent_2(String data, String data1) {
    }

    public static void trackCustomEndEvent_3(String data, String data1, String data2) {
    }

    public static void trackCustomEndEvent_4(String data, String data1, String data2, String data3) {
    }

    public static void trackCustomEndEvent_5(String data, String data1, String data2, String data3, String data4) {
    }

    public static void trackCustomKVEvent(String dataMap) {
        try {
            JSONObject datamap = new JSONObject(dataMap);
            // The id key here is "event_id", not "eventID" as in the begin and end events. A
            // payload that has only "eventID" throws and ends in the catch.
            String eventName = datamap.getString("event_id");
            Properties customProperty = new Properties();
            // "properties" is optional. When it is present it must be a JSON object, because
            // getJSONObject throws on any other type and the whole call is abandoned.
            // {"event_id":"x"} alone gives an empty Properties.
            if (datamap.has("properties")) {
                JSONObject pro = datamap.getJSONObject("properties");
                if (pro != null) {
                    Iterator<String> keys = pro.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        customProperty.setProperty(key, pro.getString(key));
                    }
                }
            }

            OblaRenMgr.getInstance().mainActivity.runOnUiThread(new Runnable() { // 提交到UI线程去运行
                @Override
                public void run() {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static void verifyRealName() {
    }

    public static void login() {
        OblaRenMgr.getInstance().mainActivity.runOnUiThread(new Runnable() { // 提交到UI线程去运行
            @Override
            public void run() {
                // The SDK login is started on the UI thread, since callers may be on another
                // thread and login usually opens screens.
                SdkProxy.login();
            }
        });
    }


    /**
     * Any missing key throws out to the caller, because this method declares JSONException and
     * does not catch it. Note the key is "userID" with a capital ID, and the values are passed in
     * the order id, name, token, not in the order they are read.
     */
    public static void onLoginResponseWithData(String dataMap) throws JSONException {
        JSONObject jsonObject = new JSONObject(dataMap);
        String userName = jsonObject.getString("userName");
        String accessToken = jsonObject.getString("accessToken");
        String userId = jsonObject.getString("userID");

        XaiChannelSdk.get().onLoginRsp(userId, userName, accessToken);
    }

    /**
     * Every key is read with getString before anything is set, so a payload missing any of the
     * fifteen keys, for example "notifyUrl", throws JSONException to the caller and SdkProxy.pay
     * is never reached. Numbers become text, so "amount":6 becomes "6".
     */
    public static void pay(String payInfo) throws JSONException {
        Log.d("payInfo", payInfo);
        JSONObject jsonObject = new JSONObject(payInfo);
        PayInfo payInfoBean = new PayInfo();
        String roleName = jsonObject.getString("roleName");
        String roleId = jsonObject.getString("roleId");
        String roleLevel = jsonObject.getString("roleLevel");
        String serverId = jsonObject.getString("serverId");
        String serverName = jsonObject.getString("serverName");
        String vipLevel = jsonObject.getString("vipLevel");
        String balance = jsonObject.getString("balance");
        // The JSON key is "cpOrderId", but the setter below uses the local name cpOrderID. The key
        // spelling is what the payload must match.
        String cpOrderID = jsonObject.getString("cpOrderId");
        String amount = jsonObject.getString("amount");
        String ratio = jsonObject.getString("ratio");
        String productId = jsonObject.getString("productId");
        String productName = jsonObject.getString("productName");
        String count = jsonObject.getString("count");
        // The payload key is "extraData", stored through setExtraData although the local is named
        // roleExtra.
        String roleExtra = jsonObject.getString("extraData");
        String notifyUrl = jsonObject.getString("notifyUrl");

        payInfoBean.setRoleId(roleId);
        payInfoBean.setRoleName(roleName);
        payInfoBean.setRoleLevel(roleLevel);

        payInfoBean.setServerId(serverId);
        payInfoBean.setServerName(serverName);
        payInfoBean.setVipLevel(vipLevel);

        payInfoBean.setBalance(balance);
        payInfoBean.setCpOrderId(cpOrderID);
        payInfoBean.setAmount(amount);
        payInfoBean.setRatio(ratio);

        payInfoBean.setProductId(productId);
        payInfoBean.setProductName(productName);
        payInfoBean.setCount(count);
        payInfoBean.setExtraData(roleExtra);
        payInfoBean.setNotifyUrl(notifyUrl);

        SdkProxy.pay(payInfoBean);

    }

    public static void restartApp() {
    }

    public static void reportTrackEvent(String message) {
        Log.d("report trackEvent", message);
        // The raw message string is passed on unparsed. Its format is whatever trackEvent expects.
        VelvonexSDK.newInstance().trackEvent(message);
    }

    public static void setGameRoleInfo(JSONObject jsonObject) {
        try {
            // isCreateRole is true only when the value's text is exactly "1". A numeric 1 is
            // converted to "1" and counts, while "true" or "01" give false.
            boolean isCreateRole = jsonObject.getString("isCreateRole").contentEquals("1");
            // The keys here use "serverID" and "gameRoleID", unlike "serverId"/"roleId" in pay. A
            // missing key is caught below and only logged.
            String serverID = jsonObject.getString("serverID");
            String serverName = jsonObject.getString("serverName");
            String gameRoleName = jsonObject.getString("gameRoleName");
            String gameRoleID = jsonObject.getString("gameRoleID");
            String gameBalance = jsonObject.getString("gameBalance");
            String vipLevel = jsonObject.getString("vipLevel");
            String gameUserLevel = jsonObject.getString("gameUserLevel");
            String partyName = jsonObject.getString("partyName");
            String roleCreateTime = jsonObject.getString("roleCreateTime");
            String partyId = jsonObject.getString("partyId");
            String gameRoleGender = jsonObject.getString("gameRoleGender");

            String professionId = jsonObject.getString("professionId");
            String profession = jsonObject.getString("profession");
            String partyRoleName = jsonObject.getString("partyRoleName");
            String partyRoleId = jsonObject.getString("partyRoleId");
            String gameRolePower = jsonObject.getString("gameRolePower");


            OblaRenMgr.getInstance().mainActivity.runOnUiThread(new Runnable() { // 提交到UI线程去运行
                @Override
                public void run() {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static void removeMultiAccount(String dataMap) {
    }

    public static void reportMultiAccount(String dataMap) {
    }

    /**
     * Like pay, this throws JSONException to the caller when any key is missing, and nothing is
     * submitted. Every field is read as text except "point".
     */
    public static void reportVelvoNex(String reportInfo) throws JSONException {
        Log.d("reportInfo: ", reportInfo);

        JSONObject jsonObject = new JSONObject(reportInfo);
        SubmitInfo submitInfo = new SubmitInfo();
        String power = jsonObject.getString("power");
        String professionId = jsonObject.getString("professionId");
        String professionName = jsonObject.getString("professionName");
        String guildId = jsonObject.getString("guildId");
        String guildName = jsonObject.getString("guildName");
        String guildTitleId = jsonObject.getString("guildTitleId");
        String guildTitleName = jsonObject.getString("guildTitleName");
        String roleId = jsonObject.getString("roleId");
        String roleName = jsonObject.getString("roleName");
        String roleLevel = jsonObject.getString("roleLevel");
        String roleGender = jsonObject.getString("roleGender");
        String roleCreateTime = jsonObject.getString("roleCreateTime");
        String serverId = jsonObject.getString("serverId");
        String serverName = jsonObject.getString("serverName");
        String vipLevel = jsonObject.getString("vipLevel");
        // getInt accepts a number or numeric text, so 2 and "2" both give 2. Text that is not a
        // number throws. The value becomes the submit action.
        int point = jsonObject.getInt("point");

        submitInfo.setPower(power);
        submitInfo.setProfessionId(professionId);
        submitInfo.setProfessionName(professionName);
        submitInfo.setGuildId(guildId);
        submitInfo.setGuildName(guildName);
        submitInfo.setGuildTitleId(guildTitleId);
        submitInfo.setGuildTitleName(guildTitleName);
        submitInfo.setRoleId(roleId);
        submitInfo.setRoleName(roleName);
        submitInfo.setRoleLevel(roleLevel);
        submitInfo.setRoleGender(roleGender);
        submitInfo.setRoleCreateTime(roleCreateTime);
        submitInfo.setServerId(serverId);
        submitInfo.setServerName(serverName);
        submitInfo.setVipLevel(vipLevel);
        submitInfo.setSubmitAction(point);

        SdkProxy.submitUserInfo(submitInfo);
    }

    public static void getGoodShowInfo(String goodShowInfo) {

        ArrayList<String> skus = new ArrayList<>();
        try {
            // The input must be a JSON array of SKU ids, for example ["gem_1","gem_2"]. Any other
            // shape throws here, is logged, and getSkuDetails is never called.
            JSONArray jsonArray = new JSONArray(goodShowInfo);
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                skus.add(jsonArray.getString(i));
            }

            VelvonexSDK.newInstance().getSkuDetails(skus, new ApiCallBack<Map<String, JSONObject>>() {

                @Override
                public void onFinished(int retCode, Map<String, JSONObject> map) {
                    // A null or empty result map sends nothing to JS, so the JS side gets no call
                    // at all for that request.
                    if (map != null && !map.isEmpty()) {
                        String ccode = null;
                        JSONObject goodsJson = new JSONObject();
                        for (Map.Entry<String, JSONObject> entry : map.entrySet()) {
                            String productId = entry.getKey();
                            JSONObject productJson = entry.getValue();
                            // The currency code is taken from the first entry that has one and
                            // then kept. If no entry has "price_currency_code", ccode stays null
                            // and the concatenation below passes the text null to upCcode.
                            if (ccode == null) {
                                try {
                                    ccode = productJson.getString("price_currency_code");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            try {
                                // Builds productId → price. A product whose "price" is missing is
                                // logged and left out, and the loop goes on with the rest. For
                                // example, {gem_1:{price:"$0.99",price_currency_code:"USD"}} gives
                                // upCcode('USD') and upGoodeInfo('{"gem_1":"$0.99"}').
                                goodsJson.put(productId, productJson.getString("price"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // 调用JS，并将谷歌信息发给JS
                        String upCcodeJs = "xasdk.VelvoNexAndroidChannel && xasdk.VelvoNexAndroidChannel.getInstance() && xasdk.VelvoNexAndroidChannel.getInstance().upCcode('" + ccode + "');";
                        // Each && step stops the JS call without error when VelvoNexAndroidChannel
                        // or its instance is falsy. The same guard pattern is used by every JS
                        // string in this class.
                        String upGoodeInfoJs = "xasdk.VelvoNexAndroidChannel && xasdk.VelvoNexAndroidChannel.getInstance() && xasdk.VelvoNexAndroidChannel.getInstance().upGoodeInfo('" + goodsJson.toString() + "');";
                        // The currency is sent before the goods map, so JS receives upCcode first.
                        ConchJNI.RunJS(upCcodeJs);
                        ConchJNI.RunJS(upGoodeInfoJs);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void facebookShare(String shareUrl) {
        // Message.obtain reuses a pooled message. The share link travels in obj and is cast back
        // to String in handleMessage.
        Message message = Message.obtain();
        message.obj = shareUrl;
        handler.sendMessage(message);
    }

    /**
     * The handler is bound to the main looper and is created when the class is initialised, before
     * any static method such as facebookShare can run. Every share therefore starts on the main
     * thread, whatever thread called facebookShare.
     */
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String shareUrl = (String) msg.obj;
            VelvonexSDK.newInstance().facebookShare(shareUrl, new ApiCallBack<FacebookResult>() {
                @Override
                public void onFinished(int retCode, FacebookResult facebookResult) {
                    // Only 300 reaches JS. 301 and 302 only log, and any other code falls through
                    // the switch with no action.
                    switch (retCode) {
                        case 300: //facebook分享回调成功
                            String succ = "xasdk.VelvoNexAndroidChannel && xasdk.VelvoNexAndroidChannel.getInstance() && xasdk.VelvoNexAndroidChannel.getInstance().shareGameOnFacebookSucc();";
                            ConchJNI.RunJS(succ);
                            break;
                        case 301: //取消
                            Log.d("君海Facebook_share_CANCEL", "");
                            break;
                        case 302: //失败
                            Log.d("君海_Facebook_share_faile", "");
                            break;
                    }

                }
            });

        }
    };

    public static void showAchievements() {
        Log.d("谷歌成就展示接口", "");
        VelvonexSDK.newInstance().showAchievements();
    }

    public static void unlockAchievement(String unlockAchievement) {
        Log.d("君海_谷歌成就达成", unlockAchievement);
        VelvonexSDK.newInstance().unlockAchievement(unlockAchievement);
    }

    public static void uploadNode(final String key, final String result) {
        OblaRenMgr.getInstance().mainActivity.runOnUiThread(new Runnable() { // 提交到UI线程去运行
            @Override
            public void run() {

            }
        });
    }

    public static void checkQuit() {
        // Forwards the back or home press to JS, which decides what to do. checkQuitCb is the
        // method that then calls the activity's clickBack.
        String homeBack = "xasdk.VelvoNexAndroidChannel && xasdk.VelvoNexAndroidChannel.getInstance() && xasdk.VelvoNexAndroidChannel.getInstance().clickHomeBack();";
        ConchJNI.RunJS(homeBack);
    }

    public static void checkHasWin() {
        String hasWin = "xasdk.VelvoNexAndroidChannel && xasdk.VelvoNexAndroidChannel.getInstance() && xasdk.VelvoNexAndroidChannel.getInstance().checkHasWin();";
        ConchJNI.RunJS(hasWin);
    }

    /**
     * Holds the last value passed to upHasWin. upHasWin is the only writer in this class, and the
     * field is public and unsynchronised.
     */
    public static boolean hasWin;

    public static void checkQuit2() {
        String clickHomeBack2 = "xasdk.VelvoNexAndroidChannel && xasdk.VelvoNexAndroidChannel.getInstance() && xasdk.VelvoNexAndroidChannel.getInstance().clickHomeBack2();";
        ConchJNI.RunJS(clickHomeBack2);
    }

    public static void  checkQuitCb(){
        // Calls back into the activity's own back handling. This is kept apart from checkQuit so
        // that the decision made in JS is what triggers it.
        OblaRenMgr.getInstance().mainActivity.clickBack();
    }

    public static void upHasWin(boolean isWin ) {
        hasWin = isWin;
    }

    public static void openBrowerBySrc (String url){
        // Uri.parse does not validate the text. startActivity throws ActivityNotFoundException
        // when no app handles ACTION_VIEW for the URI, and in that case the toast below is not
        // shown.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent();
        intent.setData(uri);
        intent.setAction(Intent.ACTION_VIEW);
        OblaRenMgr.getInstance().mainActivity.startActivity(intent);
        showToast("打开一个网页");
    }

    public static void setToolBarShow(final String  isShowStr){

        // Only the exact text "1" means shown. A null argument throws NullPointerException here,
        // before anything is posted.
        final boolean isShow = isShowStr.equals("1");
        OblaRenMgr.getInstance().mainActivity.runOnUiThread(new Runnable(){

            @Override
            public void run() {
            }
        });
    }

    /**
     * 剪切板拷贝功能
     */
    public static void copyString(String s_info) {
        // The text is placed on the system clipboard, replacing what was there. The confirmation
        // toast is then posted to the UI thread through showToast.
        ClipboardManager cmb = (ClipboardManager) OblaRenMgr.getInstance().mainActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(s_info); //将内容放入剪贴板
        showToast("复制成功");
    }

    public static void saveData(String imgPath){

        MainActivity activity = OblaRenMgr.getInstance().mainActivity;
        // The preferences file is named after the package, so any code in the app that opens the
        // same name reads the "xh_cutimage" value.
        SharedPreferences sharedPreferences= activity.getSharedPreferences(activity.getPackageName(),Context.MODE_PRIVATE); //私有数据
        SharedPreferences.Editor editor=sharedPreferences.edit();//获取编辑器
        editor.putString("xh_cutimage",imgPath);
        // commit writes synchronously, so the path is stored before finish below closes the
        // activity. apply would only schedule the write.
        editor.commit();//提交修改
        activity.finish();
    }
}
