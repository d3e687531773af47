/*
 * Shows a switch-account screen with Facebook, Google and account-login buttons, and returns the
 * chosen login to the caller. A click either starts a platform login through AccountAction or
 * opens AccountLoginAndRegistActivity, and each click posts an AccountEvent through
 * EventObservable. Every platform step reports to the single mApiCallBack. For status 16 or 18
 * that callback chains a server login. For status 0 it packs the LoginResult into the activity
 * result and finishes. Activity results are forwarded to the ILogin handle kept from the latest
 * platform login.
 */
package com.velvonex.sdk.ui.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.velvonex.sdk.action.AccountAction;
import com.velvonex.sdk.bean.LoginFrom;
import com.velvonex.sdk.event.AccountEvent;
import com.velvonex.sdk.event.EventObservable;
import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.http.Model;
import com.velvonex.sdk.iapi.account.ILogin;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.LoginResult;
import com.velvonex.sdk.observer.EventMessage;
import com.velvonex.sdk.ui.BaseActivity;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.ToastUtil;

/**
 * @描述：切换账号 activity
 */
public class SwitchAccountActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private Button mFacebookLogin;
    private Button mGoogleLogin;
    private Button mAccountLogin;
    private ILogin mILogin;
    /**
     * Set from the "from_auto_login" launch flag. When true, a platform button first signs out of
     * that platform before logging in again.
     */
    private boolean mFromAutoDialog;
    /**
     * Shared by the first platform login and the follow-up otherPlatformLogin request, so one
     * callback sees every step. Statuses 1, 2 and 4 only hide the dialog and toast the message.
     * Codes not listed are ignored.
     */
    private ApiCallBack<LoginResult> mApiCallBack = new ApiCallBack<LoginResult>() {
        @Override
        public void onFinished(int statusCode, LoginResult loginResult) {
            Log.d("SwitchAccountActivity mApiCallBack, statusCode = " + statusCode
                    + ", loginResult = " + loginResult);
            switch (statusCode) {
                case 0:
                    hideMyDialog();
                    handlerResult(statusCode, loginResult);
                    break;
                case 1:
                    hideMyDialog();
                    ToastUtil.showShortToast(mContext, loginResult.getMessage());
                    break;
                case 2:
                    hideMyDialog();
                    ToastUtil.showShortToast(mContext, loginResult.getMessage());
                    break;
                // Facebook step finished: send its account data to the server as user type 2. The
                // dialog is not hidden here because otherPlatformLogin shows it again for the
                // server request.
                case 16:
                    otherPlatformLogin(loginResult, 2);
                    break;
                // Re-enters this callback as status 1, so the dialog is hidden and the message
                // toasted.
                case 17:
                    mApiCallBack.onFinished(1, loginResult);
                    break;
                // Google counterpart of status 16, using user type 3.
                case 18:
                    otherPlatformLogin(loginResult, 3);
                    break;
                case 19:
                    mApiCallBack.onFinished(1, loginResult);
                    break;
                case 4:
                    hideMyDialog();
                    Log.d("AccountIndexActivity receive register fail callback, the error msg is " + loginResult.toString());
                    ToastUtil.showLongToast(mContext, loginResult.getMessage());
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Builds a Model from the platform result and asks AccountAction to log in with it; the reply
     * comes back to mApiCallBack. Type 2 also sends the account's temp token as the Facebook
     * access token, while type 3 sends no token. Any other type leaves user type and source unset
     * but still copies nick name, user name and openid.
     */
    private void otherPlatformLogin(LoginResult loginResult, int loginType) {
        Model model = new Model(SwitchAccountActivity.this);
        if (loginType == 2) {
            Log.d("facebook login request");
            model.getUser().setUser_type(2);
            model.getUser().setUser_from("facebook");
            model.getFacebook().setAccess_token(loginResult.getAccount().getTempToken());
        } else if (loginType == 3) {
            Log.d("google login request");
            model.getUser().setUser_type(3);
            model.getUser().setUser_from("google");
        }
        model.getUser().setNick_name(loginResult.getAccount().getNickName());
        model.getUser().setUser_name(loginResult.getAccount().getUserName());
        model.getUser().setOpenid(loginResult.getAccount().getOpenId());
        showMyDialog(R.string.velvonex_login_process);
        AccountAction.getInstance().otherPlatformLogin(mContext, model, mApiCallBack);
    }

    /**
     * Reached only from status 0, so statusCode is 0 and t is a LoginResult. The caller receives
     * the result with show_auto_login_dialog set to true and a SWITCH_LOGIN source, and then this
     * screen closes.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> void handlerResult(int statusCode, T t) {
        LoginResult loginResult = (LoginResult) t;
        Intent intent = new Intent();
        intent.putExtra("user_info", loginResult);
        intent.putExtra("status_code", statusCode);
        intent.putExtra("show_auto_login_dialog", true);
        intent.putExtra("login_from", new LoginFrom(LoginFrom.SWITCH_LOGIN));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * initIntent runs before initVariable, so anything it starts must not rely on mContext or the
     * buttons; gotoLoginAndRegisterUI uses only this. CHANGE_ACCOUNT is posted on every creation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.velvonex_switch_account);
        initIntent();
        initVariable();
        initListener();
        initView();
        EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.CHANGE_ACCOUNT, this));
    }

    /**
     * Reads the "action_params" bundle, which must be present. Key "8" set to true opens the
     * account login screen at once. "from_auto_login" set to true sets mFromAutoDialog.
     */
    private void initIntent() {
        Intent intent = getIntent();
        //是否直接进入登录注册
        if (intent.getBundleExtra("action_params").getBoolean(
                "8", false)) {
            gotoLoginAndRegisterUI();
        }
        if(intent.getBundleExtra("action_params").getBoolean("from_auto_login", false)){
            mFromAutoDialog=true;
        }
    }

    @Override
    public void initVariable() {
        mContext = SwitchAccountActivity.this;
        mFacebookLogin = (Button) findViewById(R.id.facebook_btn);
        mGoogleLogin = (Button) findViewById(R.id.google_btn);
        mAccountLogin = (Button) findViewById(R.id.account_btn);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {
        mFacebookLogin.setOnClickListener(this);
        mGoogleLogin.setOnClickListener(this);
        mAccountLogin.setOnClickListener(this);
    }

    /**
     * Each platform button keeps the returned ILogin so onActivityResult can hand it the
     * platform's reply. Each click builds a fresh Model.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.facebook_btn) {
            if (mFromAutoDialog){
                AccountAction.getInstance().signOut(this, 2);
            }
            mILogin = AccountAction.getInstance().login(this, new Model(this), 2, mApiCallBack);
            EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.CHANGE_SELECT_FACEBOOK, this));
        } else if (viewId == R.id.google_btn) {
            if (mFromAutoDialog){
                AccountAction.getInstance().signOut(this, 3);
            }
            mILogin = AccountAction.getInstance().login(this, new Model(this), 3, mApiCallBack);
            EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.CHANGE_SELECT_GOOGLE, this));
        } else if (viewId == R.id.account_btn) {
            gotoLoginAndRegisterUI();
        }
    }

    /**
     * 跳转到账号登录注册界面
     */
    private void gotoLoginAndRegisterUI() {
        // Tells the login screen which activity opened it and that the login comes from a switch,
        // then posts CHANGE_SELECT_MEMBER.
        Bundle params = new Bundle();
        //上一个界面名称
        params.putString("src_activity",
                this.getClass().getName());
        params.putSerializable("login_from", new LoginFrom(LoginFrom.SWITCH_LOGIN));
        startActivityForResult(AccountLoginAndRegistActivity.class, params);
        EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.CHANGE_SELECT_MEMBER, this));
    }

    /**
     * Results reach mILogin only after a platform button has been pressed; until then they stop
     * here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != mILogin) {
            mILogin.onActivityResult(requestCode, resultCode, data);
        }
    }

}
