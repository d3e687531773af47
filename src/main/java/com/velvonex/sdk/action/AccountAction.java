/*
 * Routes the SDK's account work: it opens the login, switch-account and safety screens for the
 * game, passes login, register and binding calls to VelvonexHttpHelper or to a per-type ILogin,
 * and turns their results into events and callbacks. Every screen is started for result with
 * request code 1000 through startActivity, so the game must hand those results back to
 * onActivityResult. That method reads the status code and login source, fires AccountEvent
 * messages and calls the stored login callback. It also records whether onLoginRsp should later
 * show the auto-login dialog, and onLoginRsp then stores the user and checks for refunds.
 */
package com.velvonex.sdk.action;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.velvonex.sdk.bean.LoginFrom;
import com.velvonex.sdk.bean.User;
import com.velvonex.sdk.configuration.LoginClsConfiguration;
import com.velvonex.sdk.database.entity.Account;
import com.velvonex.sdk.event.AccountEvent;
import com.velvonex.sdk.event.EventObservable;
import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.http.VelvonexHttpHelper;
import com.velvonex.sdk.http.Model;
import com.velvonex.sdk.iapi.IAccountAction;
import com.velvonex.sdk.iapi.account.ILogin;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.LoginResult;
import com.velvonex.sdk.logic.AccountManager;
import com.velvonex.sdk.logic.LoginFactory;
import com.velvonex.sdk.observer.EventMessage;
import com.velvonex.sdk.ui.account.AccountAutoLoginActivity;
import com.velvonex.sdk.ui.account.AccountIndexActivity;
import com.velvonex.sdk.ui.account.AccountSafeActivity;
import com.velvonex.sdk.ui.account.IndexProtocolPortActivity;
import com.velvonex.sdk.ui.account.SwitchAccountActivity;
import com.velvonex.sdk.ui.widget.AutoLoginDialog;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.RxUtil;
import com.velvonex.sdk.utils.SPUtil;
import com.velvonex.sdk.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class AccountAction implements IAccountAction {

    private static final int ACCOUNT_REQUEST_CODE = 1000;
    /**
     * Lazily created single instance, shared by every caller of getInstance.
     */
    private static AccountAction instance = null;
    Context mGameContext;
    ApiCallBack<LoginResult> mLoginCallBack;
    /**
     * Set by onActivityResult and read by onLoginRsp to decide whether to show the auto-login
     * dialog with autoDialogData.
     */
    public boolean showAutoDialog;
    public Intent autoDialogData;
    /**
     * Time in milliseconds of the last accepted invokeLoginUI call, used to drop repeated taps.
     */
    private long clickLockTime = 0;

    @Override
    public void setGameContext(Context context) {
        // Only the first non-null context is kept and the configuration is initialised once; later
        // calls with another context are ignored.
        if (mGameContext == null) {
            mGameContext = context;
            LoginClsConfiguration.getInstance().init(context);
        }
    }

    @Override
    public void useProtocol(Context context) {

    }

    public static IAccountAction getInstance() {
        if (instance == null) {
            instance = new AccountAction();
        }
        return instance;
    }

    @Override
    public Context getGameContext() {
        return mGameContext;
    }


    @Override
    public void invokeLoginUI(final Context context, ApiCallBack<LoginResult> callback) {
        Log.d("clickLockTime = " + clickLockTime);
        Log.d("AccountAction invokePayUI " + (System.currentTimeMillis() - clickLockTime));
        // Calls less than a second apart are dropped without storing the new callback: with a last
        // accepted call at 5000 ms, a call at 5600 gives 600 and returns, while one at 6000 gives
        // 1000 and goes on.
        if ((System.currentTimeMillis() - clickLockTime) < 1000) {
            Log.d("twice click last than 1 second");
            return;
        }
        clickLockTime = System.currentTimeMillis();
        mLoginCallBack = callback;

        // RxUtil chooses which screen opens first; each branch goes through startActivity, so the
        // result comes back with request code 1000.
        RxUtil.getInstance().judgeWhichAtyGoTo(context, new RxUtil.JudgeCallback() {
            @Override
            public void goToProtocol() {
                startActivity(new Bundle(), IndexProtocolPortActivity.class);
            }

            @Override
            public void goToAutoLogin() {
                startActivity(new Bundle(), AccountAutoLoginActivity.class);
            }

            @Override
            public void goToIndexLogin() {
                startActivity(new Bundle(), AccountIndexActivity.class);
            }

            @Override
            public void goToOtherLogin(Bundle bundle, Class clazz) {
                startActivity(bundle, clazz);
            }
        });
    }

    @Override
    public void invokeJapanLoginUI(final Context context, ApiCallBack<LoginResult> callback) {

    }

    @Override
    public ILogin login(Context context, Model model, int userType, ApiCallBack<LoginResult> callback) {

        // The factory may return null for an unknown type; the null is returned as is and the
        // callback is never called.
        ILogin loginIml = LoginFactory.getLoginInstance(userType);
        if (loginIml != null) {
            loginIml.login(context, model, callback);
        }
        return loginIml;
    }

    @Override
    public void signOut(Context context, int userType) {
        // Exceptions are swallowed here, including the one raised when the factory returns no
        // ILogin for the type.
        try {
            ILogin loginIml = LoginFactory.getLoginInstance(userType);
            loginIml.signOut(context);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void logout(Context context, ApiCallBack<LoginResult> callback) {
        try {


            Account account = AccountManager.newInstance().getAccount();
            // With no stored account the callback gets 20 at once, and the local clearing in
            // logout() is skipped.
            if (account == null) {
                callback.onFinished(20, new LoginResult(new Account(), ""));
                return;
            }
            // Types 2, 3 and 5 also sign out of their own ILogin; type 1, a null type and other
            // values only get the local clearing below.
            if (account.getUserType() != null && account.getUserType() != 1) {
                if (account.getUserType() == 3) {
                    //Facebook注销
                    signOut(context, 3);

                } else if (account.getUserType() == 2) {
                    //google注销
                    signOut(context, 2);
                } else if (account.getUserType() == 5) {
                    signOut(context, 5);
                }
            }

        } catch (Exception e) {
            Log.e("logout", e.toString());
            e.printStackTrace();
        }
        // Runs even if signing out threw, so local state is cleared and the caller always hears
        // 20.
        logout();
        callback.onFinished(20, new LoginResult(new Account(), ""));
    }

    protected void logout() {
        // The switch-account screen is saved as the next screen to jump to before all stored user
        // data is cleared.
        SPUtil.saveToSharedPreferences(mGameContext, "JUMP_TO_ACTIVITY", SwitchAccountActivity.class.getName(), "velvonex_file");
        AccountManager.newInstance().clearAllUserInfo();
    }

    protected void showGuestLogoutNoteDialog(Context context, ApiCallBack<LoginResult> callback) {
    }

    @Override
    public void onLoginRsp(User user) {

        // The user must be stored first, because showViciousRefundDialog reads its uid and session
        // id from AccountManager.
        AccountManager.newInstance().setUser(user);
        if (showAutoDialog && autoDialogData != null) {
            showAutoLoginDialog(autoDialogData);
        }
        // Resets the per-user red point flag, keyed by uid, and the paying flag on every login.
        SPUtil.saveToSharedPreferences(mGameContext, "red_point" + user.getUid(), false, "velvonex_file");
        SPUtil.saveToSharedPreferences(mGameContext, "ispaying", false, "velvonex_file");
        EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.MEMBER_LOGIN_ENTER, getGameContext()));
        showViciousRefundDialog();
    }


    @Override
    public void guestLogin(Context context, Model model, ApiCallBack<LoginResult> callback) {
        VelvonexHttpHelper.guestLogin(context, model, callback);
    }

    @Override
    public void otherPlatformLogin(Context context, Model model, ApiCallBack<LoginResult> callback) {
        VelvonexHttpHelper.login(context, model, callback);
    }

    @Override
    public void register(Context context, Model model, ApiCallBack<LoginResult> callback) {
        VelvonexHttpHelper.regist(context, model, callback);
    }

    @Override
    public void switchAccount(Context context) {
        // Clears only the in-memory account and user plus the Facebook access token; the saved
        // preferences that logout() writes are left as they are.
        AccountManager.newInstance().setAccount(null);
        AccountManager.newInstance().setUser(null);
        AccessToken.setCurrentAccessToken(null);
    }

    @Override
    public void requestVerificationCode(Context context, Model model, ApiCallBack<LoginResult> callback) {
        VelvonexHttpHelper.requestVerificationCode(context, model, callback);
    }

    @Override
    public void changePassword(Context context, Model model, ApiCallBack<LoginResult> callback) {
        VelvonexHttpHelper.changePassword(context, model, callback);
    }

    public void invokeLoginAndRegisterUI() {
        Log.d("AccountAction invokeLoginAndRegisterUI");
        Bundle params = new Bundle();
        params.putString("src_activity", SwitchAccountActivity.class.getName());
        // The key "8" is passed as it stands to the screen being opened.
        params.putBoolean("8", true);
        startActivity(params, SwitchAccountActivity.class);
    }

    @Override
    public void forgetPassword(Context context, Model model, ApiCallBack<LoginResult> callback) {
        VelvonexHttpHelper.forgetPassword(context, model, callback);
    }

    @Override
    public int getUserType(Context context) {
        return AccountManager.newInstance().getUserType();
    }

    @Override
    public void bindAccount(Context context, Model model, ApiCallBack<LoginResult> callback) {
        VelvonexHttpHelper.bindAccount(context, model, callback);
    }

    @Override
    public void bindEmail(Context context, Model model, ApiCallBack<LoginResult> callback) {
        VelvonexHttpHelper.bindEmail(context, model, callback);
    }

    @Override
    public int getActionRequestCode() {
        return ACCOUNT_REQUEST_CODE;
    }

    @Override
    public boolean isHandleActivityResult(int requestCode) {
        return requestCode == ACCOUNT_REQUEST_CODE;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("AccountAction onActivityResult, requestCode = " + requestCode + ", resultCode = " + resultCode);
        // Both flags are reset on every result, so dialog data from an earlier login is not
        // reused.
        autoDialogData = null;
        showAutoDialog = false;
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                handlerResult(data);
                // The intent is kept so that onLoginRsp can build the auto-login dialog from its
                // "user_info" extra.
                if (data.getBooleanExtra("show_auto_login_dialog", false)){
                    showAutoDialog = true;
                    autoDialogData = data;
                }
            }

        } else if (resultCode == AccountAutoLoginActivity.AUTO_LOGIN_CANCELED) {
            //show account dialog: the saved account was turned down, so the routing of
            //invokeLoginUI, which would pick auto login again, is not asked
            startActivity(new Bundle(), AccountIndexActivity.class);
        }
    }

    private void showViciousRefundDialog() {
        Model model = new Model(mGameContext);
        // Assumes a user is already stored; onLoginRsp sets it just before calling here.
        model.getUser().setUser_id(AccountManager.newInstance().getUser().getUid());
        model.getUser().setAccess_token(AccountManager.newInstance().getUser().getSessionId());
        VelvonexHttpHelper.isMaliciousRefunds(mGameContext, model, new ApiCallBack<JSONObject>() {
            @Override
            public void onFinished(int code, JSONObject jsonObject) {
                // Only a code of 0 from the refund check opens the notice; any other code shows
                // nothing.
                if (code == 0) {
                    final Dialog dialog = new Dialog(mGameContext, R.style.velvonex_dialog_pay_quit_style);
                    View view = LayoutInflater.from(mGameContext).inflate(R.layout.velvonex_vicious_refund, null);
                    dialog.setContentView(view);
                    dialog.getWindow().setGravity(Gravity.CENTER);
                    dialog.setCancelable(true);
                    Button close = (Button) view.findViewById(R.id.confirm);
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    protected void showAutoLoginDialog(Intent intent) {
        LoginResult loginResult = (LoginResult) intent.getSerializableExtra("user_info");
        AutoLoginDialog dialog = new AutoLoginDialog(getGameContext(), loginResult, new ApiCallBack<LoginResult>() {
            @Override
            public void onFinished(int code, LoginResult result) {
                // Every other code from the dialog is ignored.
                if (code == 21) {//其他方式登录
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("from_auto_login", true);
                    startActivity(bundle, SwitchAccountActivity.class);
                }
            }
        });
        dialog.show();
    }

    /**
     * Wraps the params under "action_params" and needs the game context to be an Activity, since
     * the cast below fails otherwise. The fixed request code routes the result back here, and the
     * zero transition turns off the screen animation.
     */
    void startActivity(Bundle params, Class cls) {
        Intent intent = new Intent();
        intent.putExtra("action_params", params);
        intent.setClass(getGameContext(), cls);
        ((Activity) getGameContext()).startActivityForResult(intent, getActionRequestCode());
        ((Activity) getGameContext()).overridePendingTransition(0, 0);
    }

    private void handlerResult(Intent data) {
        // A missing status code defaults to 1, so it counts as a failed login.
        int code = data.getIntExtra("status_code", 1);
        LoginResult rs = (LoginResult) data.getSerializableExtra("user_info");
        switch (code) {
            case 0:
                saveLoginSuccessEvent(data);
                break;
            case 1:
                EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.MEMBER_LOGIN_FAIL, mGameContext));
                break;
            default:
                break;
        }
        // Sent for every status code, after the success or failure event.
        EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.SEND_EVENT, mGameContext));
        // The callback gets the raw status code and the result, which is null when the intent has
        // no "user_info" extra.
        if (mLoginCallBack != null)
            mLoginCallBack.onFinished(code, rs);
    }

    private void saveLoginSuccessEvent(Intent data) {
        // Expects both "login_from" and "user_info" extras, as neither is null-checked. The event
        // is chosen by user type and login source: for example type 4 with AUTO_LOGIN sends
        // OLD_LOGIN_NAVER, and a type outside 0 to 4 sends nothing.
        LoginFrom loginFrom = (LoginFrom) data.getSerializableExtra("login_from");
        int userType = ((LoginResult) data.getSerializableExtra("user_info")).getAccount().getUserType();

        if (userType == 1 && loginFrom.getType() == LoginFrom.FIRST_LOGIN) {
            EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.NEW_LOGIN_GUEST, mGameContext));
        } else if (userType == 3 && loginFrom.getType() == LoginFrom.FIRST_LOGIN) {
            EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.NEW_LOGIN_GOOGLE, mGameContext));
        } else if (userType == 2 && loginFrom.getType() == LoginFrom.FIRST_LOGIN) {
            EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.NEW_LOGIN_FACEBOOK, mGameContext));
        } else if (userType == 0 && loginFrom.getType() == LoginFrom.FIRST_LOGIN) {
            EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.NEW_LOGIN_MEMBER, mGameContext));
        } else if (userType == 1 && loginFrom.getType() == LoginFrom.AUTO_LOGIN) {
            EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.OLD_LOGIN_GUEST, mGameContext));
        } else if (userType == 3 && loginFrom.getType() == LoginFrom.AUTO_LOGIN) {
            EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.OLD_LOGIN_GOOGLE, mGameContext));
        } else if (userType == 2 && loginFrom.getType() == LoginFrom.AUTO_LOGIN) {
            EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.OLD_LOGIN_FACEBOOK, mGameContext));
        } else if (userType == 0 && loginFrom.getType() == LoginFrom.AUTO_LOGIN) {
            EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.OLD_LOGIN_MEMBER, mGameContext));
        } else if (userType == 2 && loginFrom.getType() == LoginFrom.SWITCH_LOGIN) {
            EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.CHANGE_FACEBOOK, mGameContext));
        } else if (userType == 3 && loginFrom.getType() == LoginFrom.SWITCH_LOGIN) {
            EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.CHANGE_GOOGLE, mGameContext));
        } else if (userType == 0 && loginFrom.getType() == LoginFrom.SWITCH_LOGIN) {
            EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.CHANGE_EMAIL, mGameContext));
        } else if (userType == 4 && loginFrom.getType() == LoginFrom.FIRST_LOGIN) {
            EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.NEW_LOGIN_NAVER, mGameContext));
        } else if (userType == 4 && loginFrom.getType() == LoginFrom.AUTO_LOGIN) {
            EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.OLD_LOGIN_NAVER, mGameContext));
        } else if (userType == 4 && loginFrom.getType() == LoginFrom.SWITCH_LOGIN) {
            EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.CHANGE_NAVER, mGameContext));
        } else if (userType == 1 && loginFrom.getType() == LoginFrom.SWITCH_LOGIN) {
            EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.CHANGE_GUEST, mGameContext));
        }
    }

    public void showSafeActivity() {
        // The screen is considered only for type 1 accounts with an empty extra field, outside
        // Japan, and only when the "guest_login" flag is not set.
        if (!SPUtil.getBooleanFromSharedPreferences(mGameContext, "guest_login", "velvonex_file", false)
                && TextUtils.isEmpty(AccountManager.newInstance().getAccount().getExtra())
                && !StringUtil.isJapan(mGameContext)
                && 1 == AccountManager.newInstance().getAccount().getUserType()) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // The key is the uid followed by today's date in yyyy-MM-dd form, so the check is made
            // per account per day; a missing key counts as true and opens the screen.
            String key = AccountManager.newInstance().getAccount().getUid() + sdf.format(new Date());
            if (SPUtil.getBooleanFromSharedPreferences(mGameContext, key, "velvonex_file", true)) {
                startActivity(new Bundle(), AccountSafeActivity.class);
            }
        }
        // The flag is cleared on every call, whether or not the screen was shown.
        SPUtil.saveToSharedPreferences(mGameContext, "guest_login", false, "velvonex_file");
    }
}
