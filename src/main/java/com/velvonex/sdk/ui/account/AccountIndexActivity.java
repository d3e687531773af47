/*
 * First-login screen offering guest quick start, Facebook, Google and account login. Button clicks
 * send requests through AccountAction, and they all report to mApiCallBack, which acts on the
 * status code. A success returns the LoginResult through handlerResult. Codes 16 and 18 start
 * otherPlatformLogin. Code 3 opens AccountMemoryActivity for a guest account and otherwise logs in
 * directly. onActivityResult either logs in with the account that AccountMemoryActivity returns or
 * passes the result to the ILogin from the last third-party login. Analytics events go to
 * EventObservable when the screen is created and on each button choice.
 */
package com.velvonex.sdk.ui.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvonex.sdk.action.AccountAction;
import com.velvonex.sdk.bean.LoginFrom;
import com.velvonex.sdk.database.entity.Account;
import com.velvonex.sdk.event.AccountEvent;
import com.velvonex.sdk.event.EventObservable;
import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.http.Model;
import com.velvonex.sdk.iapi.account.ILogin;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.LoginResult;
import com.velvonex.sdk.logic.AccountManager;
import com.velvonex.sdk.observer.EventMessage;
import com.velvonex.sdk.ui.BaseActivity;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.StringUtil;
import com.velvonex.sdk.utils.ToastUtil;

/**
 * SDK启动显示基本界面, 包括
 * 1.快速开始(游客模式)
 * 2.facebook登录
 * 3.google登录
 */
public class AccountIndexActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 游戏SDK的上下文
     */
    private Context mContext;
    /**
     * 第三方登陆接口
     */
    private ILogin mILogin;
    /**
     * UI组件: 第三方登陆按钮
     */
    private Button mFacebookLogin;
    /**
     * UI组件: 第三方登陆按钮
     */
    private Button mGoogleLogin;
    /**
     * UI组件: 快速登陆按钮
     */
    private Button mFastLogin;
    /**
     * UI组件: 登陆按钮
     */
    private TextView mAccountLogin;

    /**
     * 是否从隐私保护协议过来
     */
    private boolean mFromIndexProtocol;

    /**
     * Hidden and made transparent before AccountMemoryActivity opens on top of this screen.
     */
    private RelativeLayout mRootView;

    /**
     * Uses Activity's startActivityForResult(Intent, int), not BaseActivity's overload, so this
     * screen stays open. It gets back ACCOUNT_MEMORY_RESULT_CODE with an Account, which
     * onActivityResult handles.
     */
    private void screenShots(LoginResult loginResult) {
        Intent intent=new Intent(this, AccountMemoryActivity.class);
        intent.putExtra("user_info",loginResult.getAccount());
        startActivityForResult(intent,0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initVariable, because the findViewById calls there need
        // it.
        setContentView(R.layout.velvonex_account_index);
        initIntent();
        initVariable();
        initView();
        initListener();
        EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.NEW_LOGIN_PV, this));
    }

    private void initIntent() {
        Intent intent = getIntent();
        // Assumes the launching Intent carries an ACTION_PARAMS bundle, as
        // BaseActivity.startActivityForResult provides; without one, getBoolean is called on null.
        Bundle bundle = intent.getBundleExtra(ACTION_PARAMS);
        // When the caller sets from_index_protocol, the Facebook and Google buttons sign out of
        // that platform before logging in.
        if (bundle.getBoolean("from_index_protocol",false)) {
            mFromIndexProtocol = true;
        }
    }

    /**
     * 初始化变量
     */
    public void initVariable() {
        mContext = this;
        mFastLogin = (Button) this.findViewById(R.id.fastlogin_btn);
        mRootView = (RelativeLayout) this.findViewById(R.id.root_view);
        mFacebookLogin = (Button) this.findViewById(R.id.facebook_btn);
        mGoogleLogin = (Button) this.findViewById(R.id.google_btn);
        mAccountLogin = (TextView) this.findViewById(R.id.account_login);

    }

    /**
     * 初始化视图
     */
    public void initView() {
    }

    /**
     * 注册监听器
     */
    public void initListener() {
        mFastLogin.setOnClickListener(this);
        mGoogleLogin.setOnClickListener(this);
        mFacebookLogin.setOnClickListener(this);
        mAccountLogin.setOnClickListener(this);
    }

    @Override
    public <T> void handlerResult(int statusCode, T value) {
        LoginResult userInfo = (LoginResult) value;
        Intent intent = new Intent();
        intent.putExtra("user_info", userInfo);
        intent.putExtra("status_code", statusCode);
        // Unlike the auto-login screen, every result returned here asks for the auto-login dialog
        // and never for the update-account dialog.
        intent.putExtra("show_auto_login_dialog", true);
        intent.putExtra("show_update_account_dialog", false);
        intent.putExtra("login_from", new LoginFrom(LoginFrom.FIRST_LOGIN));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * 游客快速登录
     */
    private void fastLogin() {
        // The button was disabled in onClick and is enabled again only on callback codes 4 and 3.
        showMyDialog(R.string.velvonex_regist_process);
        Model model = new Model(AccountIndexActivity.this);
        AccountAction.getInstance().guestLogin(this, model, mApiCallBack);
    }

    private ApiCallBack<LoginResult> mApiCallBack = new ApiCallBack<LoginResult>() {
        @Override
        public void onFinished(final int statusCode, final LoginResult result) {
            Log.d("AccountIndexActivity mApiCallBack, statusCode = "
                    + statusCode + ", loginResult = " + result);
            // 0 returns the result, and 2 and 1 show a toast. 4 is a failed guest registration,
            // and 3 carries a newly created account. 16 and 18 are third-party logins to complete,
            // and 17 and 19 are handled as 1.
            switch (statusCode) {
                case 0: // 免注册登录成功
                    hideMyDialog();
                    handlerResult(statusCode, result);
                    break;
                case 2:
                    hideMyDialog();
                    ToastUtil.showShortToast(mContext, result.getMessage());
                    break;
                case 4:
                    // Enables the quick-start button again so the user can retry after a failed
                    // registration.
                    mFastLogin.setEnabled(true);
                    hideMyDialog();
                    Log.e("AccountIndexActivity receive register fail " +
                            "callback, the error msg is " + result.toString());
                    ToastUtil.showLongToast(mContext, result.getMessage());
                    break;
                case 1:
                    hideMyDialog();
                    ToastUtil.showShortToast(mContext, result.getMessage());
                    // Status 1 also wipes all stored user info through AccountManager.
                    AccountManager.newInstance().clearAllUserInfo();
                    break;
                case 16:
                    // 16 completes a Facebook login (pType 2), and 18 below completes a Google
                    // login (pType 3).
                    otherPlatformLogin(result, 2);
                    break;
                case 17:
                    // Calls this same callback again as status 1, so the user sees a toast and the
                    // stored user info is cleared.
                    mApiCallBack.onFinished(1, result);
                    break;
                case 18:
                    otherPlatformLogin(result, 3);
                    break;
                case 19:
                    mApiCallBack.onFinished(1, result);
                    break;
                case 3:
                    mFastLogin.setEnabled(true);
                    // 这里先验证
                    if(result.getAccount().getUserType()==1){
                        hideMyDialog();
                        mRootView.setVisibility(View.INVISIBLE);
                        mRootView.setBackgroundResource(R.drawable.velvonex_activity_transparent);
                        screenShots(result);
                    }else {
                        login(result.getAccount()); // 获取到登录参数请求登录验证
                    }

                    break;
            }
        }

    };

    /**
     * Always sends a tourist login with user type 1. Both the nickname and the user name come from
     * the account's user name, and the stored password goes through StringUtil.generatePassword
     * before sending.
     */
    private void login(Account account){
        Model model = new Model(AccountIndexActivity.this);
        model.getUser().setUser_from("tourist");
        model.getUser().setNick_name(account.getUserName());
        model.getUser().setUser_name(account.getUserName());
        model.getUser().setPassword(StringUtil.generatePassword(account.getPassword()));
        model.getUser().setUser_type(1);

        AccountAction.getInstance().login(mContext, model,
                1, mApiCallBack);
    }

    /**
     * 使用第三方平台账号登录
     */
    private void otherPlatformLogin(final LoginResult result, int pType) {
        Model model = new Model(AccountIndexActivity.this);
        // pType 2 sends the account's temp token as the Facebook access token, and pType 3 sends
        // no token. Any other value leaves type and source unset.
        if (pType == 2) {
            Log.d("facebook login request");
            model.getUser().setUser_type(2);
            model.getUser().setUser_from("facebook");
            model.getFacebook().setAccess_token(result.getAccount().getTempToken());
        } else if (pType == 3) {
            Log.d("google login request");
            model.getUser().setUser_type(3);
            model.getUser().setUser_from("google");
        }
        model.getUser().setNick_name(result.getAccount().getNickName());
        model.getUser().setUser_name(result.getAccount().getUserName());
        model.getUser().setOpenid(result.getAccount().getOpenId());
        showMyDialog(R.string.velvonex_login_process);
        AccountAction.getInstance().otherPlatformLogin(mContext, model, mApiCallBack);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.fastlogin_btn) {
            // Disabled so repeated taps don't start a second guest request while one is running.
            mFastLogin.setEnabled(false);
            fastLogin();
            EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.NEW_SELECT_GUEST, this));

        } else if (viewId == R.id.facebook_btn) {
            if (mFromIndexProtocol) {
                AccountAction.getInstance().
                        signOut(this, 2);
            }
            // The returned ILogin is kept so that onActivityResult can pass the platform's
            // activity result to it.
            mILogin = AccountAction.getInstance().
                    login(this, new Model(this), 2, mApiCallBack);
            EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.NEW_SELECT_FACEBOOK, this));

        } else if (viewId == R.id.google_btn) {
            if (mFromIndexProtocol) {
                //配合隐私保护协议清除相应信息
                AccountAction.getInstance().
                        signOut(this, 3);
            }
            mILogin = AccountAction.getInstance().
                    login(this, new Model(this), 3, mApiCallBack);
            EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.NEW_SELECT_GOOGLE, this));

        } else if (viewId == R.id.account_login) {
            Bundle bundle = new Bundle();
            bundle.putString("src_activity", this.getClass().getName());//表明启动登录界面的类名
            bundle.putSerializable("login_from", new LoginFrom(LoginFrom.FIRST_LOGIN));
            // BaseActivity's overload starts the login screen from the game's context and finishes
            // this one; src_activity records which class started it.
            startActivityForResult(AccountLoginAndRegistActivity.class, bundle);
            EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.CHANGE_SELECT_MEMBER, this));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only AccountMemoryActivity returns this code; data is assumed to be non-null and to
        // carry an Account under user_info.
        if (resultCode == AccountMemoryActivity.ACCOUNT_MEMORY_RESULT_CODE) {
            Account account = (Account) data.getSerializableExtra("user_info");
            login(account);
        } else {
            // mILogin stays null unless a Facebook or Google button was tapped, and other results
            // are then dropped.
            if (mILogin != null) {
                mILogin.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
