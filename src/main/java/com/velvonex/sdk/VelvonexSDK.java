/*
 * Acts as the single entry point a game calls. It keeps one shared instance and sets up SDK and
 * device info. It builds account, pay, Facebook, exit, Google and Twitter action objects from
 * configuration, requests storage permission and, if enabled, phone-state permission, then
 * forwards each public call to the matching action or user-center adapter. Many calls first check
 * isSDKInit and, when it fails, answer the caller's ApiCallBack with an error code. Activity
 * lifecycle callbacks go out as numbered EventMessages through ObserverManager, and the login flag
 * decides whether the float window is shown. init must run before the other calls.
 */
package com.velvonex.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.velvonex.sdk.adpater.UserCenterAdapter;
import com.velvonex.sdk.bean.PayInfo;
import com.velvonex.sdk.bean.RoleInfo;
import com.velvonex.sdk.bean.User;
import com.velvonex.sdk.common.DeviceInfo;
import com.velvonex.sdk.common.SdkInfo;
import com.velvonex.sdk.configuration.ActionClassConfiguration;
import com.velvonex.sdk.configuration.CoreConfig;
import com.velvonex.sdk.configuration.JHConfigurationException;
import com.velvonex.sdk.core.R;
import com.velvonex.sdk.database.DbHelper;
import com.velvonex.sdk.database.entity.Account;
import com.velvonex.sdk.iapi.IAction;
import com.velvonex.sdk.iapi.account.IAccountActionCallback;
import com.velvonex.sdk.iapi.account.ICommonAccountAction;
import com.velvonex.sdk.iapi.account.IExitAction;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.ExitResult;
import com.velvonex.sdk.iapi.callback.FacebookResult;
import com.velvonex.sdk.iapi.callback.InitResult;
import com.velvonex.sdk.iapi.callback.LoginResult;
import com.velvonex.sdk.iapi.callback.PayResult;
import com.velvonex.sdk.iapi.callback.TwitterResult;
import com.velvonex.sdk.iapi.common.ISDKInterfaces;
import com.velvonex.sdk.iapi.pay.IPayAction;
import com.velvonex.sdk.iapi.social.IFacebookSocialAction;
import com.velvonex.sdk.iapi.social.IGoogleSocialAction;
import com.velvonex.sdk.iapi.social.ITwitterSocialAction;
import com.velvonex.sdk.logic.AccountManager;
import com.velvonex.sdk.observer.EventMessage;
import com.velvonex.sdk.observer.ObserverManager;
import com.velvonex.sdk.permission.VelvonexAgentPermission;
import com.velvonex.sdk.permission.api.Action;
import com.velvonex.sdk.permission.entity.PermissionParam;
import com.velvonex.sdk.receiver.IabBroadcastReceiver;
import com.velvonex.sdk.utils.Constants;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.SPUtil;
import com.velvonex.sdk.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class VelvonexSDK implements ISDKInterfaces {
    /**
     * Set by init and also used as its already-initialised flag. requestSelfPermission and its
     * callback cast it to Activity, so init needs an Activity here: any other Context fails that
     * cast.
     */
    private Context mGameContext;
    /**
     * Set only through setAccountActionCallback; getIAccountActionCallback throws while it is
     * still null.
     */
    private IAccountActionCallback mIAccountActionCallback;


    /**
     * The action fields stay null until readConfiguration assigns them during init, so every
     * method that uses them without an isSDKInit check needs init to have finished first.
     */
    private IPayAction payAction;
    private ICommonAccountAction accountAction;
    //facebook
    private IFacebookSocialAction facebookSocialAction;
    //google
    private IGoogleSocialAction googleSocialAction;
    //twitter
    private ITwitterSocialAction twitterSocialAction;
    //退出
    private IExitAction exitAction;

    /**
     * Created during init and rebuilt by setScreenPortrait; logout, onLoginRsp and
     * onActivityResult use it without a null check.
     */
    private UserCenterAdapter userCenterAdapter;

    private SdkInfo mSdkInfo;

    private DeviceInfo mDeviceInfo;

    /**
     * Read only while init builds its permission list, so changing it after init has no effect
     * until a later successful init.
     */
    private boolean necessaryPhone;

    /**
     * Held as the interface type; newInstance creates it on the first call and returns that same
     * object on every later call.
     */
    private static ISDKInterfaces instance;

    /**
     * Becomes true in onLoginRsp and false when logout finishes with code 20; it decides whether
     * the float window is shown or hidden and whether the float views may open.
     */
    private boolean isLogin;

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    private VelvonexSDK() {
    }

    public static ISDKInterfaces newInstance() {
        if (null == instance) {
            instance = new VelvonexSDK();
        }
        return instance;
    }

    /**
     * Filled by readConfiguration with the six actions in the order they are read;
     * onActivityResult walks it to route results by request code.
     */
    private ArrayList<IAction> actions;
    /**
     * Checks only the context, SDK info and device info; it does not look at the action fields or
     * at whether any permission was granted.
     */
    private boolean isSDKInit() {
        return (mGameContext != null && mSdkInfo != null && mDeviceInfo != null);
    }

    /**
     * Registered by queryPreRecord and unregistered either by the next queryPreRecord call or by
     * onPause.
     */
    private IabBroadcastReceiver mBroadcastReceiver;

    @Override
    public void init(Context context, ApiCallBack<InitResult> apiCallBack) {
        // A null context is reported as code 101 through the callback, and init stops before
        // touching any state.
        if (context == null) {
            Log.e("VelvonexSDK init fail,context can not be null");
            apiCallBack.onFinished(101, new InitResult("VelvonexSDK init fail,context can not be null"));
            return;
        }

        // With no callback there is nothing to report to, so this case throws instead.
        if (apiCallBack == null) {
            Log.e("VelvonexSDK init fail,ApiCallBack can not be null");
            throw new RuntimeException("VelvonexSDK init fail, ApiCallBack can not be null");
        }

        // Init runs only once per process: mGameContext doubles as the "already initialised" flag,
        // and a second call reports code 100 without redoing any step. A configuration failure
        // clears it again, so a later call retries the whole init.
        if (mGameContext == null) {
            try {
                Log.d("VelvonexSDK init");

                // Stored first so the later steps that read mGameContext, such as the permission
                // request and initExtra, find it set.
                mGameContext = context;

                Log.d("VelvonexSDK init common Info");
                // Creating SdkInfo and DeviceInfo here is what, together with the context, makes
                // isSDKInit return true.
                initCommonInfo(context);

                Log.d("VelvonexSDK init debug mode");
                // Overwrites the shared static debug flag, so any earlier setDebugModel call is
                // replaced by the SDK info value.
                Constants.DEBUG = mSdkInfo.getDebugModel(context);
                Log.d("VelvonexSDK Constants.DEBUG = " + Constants.DEBUG);

                Log.d("VelvonexSDK read configuration");
                // Configuration is read before the user center and permissions so every action
                // field is set before any callback can reach them. A JHConfigurationException
                // leaves some actions null, so mGameContext is cleared below and isSDKInit
                // returns false.
                readConfiguration(context);

                Log.d("VelvonexSDK init user center");
                // Built only after configuration has been read; a configuration failure skips it,
                // leaving any earlier adapter in place.
                initUserCenter(context);

                Log.d("VelvonexSDK init permission");
                // The success code 100 is sent only from inside the permission callback, so init
                // reports success only after the permission request answers.
                requestSelfPermission(context, apiCallBack);
                // Runs right after the permission request is started, not after its result
                // arrives.
                initExtra();
            } catch (JHConfigurationException e) {
                e.printStackTrace();
                mGameContext = null;
                // Code 101 carries the configuration exception's message back to the caller.
                apiCallBack.onFinished(101, new InitResult(e.getMessage()));
            }

        } else {
            Log.d("VelvonexSDK is already init");
            apiCallBack.onFinished(100, new InitResult("VelvonexSDK is already init"));
        }
    }

    private void initUserCenter(Context context) {
        userCenterAdapter = new UserCenterAdapter(context);
    }

    private void initExtra() {
        // Writes a true flag under LOAD_LAST_ACCOUNT_NECESSARY in the velvonex_file preferences
        // each time init gets this far.
        SPUtil.saveToSharedPreferences(mGameContext, "LOAD_LAST_ACCOUNT_NECESSARY",
                true, "velvonex_file");
    }

    /**
     * 申请sdk本身的权限(必要权限)
     */
    private void requestSelfPermission(Context context, final ApiCallBack<InitResult> apiCallBack) {
        // Storage permission is always requested and marked necessary, with its denial text taken
        // from the SDK's string resources.
        List<PermissionParam> permissions = new ArrayList<>();
        PermissionParam params = new PermissionParam();
        params.setPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        params.setDeniedText(context.getResources().getString(R.string.velvonex_external_storage_text));
        params.setNecessary(true);
        permissions.add(params);

        // Phone-state permission joins the list only when setNecessaryPhonePermission(true) was
        // called before init; setNecessary is not called on it.
        if (necessaryPhone) {
            params = new PermissionParam();
            params.setPermission(Manifest.permission.READ_PHONE_STATE);
            params.setDeniedText(context.getResources().getString(R.string.velvonex_read_phone_state_text));
            permissions.add(params);
        }
        // The stored context is cast to Activity because the permission request is started on an
        // Activity.
        requestPermission((Activity) mGameContext, permissions, new Action() {
            @Override
            public void onAction(int resultCode, List<PermissionParam> granted, List<PermissionParam> deniedPermissions) {
                Log.d("JunSDK RequestCallback resultCode == " + resultCode);
                // The database is set up only when WRITE_EXTERNAL_STORAGE appears in the granted
                // list; every other granted permission is skipped.
                for (PermissionParam p : granted) {
                    if (!p.getPermission().equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        continue;
                    }
                    Log.d("RequestCallback initDatabase");
                    initDatabase((Activity) mGameContext);
                }
                // Sent whatever resultCode and the denied list hold, so a denied storage
                // permission still reports success, but without a database.
                apiCallBack.onFinished(100, new InitResult("VelvonexSDK init success"));
                Log.d("VelvonexSDK init success");
            }
        });
    }


    /**
     * Each call builds a new VelvonexAgentPermission with the given list and callback and starts
     * it on the activity.
     */
    @Override
    public void requestPermission(Activity activity, List<PermissionParam> permissions, Action requestCallback) {
        new VelvonexAgentPermission().build()
                .setPermissionList(permissions)
                .setRequestCallback(requestCallback)
                .start(activity);
    }

    private void initCommonInfo(Context context) {
        mSdkInfo = SdkInfo.newInstance();
        mDeviceInfo = DeviceInfo.getInstance(context);
    }

    /**
     * 读取接入方配置的信息
     *
     * @param context
     */
    private void readConfiguration(Context context) throws JHConfigurationException {
        // A fresh list on every read, so a retried init does not keep actions left over from a
        // failed attempt.
        actions = new ArrayList<>();
        ActionClassConfiguration configuration = ActionClassConfiguration.newInstance();
        // A JHConfigurationException from this call or any getter below stops the remaining
        // assignments and is caught in init.
        configuration.init(context);
        //登录
        accountAction = configuration.getAccountAction(context);
        // Each action receives the game context and is then added to actions so it can take part
        // in activity-result routing.
        accountAction.setGameContext(context);
        actions.add(accountAction);

        //支付
        payAction = configuration.getPayAction(context);   //获取支付对象实例
        payAction.setGameContext(context);
        actions.add(payAction);

        //facebook
        facebookSocialAction = configuration.getFacebookSocialAction(context);
        facebookSocialAction.setGameContext(context);
        actions.add(facebookSocialAction);

        //退出
        exitAction = configuration.getExitAction(context);
        exitAction.setGameContext(context);
        actions.add(exitAction);

        // google
        googleSocialAction = configuration.getGoogleSocialAction(context);
        googleSocialAction.setGameContext(context);
        actions.add(googleSocialAction);

        // twitter
        twitterSocialAction = configuration.getTwitterSocialAction(context);
        twitterSocialAction.setGameContext(context);
        actions.add(twitterSocialAction);
    }

    /**
     * Before init this answers code 1 with an empty Account; otherwise the account action opens
     * its login UI and takes the caller's callback.
     */
    @Override
    public void login(ApiCallBack<LoginResult> apiCallBack) {
        if (apiCallBack == null) {
            throw new RuntimeException("ApiCallBack can not be null.");
        }
        if (isSDKInit()) {
            accountAction.invokeLoginUI(mGameContext, apiCallBack);
        } else {
            Log.e("VelvonexSDK not init yet");

            apiCallBack.onFinished(1, new LoginResult(new Account(), "sdk not init yet"));
        }
    }

    /**
     * Same checks and failure code as login, but calls the account action's invokeJapanLoginUI.
     */
    @Override
    public void yinJilogin(ApiCallBack<LoginResult> apiCallBack) {
        if (apiCallBack == null) {
            throw new RuntimeException("ApiCallBack can not be null.");
        }
        if (isSDKInit()) {
            accountAction.invokeJapanLoginUI(mGameContext, apiCallBack);
        } else {
            Log.e("VelvonexSDK not init yet");

            apiCallBack.onFinished(1, new LoginResult(new Account(), "sdk not init yet"));
        }
    }

    /**
     * The context argument is ignored and the stored game context is passed instead; before init
     * it only logs, with no callback.
     */
    @Override
    public void useProtocol(Context context) {
        if (isSDKInit()) {
            accountAction.useProtocol(mGameContext);
        } else {
            Log.e("VelvonexSDK not init yet");
        }
    }

    @Override
    public void logout(final ApiCallBack<LoginResult> apiCallBack) {
        if (apiCallBack == null) {
            throw new RuntimeException("ApiCallBack can not be null.");
        }
        if (isSDKInit()) {

            // Wraps the caller's callback: on code 20 it hides the float window and clears the
            // login flag before passing the result on. Every other code passes through with no
            // change.
            accountAction.logout(mGameContext, new ApiCallBack<LoginResult>() {
                @Override
                public void onFinished(int apiCode, LoginResult result) {
                    if (apiCode == 20) {
                        userCenterAdapter.hideFloatWindow();
                        setLogin(false);
                    }
                    apiCallBack.onFinished(apiCode, result);
                }
            });
        } else {
            Log.e("VelvonexSDK not init yet");
            apiCallBack.onFinished(1, new LoginResult(new Account(), "sdk not init yet"));
        }
    }


    /**
     * No init check: accountAction and userCenterAdapter must already exist. Observers get event 5
     * before the float window is shown and the login flag is set.
     */
    @Override
    public void onLoginRsp(User user) {
        if (user == null) {
            throw new RuntimeException("user can not be null.");
        }
        Log.d("VelvonexSDK onLoginRsp, user = " + user);
        //登录消息
        accountAction.onLoginRsp(user);
        ObserverManager.getInstance().notifyObservers(new EventMessage(5, mGameContext));
        userCenterAdapter.showFloatWindow();
        setLogin(true);
    }

    /**
     * Before init the answer is code 202 with an empty JSONObject; info is passed to the pay
     * action unchecked.
     */
    @Override
    public void pay(PayInfo info, ApiCallBack<PayResult> apiCallBack) {
        if (apiCallBack == null) {
            throw new RuntimeException("ApiCallBack can not be null.");
        }
        if (isSDKInit()) {
            payAction.invokePayUI(info, apiCallBack);
        } else {
            Log.e("VelvonexSDK not init yet");

            apiCallBack.onFinished(202, new PayResult(new JSONObject(), "sdk not init yet"));
        }
    }

    /**
     * Synchronized so that two calls cannot replace and register mBroadcastReceiver at the same
     * time.
     */
    @Override
    public synchronized void queryPreRecord(final ApiCallBack<PayResult> apiCallBack) {
        if (apiCallBack == null) {
            throw new RuntimeException("ApiCallBack can not be null.");
        }

        // Without a usable account and user, apiCallBack gets code 202.
        if (AccountManager.newInstance().judgeAccountAvailable(mGameContext) &&
                AccountManager.newInstance().getUser() != null) {
            // The account is checked before init. With neither in place, the caller therefore gets
            // the "Account can not be null" message, not "sdk not init yet".
            if (isSDKInit()) {
                // Each call replaces the receiver of the previous call, which is unregistered
                // first. The listener reruns the query whenever the purchases-updated broadcast
                // arrives.
                if (mBroadcastReceiver != null) {
                    mGameContext.unregisterReceiver(mBroadcastReceiver);
                }
                mBroadcastReceiver = new IabBroadcastReceiver(new IabBroadcastReceiver.IabBroadcastListener() {
                    @Override
                    public void receivedBroadcast() {
                        payAction.invokeQueryPreRecord(apiCallBack);
                    }
                });

                // Listens for the Play billing purchases-updated action string.
                IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");

                Log.i("registerGooglePlayReceiver");
                // Registered on the game context, the same context onPause later unregisters it
                // from.
                mGameContext.registerReceiver(mBroadcastReceiver, filter);

                // The query runs once right away and again on each later broadcast, so one call
                // can invoke apiCallBack several times.
                payAction.invokeQueryPreRecord(apiCallBack);
            } else {
                Log.e("VelvonexSDK not init yet");

                apiCallBack.onFinished(202, new PayResult(new JSONObject(), "sdk not init yet"));
            }
        } else {
            Log.e("Account can not be null");
            apiCallBack.onFinished(202, new PayResult(new JSONObject(), "Account can not be null"));
        }

    }

    /**
     * A null or empty id list and a missing init both answer code 1 with an empty map; for
     * example, a list of size 0 never reaches the pay action.
     */
    @Override
    public void getSkuDetails(List<String> skuIds, ApiCallBack<Map<String, JSONObject>> callBack) {
        if (callBack == null) {
            throw new RuntimeException("ApiCallBack can not be null.");
        }
        if (skuIds == null || skuIds.size() <= 0) {
            Log.e("skuIds is empty ");
            callBack.onFinished(1, new HashMap<String, JSONObject>());
            return;
        }
        if (isSDKInit()) {
            payAction.getSkuDetails(mGameContext, skuIds, callBack);
        } else {
            Log.e("VelvonexSDK not init yet");
            callBack.onFinished(1, new HashMap<String, JSONObject>());
        }
    }

    @Override
    public void setNecessaryPhonePermission(boolean necessary) {
        this.necessaryPhone = necessary;
    }

    /**
     * Does nothing before init, while the adapter is still null.
     */
    @Override
    public void openNaverBBS() {
        if (userCenterAdapter != null) {
            userCenterAdapter.openNaverBBS();
        }
    }

    /**
     * Both share overloads call the Twitter action directly, with no init check, so init must have
     * run.
     */
    @Override
    public void twitterShare(Activity activity, String text, String url, String hashtags, Object image, final ApiCallBack<TwitterResult> apiCallBack) {
        twitterSocialAction.shareTwitter(activity, text,url,hashtags, image, apiCallBack);
    }

    @Override
    public void twitterShare(Activity activity, ApiCallBack<TwitterResult> apiCallBack) {
        twitterSocialAction.shareTwitter(activity, apiCallBack);
    }

    /**
     * Logs and returns unless a user is logged in and the adapter exists; gotoJapanFloatView below
     * uses the same check.
     */
    @Override
    public void gotoFloatView(Context context, boolean landscape) {
        if (isLogin() && userCenterAdapter != null) {
            userCenterAdapter.gotoFloatView(context, landscape);
        } else {
            Log.e("no login or userCenterAdapter is null");
        }
    }

    @Override
    public void gotoJapanFloatView(Context context, String itemIdentifier) {
        if (isLogin() && userCenterAdapter != null) {
            userCenterAdapter.gotoJapanFloatView(context, itemIdentifier);
        } else {
            Log.e("no login or userCenterAdapter is null");
        }
    }

    /**
     * Saves the orientation under ScreenPortrait, then builds a new user center adapter; both
     * steps use mGameContext, which only init sets.
     */
    @Override
    public void setScreenPortrait(boolean portrait) {
        SPUtil.saveToSharedPreferences(mGameContext,
                "ScreenPortrait",
                portrait, "velvonex_file");
        Log.d("setScreenPortrait is" + portrait);
        initUserCenter(mGameContext);
    }

    /**
     * Only stores the value under autodialogy in velvonex_file; nothing here applies it.
     */
    @Override
    public void setAutoDialogY(int y) {
        SPUtil.saveToSharedPreferences(mGameContext,
                "autodialogy",
                y, "velvonex_file");
    }

    /**
     * Uses exitAction without an init check, so init must have run.
     */
    @Override
    public void exit(ApiCallBack<ExitResult> apiCallBack) {
        if (apiCallBack == null) {
            throw new RuntimeException("ApiCallBack can not be null.");
        }
        exitAction.invokeExitUI(apiCallBack);
    }

    /**
     * Builds a RoleInfo from the bundle keys role_rank, role_name, role_id and server_id, then
     * sends it together with the game context to observers. Before init it only logs.
     */
    @Override
    public void uploadUserData(Bundle bundle) {

        if (isSDKInit()) {
            int action = bundle.getInt("action");
            Log.d("VelvonexSDK uploadUserData, action = " + action);
            RoleInfo roleInfo = new RoleInfo();
            roleInfo.setRoleLevel(bundle.getString("role_rank"));
            roleInfo.setRoleName(bundle.getString("role_name"));
            roleInfo.setRoleId(bundle.getString("role_id"));
            roleInfo.setServerId(bundle.getString("server_id"));
            EventMessage eventMessage = new EventMessage();
            HashMap<String, Object> map = new HashMap<>();
            map.put("role_info", roleInfo);
            map.put("context", mGameContext);
            eventMessage.obj = map;

            // Only actions 8, 9 and 11 notify observers, and the action number becomes the event
            // code. Action 8 first passes the role to the Facebook action's getInviterUid. Action
            // 10, for example, builds the map but sends nothing.
            switch (action) {
                case 8:
                    facebookSocialAction.getInviterUid(roleInfo);
                    eventMessage.what = 8;
                    ObserverManager.getInstance().notifyObservers(eventMessage);
                    break;
                case 9:
                    eventMessage.what = 9;
                    ObserverManager.getInstance().notifyObservers(eventMessage);
                    break;
                case 11:
                    eventMessage.what = 11;
                    ObserverManager.getInstance().notifyObservers(eventMessage);
                    break;
            }
        } else {
            Log.e("VelvonexSDK not init yet");
        }
    }

    /**
     * The Facebook calls from here on forward straight to facebookSocialAction with no init check.
     */
    @Override
    public void facebookInvite(String content, String tips) {
        facebookSocialAction.invite(content, tips);
    }

    @Override
    public void facebookShare(String content, String hashtag, String shareUrl, String photoName, final ApiCallBack<FacebookResult> apiCallBack) {
        facebookSocialAction.share(content, hashtag, shareUrl, photoName, apiCallBack);
    }

    @Override
    public void facebookShare(String shareUrl, final ApiCallBack<FacebookResult> apiCallBack) {
        facebookSocialAction.share(shareUrl, apiCallBack);
    }

    @Override
    public void getInvitableFriends(final ApiCallBack<FacebookResult> apiCallBack) {
        facebookSocialAction.getInvitableFriends(apiCallBack);
    }

    @Override
    public void inviteFriend(String title, String message, final ApiCallBack<FacebookResult> apiCallBack) {
        // Passes null as the list of ids already invited.
        facebookSocialAction.inviteFriend(title, message, null, apiCallBack);
    }

    @Override
    public void inviteFriend(String title, String message, ArrayList<String> alreadyInviteIds, final ApiCallBack<FacebookResult> apiCallBack) {
        facebookSocialAction.inviteFriend(title, message, alreadyInviteIds, apiCallBack);
    }

    @Override
    public void showFacebookSocialDialog(RoleInfo roleInfo, final ApiCallBack<FacebookResult> apiCallBack) {
        facebookSocialAction.showFacebookSocialDialog(roleInfo, apiCallBack);
    }

    /**
     * Calls StringUtil.getIPAddress with the game context once init has run; nothing is returned
     * to the caller.
     */
    @Override
    public void getIPAddress() {
        if (isSDKInit()) {
            StringUtil.getIPAddress(mGameContext);
        } else {
            Log.e("VelvonexSDK not init yet");
        }
    }

    /**
     * Sends event 12 with the context and event name; with no init check, the context entry is
     * null before init.
     */
    @Override
    public void trackEvent(String event) {
        EventMessage eventMessage = new EventMessage();
        eventMessage.what = 12;
        HashMap<String, Object> map = new HashMap<>();
        map.put("context", mGameContext);
        map.put("event_name", event);
        eventMessage.obj = map;
        ObserverManager.getInstance().notifyObservers(eventMessage);
    }

    /**
     * The achievement calls forward to the Google action with no init check.
     */
    @Override
    public void unlockAchievement(String achievementID) {
        googleSocialAction.unlockAchievement(achievementID);
    }

    @Override
    public void increment(String achievementID, int value) {
        googleSocialAction.increment(achievementID, value);
    }

    @Override
    public void showAchievements() {
        googleSocialAction.showAchievements();
    }

    /**
     * Returns -1 before init; after init, the account action's user type.
     */
    @Override
    public int getUserType() {
        return isSDKInit() ? accountAction.getUserType(mGameContext) : -1;
    }

    /**
     * These getters read CoreConfig built from the game context and do not check init.
     */
    @Override
    public String getAppId() {
        return CoreConfig.getInstance(mGameContext).getAppId();
    }

    @Override
    public String getPaySign() {
        return CoreConfig.getInstance(mGameContext).getPaySign();
    }

    @Override
    public String getChannelId() {
        return CoreConfig.getInstance(mGameContext).getVelvonexChannel();
    }

    /**
     * Reads and writes the same static flag init sets, so a value set before init is replaced when
     * init runs.
     */
    @Override
    public boolean getDebugModel() {
        return Constants.DEBUG;
    }

    @Override
    public void setDebugModel(boolean isDebug) {
        Constants.DEBUG = isDebug;
    }

    /**
     * Sends event 1 with the game context itself, then calls the Facebook action's
     * getTargetUrlFromInboundIntent, which needs init to have run.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("velvonexSdk onCreate");
        EventMessage eventMessage = new EventMessage();
        eventMessage.what = 1;
        eventMessage.obj = mGameContext;
        ObserverManager.getInstance().notifyObservers(eventMessage);
        facebookSocialAction.getTargetUrlFromInboundIntent();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onPause() {

        // Everything is wrapped because unregisterReceiver throws IllegalArgumentException when
        // the receiver is already unregistered; the field is cleared once it is unregistered.
        try {
            // Event 2 carries the application context, unlike onCreate, which sends the game
            // context.
            ObserverManager.getInstance().notifyObservers(
                    new EventMessage(2, mGameContext.getApplicationContext()));

            // Hidden only for a logged-in user, mirroring onResume, which shows it again under the
            // same condition.
            if (isLogin() && userCenterAdapter != null) {
                userCenterAdapter.hideFloatWindow();
            }

            if (mBroadcastReceiver != null) {
                Log.d("unregisterGooglePlayReceiver");
                mGameContext.unregisterReceiver(mBroadcastReceiver);
                mBroadcastReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onStop() {

    }

    /**
     * Sends event 3 and shows the float window for a logged-in user; unlike onPause it is not
     * wrapped, so mGameContext must already be set.
     */
    @Override
    public void onResume() {
        ObserverManager.getInstance().notifyObservers(
                new EventMessage(3, mGameContext.getApplicationContext()));
        if (isLogin() && userCenterAdapter != null) {
            userCenterAdapter.showFloatWindow();
        }
    }

    /**
     * Only the pay action is told of destruction, and the null check lets this run even before
     * init.
     */
    @Override
    public void onDestroy() {
        if (payAction != null) {
            payAction.onDestroy();
        }
    }


    /**
     * Every listed action that claims the request code handles the result, so one code can reach
     * more than one action. The adapter then gets every result. Both actions and the adapter exist
     * only after init.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("velvonexSDK onActivityResult, requestCode = " + requestCode);

        for (IAction action : actions) {
            if (action.isHandleActivityResult(requestCode)) {
                action.onActivityResult(requestCode, resultCode, data);
            }
        }
        userCenterAdapter.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Passes the system's permission answer to VelvonexAgentPermission's static handler.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("VelvonexSdk onRequestPermissionsResult");
        VelvonexAgentPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Runs only while DbHelper has no DAO session, so repeat calls do nothing. It creates the
     * database, then calls AccountManager's loadSpUserInfo2Db and initLastLoginAccount in that
     * order; any exception is only printed.
     */
    public void initDatabase(Activity activity) {
        try {
            if (DbHelper.getInstance(activity.getApplication()).getDaoSession() == null) {
                Log.d("init database");
                DbHelper.getInstance(activity.getApplication()).initDb(true);
                AccountManager.newInstance().loadSpUserInfo2Db(activity);
                AccountManager.newInstance().initLastLoginAccount(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setAccountActionCallback(IAccountActionCallback callback) {
        this.mIAccountActionCallback = callback;
    }

    /**
     * Throws rather than returning null, so a missing callback surfaces at the first call that
     * needs it.
     */
    @Override
    public IAccountActionCallback getIAccountActionCallback() {
        if (mIAccountActionCallback != null) {
            return mIAccountActionCallback;
        } else {
            throw new RuntimeException("mIAccountActionCallback is null");
        }
    }

}
