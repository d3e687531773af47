/*
 * Email sign-up panel: the user enters an email, requests a verification code, enters a password
 * and submits, and a successful registration is followed at once by an email login whose result
 * goes to the callback passed in. The code request and the registration both report to one shared
 * inner callback, which switches on the status code to show toasts, start the resend countdown,
 * forward to the outer callback or log in. The countdown runs on a Timer thread and reaches the
 * views only through a weakly held Handler. Opening the agreement page stores the typed fields in
 * CacheUtil so that a newly built panel can restore them.
 */
package com.velvonex.sdk.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvonex.sdk.action.AccountAction;
import com.velvonex.sdk.database.entity.Account;
import com.velvonex.sdk.event.AccountEvent;
import com.velvonex.sdk.event.EventObservable;
import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.http.Model;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.LoginResult;
import com.velvonex.sdk.observer.EventMessage;
import com.velvonex.sdk.ui.BaseActivity;
import com.velvonex.sdk.ui.account.ProtocolActivity;
import com.velvonex.sdk.utils.CacheUtil;
import com.velvonex.sdk.utils.StringUtil;
import com.velvonex.sdk.utils.ToastUtil;
import com.velvonex.sdk.utils.Validator;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class AccountRegistView extends RelativeLayout implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Message what value for countdown ticks; arg1 carries the seconds remaining.
     */
    private static final int TIME_TASK = 100;
    private EmailEditText mEmail;
    private EditText mVerificationCode;
    private PasswordEditTextNew mPassword;
    private TextView mGetVerificationCode;
    private TextView mProtocol;
    private Button mRegist;
    private MHandler mHandler;
    private Timer mTimer;
    private Context mContext;


    /**
     * Outer callback; it receives the login outcome, status 0 from the inner callback, and status
     * 21 when the login link is tapped.
     */
    private ApiCallBack<LoginResult> mApiCallBack;
    private CheckBox mProtocolCheckBox;
    private RelativeLayout mGotoAccountLogin;
    /**
     * Mirrors the agreement checkbox; it starts true, matching a clickable register button.
     */
    private boolean isCheck = true;
    private ImageView passwordEye;
    /**
     * Eye toggle state that is passed to mPassword.transformStatus; true also selects the orange
     * icon.
     */
    private boolean passwordEyeClick = true;

    public AccountRegistView(Context context, ApiCallBack<LoginResult> callBack) {
        super(context);
        mContext = context;
        LayoutInflater.from(getContext()).inflate(
                R.layout.velvonex_account_regist, this);
        mApiCallBack = callBack;
        // Views must be looked up before initView and initListener touch them, so this call order
        // is required.
        initVariable();
        initView();
        initListener();
    }

    /**
     * Runs after registration status 3 and logs in with the account the server returned, using its
     * email as nickname, user name and email with user type 0. The outcome goes straight to
     * mApiCallBack, not through the inner callback.
     */
    private void login(Account account) {
        Model model = new Model(getContext());
        model.getUser().setUser_from("email");
        model.getUser().setUser_type(0);
        model.getUser().setNick_name(account.getEmail());
        model.getUser().setUser_name(account.getEmail());
        model.getUser().setEmail(account.getEmail());
        model.getUser().setPassword(account.getPassword());
        AccountAction.getInstance().login(getContext(), model,
                1, mApiCallBack);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isCheck) {
        this.isCheck = isCheck;
        if (isCheck) {
            mRegist.setBackgroundResource(R.drawable.velvonex_button_orange);
            mRegist.setClickable(true);
        } else {
            mRegist.setBackgroundResource(R.drawable.velvonex_button_gray);
            mRegist.setClickable(false);
        }
    }

    /**
     * The Handler and Timer are created once and reused by later countdowns. The Handler binds to
     * the looper of the thread that first calls this method, and the resend link stays unclickable
     * until a tick with arg1 0 arrives.
     */
    private void countDown() {
        if (mHandler == null) {
            mHandler = new MHandler(this);
        }
        if (mTimer == null) {
            mTimer = new Timer(true);
        }
        mGetVerificationCode.setClickable(false);
        // Ticks once per second from 60 down to 0
        mTimer.schedule(new TimerTask() {
            // Each tick posts before decrementing, so 61 messages go out (60 through 0) over 60
            // seconds; the task cancels itself once time drops to -1.
            private int time = 60;

            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = TIME_TASK;
                msg.arg1 = time;
                // The TimerTask runs on the timer thread, so it touches the views only by way of
                // the Handler.
                mHandler.sendMessage(msg);
                time--;
                if (time < 0) {
                    cancel();
                }
            }
        }, 0, 1000L);
    }

    private void initView() {
        // The agreement label is HTML from a string resource; tapping it opens the agreement page.
        mProtocol.setText(Html
                .fromHtml(getContext().getString(R.string.velvonex_text_protocol)));

    }

    private void initVariable() {
        passwordEye = (ImageView) findViewById(R.id.edit_password_eye);
        mEmail = (EmailEditText) findViewById(R.id.edit_email);
        mVerificationCode = (EditText) findViewById(R.id.edit_code);
        mPassword = (PasswordEditTextNew) findViewById(R.id.edit_password);
        mPassword.setStatus(true);
        mGetVerificationCode = (TextView) findViewById(R.id.get_verification_code);
        mRegist = (Button) findViewById(R.id.regist);
        mProtocol = (TextView) findViewById(R.id.protocol_text);
        mProtocolCheckBox = (CheckBox) findViewById(R.id.protocol_checkbox);
        mGotoAccountLogin = (RelativeLayout) findViewById(R.id.goto_account_login);
        // These values are written by toProtocolActivity before the host closes; each key is
        // cleared after use, so the fields are refilled only once.
        if (!TextUtils.isEmpty(CacheUtil.getInstance().getValue("account_register_account"))) {
            mEmail.setText(CacheUtil.getInstance().getValue("account_register_account"));
            CacheUtil.getInstance().setValue("account_register_account", "");
        }
        if (!TextUtils.isEmpty(CacheUtil.getInstance().getValue("account_register_password"))) {
            mPassword.setText(CacheUtil.getInstance().getValue("account_register_password"));
            CacheUtil.getInstance().setValue("account_register_password", "");
        }
        if (!TextUtils.isEmpty(CacheUtil.getInstance().getValue("account_register_verification_code"))) {
            mVerificationCode.setText(CacheUtil.getInstance().getValue("account_register_verification_code"));
            CacheUtil.getInstance().setValue("account_register_verification_code", "");
        }

    }

    private void initListener() {
        passwordEye.setOnClickListener(this);
        mGetVerificationCode.setOnClickListener(this);
        mRegist.setOnClickListener(this);
        mProtocol.setOnClickListener(this);
        mProtocolCheckBox.setOnCheckedChangeListener(this);
        mGotoAccountLogin.setOnClickListener(this);
    }

    /**
     * Runs the same email checks as verifyInput, but on trimmed text. Either failure shows a toast
     * and sends nothing; otherwise a progress dialog appears and a register-action code request
     * goes out, answered through innerCallBack. The host Context must be a BaseActivity.
     */
    private void getVerificationCode() {

        String email = mEmail.getText().toString().trim();
        if ("".equals(email)) {
            ToastUtil.showLongToast(getContext(), R.string.velvonex_email_null_limit);
            return;
        }
        if (!Validator.validateEmail(email)) {
            ToastUtil.showLongToast(getContext(), R.string.velvonex_email_illegal_limit);
            return;
        }

        ((BaseActivity) getContext())
                .showMyDialog(R.string.velvonex_request_verification_code_process);
        Model model = new Model(getContext());

        model.getUser().setEmail(email);
        model.getVerify().setWay("email");
        model.getVerify().setApi_action("register");

        AccountAction.getInstance().requestVerificationCode(getContext(), model,
                innerCallBack);

    }

    /**
     * Shared by the code request and registration. Codes 4, 7 and 1 hide the dialog and toast the
     * server message, 6 starts the resend countdown, 3 fires the register-success event and logs
     * in while the dialog stays up, 0 hides the dialog and forwards to the outer callback, and any
     * other code is ignored.
     */
    private ApiCallBack<LoginResult> innerCallBack = new ApiCallBack<LoginResult>() {
        @Override
        public void onFinished(int statusCode, LoginResult result) {
            switch (statusCode) {
                case 4:
                    ((BaseActivity) getContext()).hideMyDialog();
                    ToastUtil.showLongToast(getContext(), result.getMessage());
                    break;
                case 6:
                    countDown();
                    ToastUtil.showShortToast(getContext(), R.string.velvonex_request_verification_code_success);
                    ((BaseActivity) getContext()).hideMyDialog();
                    break;
                case 7:
                    ToastUtil.showShortToast(getContext(), result.getMessage());
                    ((BaseActivity) getContext()).hideMyDialog();

                    break;
                case 3:
                    EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.MEMBER_REGISTER_SUCCESS, getContext()));
                    login(result.getAccount());
                    break;
                case 1:
                    ((BaseActivity) getContext()).hideMyDialog();
                    ToastUtil.showShortToast(getContext(), result.getMessage());
                    break;
                case 0:
                    ((BaseActivity) getContext()).hideMyDialog();
                    mApiCallBack.onFinished(statusCode, result);
                    break;
                default:
                    break;

            }

        }
    };

    /**
     * Nothing is sent unless verifyInput passes, and the keyboard is hidden before the progress
     * dialog appears.
     */
    private void regist() {

        if (!verifyInput()) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(mEmail.getWindowToken(), 0);

        ((BaseActivity) getContext()).showMyDialog(R.string.velvonex_regist_process);
        Model model = new Model(getContext());
        // The password goes through StringUtil.generatePassword before sending, while the email
        // and code are sent as trimmed text.
        model.getUser().setPassword(StringUtil.generatePassword(mPassword.getText().toString().trim()));
        model.getUser().setEmail(mEmail.getText().toString().trim());
        model.getUser().setUser_from("email");
        model.getUser().setUser_type(0);
        model.getVerify().setApi_action("register");
        model.getVerify().setCode(mVerificationCode.getText().toString().trim());
        model.getVerify().setWay("email");
        AccountAction.getInstance().register(getContext(), model, innerCallBack);
    }

    /**
     * Checks email, then code, then password, and stops at the first failure with that field's
     * toast. Emptiness is tested on untrimmed text, so whitespace-only input passes that test and
     * is then judged by the validator on the trimmed empty string.
     */
    private boolean verifyInput() {
        if (mEmail.getText().toString().isEmpty()) {
            ToastUtil.showLongToast(getContext(),
                    R.string.velvonex_email_null_limit);
            return false;
        }
        if (!Validator.validateEmail(mEmail.getText().toString().trim())) {
            ToastUtil.showLongToast(getContext(),
                    R.string.velvonex_email_illegal_limit);
            return false;
        }
        if (mVerificationCode.getText().toString().isEmpty()) {
            ToastUtil.showLongToast(getContext(),
                    R.string.velvonex_verification_code_null_limit);
            return false;
        }
        if (!Validator.validateVerificationCode(mVerificationCode.getText()
                .toString().trim())) {
            ToastUtil.showLongToast(getContext(),
                    R.string.velvonex_verification_code_error);
            return false;
        }
        if (mPassword.getText().toString().isEmpty()) {
            ToastUtil.showLongToast(getContext(),
                    R.string.velvonex_password_null_limit);
            return false;
        }
        if (!Validator.validatePassword(mPassword.getText().toString().trim())) {
            ToastUtil.showLongToast(getContext(),
                    R.string.velvonex_password_length_limit);
            return false;
        }

        return true;
    }

    /**
     * Checks the agreement box if it is off, closes the host activity, stores the three typed
     * fields, then opens ProtocolActivity with no transition animation.
     */
    private void toProtocolActivity() {
        if (!isCheck) {

            mProtocolCheckBox.setChecked(true);
        }
        ((Activity) getContext()).finish();
        CacheUtil.getInstance().setValue("account_register_account", mEmail.getText().toString().trim());
        CacheUtil.getInstance().setValue("account_register_password", mPassword.getText().toString().trim());
        CacheUtil.getInstance().setValue("account_register_verification_code", mVerificationCode.getText().toString().trim());


        Intent intent = new Intent(getContext(), ProtocolActivity.class);
        getContext().startActivity(intent);
        ((BaseActivity) getContext()).overridePendingTransition(0, 0);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.get_verification_code) {
            getVerificationCode();
            // This event is sent on every tap of the code link, even when getVerificationCode
            // rejects the email.
            EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.MEMBER_REGISTER_GET, getContext()));
        } else if (id == R.id.regist) {
            if (StringUtil.checkInput(mContext, mPassword.getText().toString())) {
                regist();
                // Sent whenever StringUtil.checkInput passes, even if verifyInput then stops the
                // registration.
                EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.MEMBER_REGISTER_SUBMIT, getContext()));
            }
        } else if (id == R.id.protocol_text) {
            toProtocolActivity();
        } else if (id == R.id.goto_account_login) {
            // Passes status 21 with a null result; the outer callback decides what happens next.
            mApiCallBack.onFinished(21, null);
        } else if (id == R.id.edit_password_eye) {
            // Each tap flips the flag, so the first tap turns it false and shows the
            // disable_password icon.
            passwordEyeClick = !passwordEyeClick;
            passwordEye.setBackground(passwordEyeClick ? getResources().getDrawable(R.drawable.enable_password_orange) : getResources().getDrawable(R.drawable.disable_password));
            mPassword.transformStatus(passwordEyeClick);
        }
    }

    /**
     * Holds the view weakly, so queued tick messages do not keep a removed panel in memory.
     */
    private static class MHandler extends Handler {

        WeakReference<AccountRegistView> weakReference;

        MHandler(AccountRegistView accountRegistView) {
            weakReference = new WeakReference<>(accountRegistView);
        }

        @Override
        public void handleMessage(Message msg) {

            AccountRegistView view = weakReference.get();
            switch (msg.what) {
                case TIME_TASK:
                    // arg1 0 is the last tick and restores the label, orange color and
                    // clickability; any other value shows the remaining seconds in gray.
                    if (msg.arg1 == 0) {
                        view.mGetVerificationCode.setText(R.string.velvonex_get);
                        view.mGetVerificationCode.setClickable(true);
                        view.mGetVerificationCode.setTextColor(view.getContext().getResources().getColor(R.color.velvonex_text_orange));
                    } else {
                        view.mGetVerificationCode
                                .setText(view.getContext().getString(R.string.velvonex_try_again,
                                        msg.arg1));
                        view.mGetVerificationCode.setTextColor(Color.GRAY);
                    }

                    break;


            }
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        super.onDetachedFromWindow();
    }


}
