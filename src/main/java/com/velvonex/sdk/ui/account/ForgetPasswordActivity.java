/*
 * Runs the reset-password-by-email flow and then logs the user in with the new password. Getting a
 * code validates the email and sends a code request. Commit validates every field and sends a
 * reset request. All requests report to the single callback mApiCallBack, which tells them apart
 * by state number. A successful reset (8) starts a login, and a successful login (0) clears cached
 * credentials and returns the user info to the caller. After a code is sent, a Timer thread counts
 * down 60 seconds and posts each tick to MHandler, which updates the get-code button on the main
 * thread.
 */
package com.velvonex.sdk.ui.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvonex.sdk.action.AccountAction;
import com.velvonex.sdk.bean.LoginFrom;
import com.velvonex.sdk.event.AccountEvent;
import com.velvonex.sdk.event.EventObservable;
import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.http.Model;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.LoginResult;
import com.velvonex.sdk.observer.EventMessage;
import com.velvonex.sdk.ui.BaseActivity;
import com.velvonex.sdk.ui.widget.EmailEditText;
import com.velvonex.sdk.ui.widget.PasswordEditTextNew;
import com.velvonex.sdk.utils.CacheUtil;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.StringUtil;
import com.velvonex.sdk.utils.ToastUtil;
import com.velvonex.sdk.utils.Validator;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity of forgetting the password.
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The message what value that marks countdown ticks sent from the timer task to MHandler.
     */
    private static final int TIME_TASK = 100;
    private EmailEditText mEmail;
    private EditText mVerificationCode;
    private PasswordEditTextNew mNewPassword;
    private Button mCommit;
    private TextView mGetVerificationCode;
    private ImageView mBack;
    private Context mContext;
    private TextView mContactUs;
    /**
     * Created on the first successful code request as a daemon timer and cancelled in onDestroy.
     */
    private Timer mTimer;
    private MHandler mHandler;
    private LoginFrom loginFrom;
    private ImageView passwordEye;
    /**
     * Starts true, matching the setStatus(true) call made on the password field in initVariable.
     */
    private boolean passwordEyeClick = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.velvonex_account_forget_password);
        initVariable();
        initListener();
        initView();
        EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.FORGOT_PV, this));
    }

    @Override
    public void initVariable() {
        mContext = this;
        // The launch intent must carry an action_params bundle here, because it is read without a
        // null check. The origin is passed to every screen opened from here and returned in the
        // result.
        loginFrom = (LoginFrom) getIntent().getBundleExtra("action_params").getSerializable("login_from");
        mEmail = findViewById(R.id.edit_email);
        mVerificationCode = findViewById(R.id.edit_code);
        mNewPassword = findViewById(R.id.edit_password);
        mNewPassword.setStatus(true);
        mCommit = findViewById(R.id.commit);
        mGetVerificationCode = findViewById(R.id.get_verification_code);
        mBack = findViewById(R.id.back);
        mContactUs = findViewById(R.id.contact_us);
        passwordEye = findViewById(R.id.edit_password_eye);
    }

    @Override
    public void initListener() {
        passwordEye.setOnClickListener(this);
        mCommit.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mGetVerificationCode.setOnClickListener(this);
        mContactUs.setOnClickListener(this);
    }

    @Override
    public void initView() {
        // The resource text is parsed as HTML, so any markup in it appears as styling on the
        // contact link.
        mContactUs.setText(Html.fromHtml(getResources().getString(R.string.velvonex_forgot_password)));
    }

    @Override
    public <T> void handlerResult(int statusCode, T obj) {
        // In this class it is called only from the state 0 branch of mApiCallBack, where obj is
        // the login result.
        LoginResult loginResult = (LoginResult) obj;
        Intent intent = new Intent();
        intent.putExtra("user_info", loginResult);
        intent.putExtra("status_code", statusCode);
        // Besides the user info and status code, the caller always receives show_auto_login_dialog
        // set to true and the login origin.
        intent.putExtra("show_auto_login_dialog", true);
        intent.putExtra("login_from", loginFrom);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close) {
            startActivityForResult(AccountLoginAndRegistActivity.class, new Bundle());

        } else if (id == R.id.commit) {
            // StringUtil.checkInput screens the new password first, and verifyInput inside
            // commit() then checks all fields.
            if (StringUtil.checkInput(mContext, mNewPassword.getText().toString())) {
                commit();
            }

        } else if (id == R.id.get_verification_code) {
            requestVerificationCode();

        } else if (id == R.id.back) {
            back();

        } else if (id == R.id.contact_us) {
            contactUs();

        } else if (id == R.id.edit_password_eye) {
            // Each tap flips the flag, swaps the eye icon and tells the password field to switch
            // its display state to match.
            passwordEyeClick = !passwordEyeClick;
            passwordEye
                    .setBackground(passwordEyeClick ? getResources().getDrawable(R.drawable.enable_password_orange) : getResources().getDrawable(R.drawable.disable_password));
            mNewPassword.transformStatus(passwordEyeClick);
        }
    }

    private void contactUs() {
        EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.FORGOT_CLICK_SERVICE, this));
        EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.MEMBER_LOGIN_SERVICE, this));
        Bundle bundle = new Bundle();
        // Passes this class's own name so ContactUsActivity can rebuild this screen by reflection
        // when the user leaves it.
        bundle.putString("src_activity", getClass().getName());
        bundle.putSerializable("login_from", loginFrom);
        startActivityForResult(ContactUsActivity.class, bundle);
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Back does not finish this screen. It opens PasswordTipActivity and carries the login origin
     * along.
     */
    private void back() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("login_from", loginFrom);
        startActivityForResult(PasswordTipActivity.class, bundle);
    }

    /**
     * Only the email is checked before asking for a code. The code field is sent as it stands,
     * even if it is empty.
     */
    private void requestVerificationCode() {
        String email = mEmail.getText().toString().trim();

        if ("".equals(email)) {
            ToastUtil.showLongToast(mContext,
                    R.string.velvonex_email_null_limit);
            return;
        }

        if (!Validator.validateEmail(email)) {
            ToastUtil.showLongToast(mContext,
                    R.string.velvonex_email_illegal_limit);
            return;
        }

        // The progress dialog stays up until mApiCallBack receives any state, which hides it
        // first.
        showMyDialog(R.string.velvonex_request_verification_code_process);
        Model model = new Model(mContext);
        model.getUser().setEmail(email);
        // Uses the same api_action and way values as commit(), so both requests belong to the same
        // forgetPassword email flow.
        model.getVerify().setApi_action("forgetPassword");
        model.getVerify().setCode(mVerificationCode.getText().toString().trim());
        model.getVerify().setWay("email");
        AccountAction.getInstance().requestVerificationCode(this, model, mApiCallBack);
    }

    private void commit() {
        if (verifyInput()) {
            showMyDialog(R.string.velvonex_change_password_process);
            String email = mEmail.getText().toString().trim();
            String code = mVerificationCode.getText().toString().trim();
            String password = mNewPassword.getText().toString().trim();

            // The email fills the email, user name and nick name fields. The new password is sent
            // only after StringUtil.generatePassword transforms it.
            Model model = new Model(this);
            model.getUser().setEmail(email);
            model.getUser().setUser_name(email);
            model.getUser().setNick_name(email);
            model.getUser().setUser_from("email");
            model.getUser().setNew_password(StringUtil.generatePassword(password));
            model.getVerify().setApi_action("forgetPassword");
            model.getVerify().setCode(code);
            model.getVerify().setWay("email");
            AccountAction.getInstance().forgetPassword(this, model, mApiCallBack);
        }
    }

    /**
     * Checks run in the order email, code, password, and the first failure shows its toast and
     * returns false. For example, with an empty email and an empty code, only the empty-email
     * toast appears.
     */
    private boolean verifyInput() {
        String email = mEmail.getText().toString().trim();
        String code = mVerificationCode.getText().toString().trim();
        String password = mNewPassword.getText().toString().trim();

        if ("".equals(email)) {
            ToastUtil.showLongToast(mContext,
                    R.string.velvonex_email_null_limit);
            return false;
        }

        if (!Validator.validateEmail(email)) {
            ToastUtil.showLongToast(mContext,
                    R.string.velvonex_email_illegal_limit);
            return false;
        }

        if ("".equals(code)) {
            ToastUtil.showLongToast(mContext,
                    R.string.velvonex_verification_code_null_limit);
            return false;
        }

        if (!Validator.validateVerificationCode(code)) {
            ToastUtil.showLongToast(mContext,
                    R.string.velvonex_verification_code_error);
            return false;
        }

        if ("".equals(password)) {
            ToastUtil.showLongToast(mContext,
                    R.string.velvonex_password_null_limit);
            return false;
        }

        if (!Validator.validatePassword(password)) {
            ToastUtil.showLongToast(mContext,
                    R.string.velvonex_password_length_limit);
            return false;
        }

        return true;
    }

    /**
     * One callback serves the code, reset and login requests. States 6 to 9 come from the code and
     * reset requests, and 0 and 1 come from the login started by state 8.
     */
    private ApiCallBack<LoginResult> mApiCallBack = new ApiCallBack<LoginResult>() {

        @Override
        public void onFinished(int state, LoginResult obj) {
            Log.d("ForgetPasswordActivity mApiCallBack, statusCode = " + state
                    + ", loginResult = " + obj);
            hideMyDialog();
            switch (state) {
                // request verification code success
                case 6:
                    // Locks the get-code button and starts the 60-second countdown before showing
                    // the success toast.
                    countDown();
                    ToastUtil.showShortToast(mContext,
                            R.string.velvonex_request_verification_code_success);
                    break;
                // request verification code error
                case 7:
                    ToastUtil.showShortToast(mContext, obj.getMessage());
                    break;
                // forget password success
                case 8:
                    ToastUtil.showLongToast(mContext,
                            R.string.velvonex_change_password_success);
                    EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.FORGOT_SUCCESS, mContext));
                    // Logs in straight away with the email and new password still in the fields.
                    login();
                    break;
                // forget password error
                case 9:
                    ToastUtil.showShortToast(mContext, obj.getMessage());
                    break;
                // login success
                case 0:
                    // Removes the cached src_activity, email and password entries before handing
                    // the result back.
                    clearCache();
                    handlerResult(state, obj);
                    break;
                // login error
                case 1:
                    ToastUtil.showShortToast(mContext, obj.getMessage());
                    break;
                default:
                    break;
            }
        }
    };

    private void clearCache() {
        CacheUtil.getInstance().remove("src_activity");
        CacheUtil.getInstance().remove("email");
        CacheUtil.getInstance().remove("password");
    }

    private void login() {
        // Hides the soft keyboard through the email field's window token before the login request
        // starts.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEmail.getWindowToken(), 0);

        Model model = new Model(this);
        model.getUser().setUser_from("email");
        model.getUser().setUser_type(0);
        model.getUser().setNick_name(mEmail.getText().toString().trim());
        model.getUser().setEmail(mEmail.getText().toString().trim());
        model.getUser().setUser_name(mEmail.getText().toString().trim());
        model.getUser().setPassword(StringUtil.generatePassword(mNewPassword.getText().toString().trim()));
        AccountAction.getInstance().login(this, model, 1, mApiCallBack);
    }

    /**
     * The handler and timer are reused across calls, but every call schedules a new task. The
     * button is made unclickable first and is re-enabled only by the final tick.
     */
    private void countDown() {
        if (mHandler == null) {
            mHandler = new MHandler(ForgetPasswordActivity.this);
        }

        if (mTimer == null) {
            mTimer = new Timer(true);
        }
        mGetVerificationCode.setClickable(false);
        mTimer.schedule(new TimerTask() {
            // Counter for this task only. It sends 60 immediately and then one value per second
            // down to 0, which is 61 messages. After 0 is sent it becomes -1 and the task cancels
            // itself.
            private int time = 60;

            @Override
            public void run() {
                // run() executes on the timer thread, so the tick is sent as a message and the
                // views are changed in the handler.
                Message message = Message.obtain();
                message.what = TIME_TASK;
                message.arg1 = time;
                mHandler.sendMessage(message);
                time--;
                if (time < 0) {
                    cancel();
                }
            }
        }, 0, 1000);
    }

    /**
     * Reaches the activity through a WeakReference, so queued ticks do not keep a destroyed
     * activity reachable.
     */
    private static class MHandler extends Handler {
        WeakReference<ForgetPasswordActivity> activityWeakReference;

        MHandler(ForgetPasswordActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ForgetPasswordActivity activity = activityWeakReference.get();
            if (msg.what == TIME_TASK) {
                // A value of 0 is the last tick and restores the get label, clickability and the
                // orange color. Any other value shows the remaining seconds in gray.
                if (msg.arg1 == 0) {
                    activity.mGetVerificationCode.setText(R.string.velvonex_get);
                    activity.mGetVerificationCode.setClickable(true);
                    activity.mGetVerificationCode.setTextColor(activity.getResources().getColor(R.color.velvonex_text_orange));
                } else {
                    activity.mGetVerificationCode.setText(activity.getString(R.string.velvonex_try_again, msg.arg1));
                    activity.mGetVerificationCode.setTextColor(Color.GRAY);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the timer and drops queued ticks so that no countdown message is handled after
        // teardown.
        if (mTimer != null) {
            mTimer.cancel();
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
