/*
 * Tries a silent re-login with the account cached by AccountManager and returns the outcome to the
 * activity that launched it. onCreate runs the init steps, then calls continueGame unless
 * initVariable has already finished the activity because there is no usable cached account.
 * continueGame builds a Model from the cached account based on its user type, sends it through
 * AccountAction and shows its own progress dialog. mApiCallBack receives the status code, and
 * handlerResult packs the LoginResult into the result Intent. Cancellations and failures to start
 * the request are reported with AUTO_LOGIN_CANCELED.
 */
package com.velvonex.sdk.ui.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.facebook.AccessToken;
import com.velvonex.sdk.action.AccountAction;
import com.velvonex.sdk.bean.LoginFrom;
import com.velvonex.sdk.database.entity.Account;
import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.http.Model;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.LoginResult;
import com.velvonex.sdk.logic.AccountManager;
import com.velvonex.sdk.ui.BaseActivity;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.ToastUtil;

/**
 * 处理自动登录
 */
public class AccountAutoLoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Result code returned when there is no usable cached account or when continueGame throws
     * while building or sending the request.
     */
    public static final int AUTO_LOGIN_CANCELED = 2000;

    //游戏SDK的上下文
    private Context mContext;
    //当前登录的账号
    private Account mAccount;
    //自定义的进度对话框, 主要用来处理取消显示等扩展功能
    private ProgressDialog mDialog;

    /**
     * 该类是用来处理, 登录完成后,
     * 将返回到游戏界面, 由游戏调取用户中心,
     * 那么该Activity, 这个页面, 不应该再继续显示
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initVariable();
        this.initView();
        this.initListener();
        // isFinishing is true after initVariable takes its cancel path, so continueGame, which
        // reads mAccount, is skipped when mAccount may be null.
        if (!this.isFinishing()) {
            this.continueGame();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 初始化全局变量
     */
    public void initVariable() {
        mContext = this;
        mAccount = AccountManager.newInstance().getAccount();
        // Cancels in any of three cases: nothing is cached, AccountManager judges the account
        // unusable, or the cached nickname is empty.
        if (mAccount == null || !AccountManager.newInstance().judgeAccountAvailable(this) ||
                TextUtils.isEmpty(mAccount.getNickName())) {
            Log.d("Account is null, auto login cancel");
            //当前未在本地保存的用户信息, 或者缓存的用户信息, 不符合要求,
            //不需要显示对话框
            setResult(AUTO_LOGIN_CANCELED, new Intent());
            // finish only schedules the close, so onCreate checks isFinishing and does not go on
            // to continueGame.
            finish();
        }
        // Called even on the cancel path, where the dialog stays unused.
        initDialog();
    }

    @Override
    public void initView() {
    }

    @Override
    public void initListener() {
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public <T> void handlerResult(int statusCode, T value) {
        // The cast assumes the value is a LoginResult; any other type throws ClassCastException.
        final LoginResult userInfo = (LoginResult) value;
        Intent intent = new Intent();
        intent.putExtra("user_info", userInfo);
        intent.putExtra("status_code", statusCode);
        // True only for status 0, so status 1 still returns RESULT_OK but with this flag set to
        // false.
        intent.putExtra("show_auto_login_dialog", (statusCode == 0));
        intent.putExtra("login_from", new LoginFrom(LoginFrom.AUTO_LOGIN));
        this.setResult(Activity.RESULT_OK, intent);
        AccountAutoLoginActivity.this.finish();
    }

    @Override
    public void showMyDialog(int resId) {
        // Uses this activity's own ProgressDialog instead of DialogHelper. The dialog is recreated
        // if it is null, and its message is set on every call, so a second call while it is
        // showing only changes the text.
        if (!this.isFinishing()) {
            if (mDialog == null) {
                initDialog();
            }
            mDialog.setMessage(this.getString(resId));
            if (!mDialog.isShowing()) {
                mDialog.show();
            }
        }
    }

    @Override
    public void hideMyDialog() {
        try {
            // Dismisses only while the activity is alive and the dialog is showing; any exception
            // during dismissal is ignored.
            if (!this.isFinishing() && !this.isDestroyed() && mDialog != null
                    && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    private void initDialog() {
        mDialog = new ProgressDialog(AccountAutoLoginActivity.this);
        // Indeterminate and not cancelable, so the Back key cannot dismiss it while a request
        // runs.
        mDialog.setIndeterminate(true);
        mDialog.setCancelable(false);
    }

    /**
     * 自动登陆, 后继续可能的操作将由第三方平台来处理. 比如执行登出操作
     * 在接收到登陆结果成功回调后, 检查是否需要显示自动登陆提示SNSDialog对话框.
     * 弹出自动登陆提示后, 用户可能点击切换账号, 登录结果返回后, 也需要执行该方法中的
     * 相关代码, 由第三方平台处理用户登出后的清理操作, 上面描述的这种流程依然执行本方法
     * 处理自动登陆
     */
    private void continueGame() {
        try {
            showMyDialog(R.string.velvonex_login_process);
            // The user type picks the request: 0 sends email and stored password, 1 sends tourist
            // credentials, and anything else goes to otherPlatformLogin. For example, type 3 sends
            // user_from "google".
            int accountType = mAccount.getUserType();
            Model model;
            if (accountType == 0) { // 正常登录走验证
                model = new Model(AccountAutoLoginActivity.this);
                model.getUser().setUser_from("email");
                model.getUser().setUser_type(accountType);
                model.getUser().setNick_name(mAccount.getNickName());
                model.getUser().setUser_name(mAccount.getEmail());
                model.getUser().setEmail(mAccount.getEmail());
                model.getUser().setPassword(mAccount.getPassword());
                // The third argument is 1 here, as in AccountIndexActivity's tourist login; that
                // screen's Facebook and Google buttons pass 2 and 3.
                AccountAction.getInstance().login(AccountAutoLoginActivity.this, model,
                        1, mApiCallBack);
            } else if (accountType == 1) { // 游客走验证
                model = new Model(AccountAutoLoginActivity.this);
                model.getUser().setUser_from("tourist");
                model.getUser().setUser_type(accountType);
                model.getUser().setNick_name(mAccount.getNickName());
                model.getUser().setUser_name(mAccount.getUserName());
                model.getUser().setPassword(mAccount.getPassword());
                // mContext is this activity, set in initVariable, so this call gets the same
                // context as the email branch.
                AccountAction.getInstance().login(mContext, model, 1, mApiCallBack);
            } else { // 其他登录不走
                model = new Model(AccountAutoLoginActivity.this);
                // A type above 5 still reaches otherPlatformLogin, but with no user_type or
                // user_from set.
                if (accountType == 2) {
                    Log.d("facebook login request");
                    // The Facebook token is attached only while the Facebook SDK holds a current
                    // access token; otherwise the request goes without one.
                    if (AccessToken.getCurrentAccessToken() != null) {
                        model.getFacebook().setAccess_token(AccessToken.getCurrentAccessToken().getToken());
                    }
                    model.getUser().setUser_type(accountType);
                    model.getUser().setUser_from("facebook");
                } else if (accountType == 3) {
                    Log.d("google login request");
                    model.getUser().setUser_type(accountType);
                    model.getUser().setUser_from("google");
                } else if (accountType == 4) {
                    Log.d("naver login request");
                    model.getUser().setUser_type(accountType);
                    model.getUser().setUser_from("naver");
                } else if (accountType == 5) {
                    Log.d("twitter login request");
                    model.getUser().setUser_type(accountType);
                    model.getUser().setUser_from("twitter");
                }
                model.getUser().setNick_name(mAccount.getNickName());
                model.getUser().setUser_name(mAccount.getUserName());
                model.getUser().setOpenid(mAccount.getOpenId());
                // The dialog is already showing from the first call in this method, so this only
                // sets the same message again.
                showMyDialog(R.string.velvonex_login_process);
                AccountAction.getInstance().otherPlatformLogin(mContext, model, mApiCallBack);
            }
        } catch (Exception e) {
            // Any failure here is returned to the caller as a cancelled auto login.
            e.printStackTrace();
            // Any exception while building or sending the request is reported to the caller as a
            // cancelled auto login.
            setResult(AUTO_LOGIN_CANCELED, new Intent());
            AccountAutoLoginActivity.this.finish();
        }
    }

    private ApiCallBack<LoginResult> mApiCallBack = new ApiCallBack<LoginResult>() {
        @Override
        public void onFinished(int statusCode, LoginResult result) {
            Log.d("AccountAutoLoginActivity mApiCallBack, statusCode = "
                    + statusCode + ", loginResult = " + result);
            // Status 0 returns the result. Status 2 shows a toast and leaves this screen open with
            // the dialog hidden. Status 1 shows a toast and then returns status 1. Any other code
            // is ignored.
            switch (statusCode) {
                case 0:
                    hideMyDialog();
                    handlerResult(statusCode, result);
                    break;
                case 2:
                    hideMyDialog();
                    // The toast uses the application context, so it still shows after this
                    // activity finishes.
                    ToastUtil.showShortToast(mContext.getApplicationContext(), result.getMessage());
                    break;
                case 1:
                    hideMyDialog();
                    ToastUtil.showShortToast(mContext.getApplicationContext(), result.getMessage());
                    handlerResult(statusCode, result);
                    break;
            }
        }
    };
}
