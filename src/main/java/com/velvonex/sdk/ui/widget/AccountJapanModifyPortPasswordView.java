/*
 * A settings panel that lets the signed-in account either set a first password or change its
 * existing one, then shows the new credentials and can save them to the gallery as an image. The
 * constructor inflates the layout, binds the child views, fills them from AccountManager and
 * registers this view as the click listener for each button, in that order. Which input layout
 * appears depends on the account's gender value, and the same value decides later where the old
 * password comes from. A confirm click validates, sends a hashed old/new pair through
 * VelvonexHttpHelper, and on success swaps the inputs for a result panel whose text also feeds the
 * screenshot area.
 */
package com.velvonex.sdk.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvonex.sdk.database.api.CustomizeConsumer;
import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.http.VelvonexHttpHelper;
import com.velvonex.sdk.http.Model;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.LoginResult;
import com.velvonex.sdk.logic.AccountManager;
import com.velvonex.sdk.ui.BaseActivity;
import com.velvonex.sdk.ui.account.UserCenterJapanPortActivity;
import com.velvonex.sdk.utils.BitmapUtils;
import com.velvonex.sdk.utils.StringUtil;
import com.velvonex.sdk.utils.Validator;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class AccountJapanModifyPortPasswordView extends RelativeLayout implements View.OnClickListener {

    /**
     * Input used when the account's gender value is nonzero, together with mOldPassword;
     * mNoPassword is the single field used when it is 0.
     */
    private PasswordEditTextNew mNewPassword;
    private PasswordEditTextNew mNoPassword;
    private PasswordEditTextNew mOldPassword;
    private TextView mToast;
    private TextView mTitle;
    private TextView mUser;
    private TextView mUserId;
    private RelativeLayout mBack;
    private ImageView mClose;
    private Button mYesConfirm;
    private Button mNoConfirm;
    private TextView userName;
    private TextView userPsw;
    private TextView pswTip;
    private Button saveView;
    private RelativeLayout pswView;
    private ImageView newPasswordEye;
    private ImageView oldPasswordEye;
    private ImageView mNoPasswordEye;
    /**
     * Each eye flag starts false (text hidden) and flips on every tap of its eye icon; true pairs
     * the orange icon with transformStatus(true).
     */
    private boolean newPasswordEyeClick = false;
    private boolean oldPasswordEyeClick = false;
    private boolean mNoPasswordEyeClick = false;
    private RelativeLayout mNoSetPswLayout;
    private RelativeLayout mSetPswLayout;
    private Context mContext;
    /**
     * Fetched once in the constructor and used only by onTouchEvent to dismiss the soft keyboard.
     */
    private InputMethodManager manager;

    /**
     * Off-screen-style block whose two text views are filled by changePsw and which screenShots
     * renders to a bitmap.
     */
    private View screenShotView;
    private TextView screenShotAccount;
    private TextView screenShotPwd;

    public AccountJapanModifyPortPasswordView(Context context) {
        super(context);
        mContext = context;
        manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Inflation must come before initVariable, because every findViewById there searches the
        // views added here; initView and initListener in turn depend on those bound fields.
        LayoutInflater.from(getContext()).inflate(R.layout.velvonex_account_modify_japan_passwordss, this);
        initVariable();
        initView();
        initListener();
    }

    private void initListener() {
        mBack.setOnClickListener(this);
        mClose.setOnClickListener(this);
        mNoConfirm.setOnClickListener(this);
        mYesConfirm.setOnClickListener(this);
        oldPasswordEye.setOnClickListener(this);
        newPasswordEye.setOnClickListener(this);
        mNoPasswordEye.setOnClickListener(this);
        saveView.setOnClickListener(this);
    }

    private void initView() {
        // Both labels format a resource pattern with a name read from AccountManager, so the
        // account and user must already be loaded before this view is built.
        mUserId.setText(String.format(getResources().getString(R.string.velvonex_ja_user_id), AccountManager.newInstance().getAccount().getUserName()));
        mUser.setText(String.format(mContext.getResources().getString(R.string.velvonex_user), AccountManager.newInstance().getUser().getName()));
        setLayoutState();
    }

    private void setLayoutState() {
        int gender = AccountManager.newInstance().getAccount().getGender();
        // The result panel is hidden on every call, so any reset (back, re-attach) returns the
        // view from the success state to an input form.
        pswView.setVisibility(GONE);
        // Gender 0 shows the single-field layout and its title; an empty extra value appends the
        // second tip string to the success text.
        if (gender == 0) {
            if (TextUtils.isEmpty(AccountManager.newInstance().getAccount().getExtra())) {
                pswTip.setText(getResources().getString(R.string.velvonex_bind_success) + getResources().getString(R.string.velvonex_ja_psw_ok));
            } else {
                pswTip.setText(R.string.velvonex_bind_success);
            }
            mTitle.setText(R.string.velvonex_modify_password_ok);
            mNoSetPswLayout.setVisibility(VISIBLE);
            mSetPswLayout.setVisibility(GONE);
        } else {
            if (TextUtils.isEmpty(AccountManager.newInstance().getAccount().getExtra())) {
                // This branch inserts a "。" separator between the two strings, unlike the gender 0
                // branch, which joins them directly.
                pswTip.setText(getResources().getString(R.string.velvonex_change_password_success) + "。" + getResources().getString(R.string.velvonex_ja_psw_ok));
            } else {
                pswTip.setText(R.string.velvonex_change_password_success);
            }
            mTitle.setText(R.string.velvonex_modify_password);
            mNoSetPswLayout.setVisibility(GONE);
            mSetPswLayout.setVisibility(VISIBLE);
        }
    }

    private void initVariable() {
        mUser = (TextView) findViewById(R.id.user);
        mToast = (TextView) findViewById(R.id.toast);
        mTitle = (TextView) findViewById(R.id.title);

        screenShotView = findViewById(R.id.screen_shots_areas);
        // Looked up inside screenShotView rather than the whole layout, so the ids only need to be
        // unique within that block.
        screenShotAccount = screenShotView.findViewById(R.id.screen_shots_account_text);
        screenShotPwd = screenShotView.findViewById(R.id.screen_shots_account_pw);

        pswView = (RelativeLayout) findViewById(R.id.psw_view);
        saveView = (Button) findViewById(R.id.save_view);
        userPsw = (TextView) findViewById(R.id.user_psw);
        userName = (TextView) findViewById(R.id.user_name);
        pswTip = (TextView) findViewById(R.id.psw_tip);
        newPasswordEye = (ImageView) findViewById(R.id.new_password_eye);
        oldPasswordEye = (ImageView) findViewById(R.id.old_password_eye);
        mNoPasswordEye = (ImageView) findViewById(R.id.set_password_eye);
        mBack = (RelativeLayout) findViewById(R.id.back);
        mClose = (ImageView) findViewById(R.id.close);
        mOldPassword = ((PasswordEditTextNew) findViewById(R.id.old_password));
        mNewPassword = ((PasswordEditTextNew) findViewById(R.id.new_password));
        mNoPassword = ((PasswordEditTextNew) findViewById(R.id.set_new_password));
        mNoConfirm = (Button) findViewById(R.id.no_confirm);
        mYesConfirm = (Button) findViewById(R.id.yes_confirm);
        mUserId = (TextView) findViewById(R.id.user_id);
        mNoSetPswLayout = (RelativeLayout) findViewById(R.id.no_set_psw_layout);
        mSetPswLayout = (RelativeLayout) findViewById(R.id.set_psw_layout);
    }


    @Override
    public void onClick(View view) {
        // Every branch except close, back and save either submits or toggles one field's
        // visibility; the close and back branches need mContext to be a
        // UserCenterJapanPortActivity, otherwise the cast throws.
        int id = view.getId();
        if (id == R.id.close) {
            ((UserCenterJapanPortActivity) mContext).finish();
        } else if (id == R.id.back) {
            // Resetting before returning means a later visit starts on the input form, not on the
            // last success panel.
            setLayoutState();
            ((UserCenterJapanPortActivity) mContext).getmPersonalCenterManager().returnMainView(this);
            ((UserCenterJapanPortActivity) mContext).getmPersonalCenterManager().notifyPersonBindEmail();
        } else if (id == R.id.no_confirm) {
            // Both confirm buttons share one handler; modifyPassword itself picks the fields by
            // the account's gender value.
            modifyPassword();
        } else if (id == R.id.yes_confirm) {
            modifyPassword();
        } else if (id == R.id.old_password_eye) {
            // Example: first tap sets the flag true, shows the orange icon and reveals the text; a
            // second tap restores both.
            oldPasswordEyeClick = !oldPasswordEyeClick;
            oldPasswordEye.setBackground(oldPasswordEyeClick ? getResources().getDrawable(R.drawable.enable_password_orange) : getResources().getDrawable(R.drawable.disable_password));
            mOldPassword.transformStatus(oldPasswordEyeClick);
        } else if (id == R.id.new_password_eye) {
            newPasswordEyeClick = !newPasswordEyeClick;
            newPasswordEye.setBackground(newPasswordEyeClick ? getResources().getDrawable(R.drawable.enable_password_orange) : getResources().getDrawable(R.drawable.disable_password));
            mNewPassword.transformStatus(newPasswordEyeClick);
        } else if (id == R.id.set_password_eye) {
            mNoPasswordEyeClick = !mNoPasswordEyeClick;
            mNoPasswordEye.setBackground(mNoPasswordEyeClick ? getResources().getDrawable(R.drawable.enable_password_orange) : getResources().getDrawable(R.drawable.disable_password));
            mNoPassword.transformStatus(mNoPasswordEyeClick);
        } else if (id == R.id.save_view) {
            screenShots();
        }
    }

    private void screenShots() {
        // An opaque background is set before capture so the saved image does not have a
        // transparent backdrop.
        screenShotView.setBackgroundResource(R.color.velvonex_account_activity_bg);
        // The bitmap is taken on the calling (main) thread because it draws the view; only the
        // gallery write moves to the io scheduler.
        final Bitmap bitmap = BitmapUtils.getBitmap(screenShotView);
        Observable
                .create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> emitter) {
                        try {
                            // Any exception is turned into a false emission, so the subscriber
                            // always receives exactly one value.
                            emitter.onNext(BitmapUtils.saveImageToGallery(getContext(), bitmap));
                        } catch (Exception e) {
                            e.printStackTrace();
                            com.velvonex.sdk.utils.Log.e("screen shot fail" + e.getMessage());
                            emitter.onNext(false);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CustomizeConsumer<Boolean>() {
                    @Override
                    public void accept(Boolean result) {
                        com.velvonex.sdk.utils.Log.d(result ? "截图成功" : "截图失败");
                        // The same toast is shown whether the save succeeded or failed; only the
                        // log line differs.
                        ToastContent(R.string.velvonex_screenshot);
                    }
                });
    }

    private void modifyPassword() {
        String oldPwd;
        String newPwd;
        // For gender 0 the old password is the one stored on the account, so the user only types
        // the new one; otherwise both come from the fields, trimmed.
        if (AccountManager.newInstance().getAccount().getGender() == 0) {
            oldPwd = AccountManager.newInstance().getAccount().getPassword();
            newPwd = mNoPassword.getText().toString().trim();
        } else {
            oldPwd = mOldPassword.getText().toString().trim();
            newPwd = mNewPassword.getText().toString().trim();
        }
        // Each guard returns silently if it fails; the dialog is shown only after all three pass,
        // so nothing needs hiding on these early exits.
        if (!StringUtil.checkInput(mContext, oldPwd)) {
            return;
        }
        if (!StringUtil.checkInput(mContext, newPwd)) {
            return;
        }
        if (!validate(oldPwd, newPwd)) {
            return;
        }
        ((BaseActivity) getContext()).showMyDialog(R.string.velvonex_google_connect_process);
        // The account's username is sent as user name, email and nickname alike; an email-shaped
        // name is sent as user_from "email", type 0, any other as "tourist", type 1.
        String nameAndEmail = AccountManager.newInstance().getAccount().getUserName();
        final Model model = new Model(mContext);
        model.getUser().setUser_name(nameAndEmail);
        model.getUser().setEmail(nameAndEmail);
        model.getUser().setNick_name(nameAndEmail);
        if (Validator.validateEmail(nameAndEmail)) {
            model.getUser().setUser_from("email");
            model.getUser().setUser_type(0);
        } else {
            model.getUser().setUser_from("tourist");
            model.getUser().setUser_type(1);
        }
        // Both passwords go through generatePassword before sending, while finalNewPwd keeps the
        // plain text for display in changePsw.
        model.getUser().setPassword(StringUtil.generatePassword(oldPwd));
        model.getUser().setNew_password(StringUtil.generatePassword(newPwd));
        final String finalNewPwd = newPwd;
        VelvonexHttpHelper.changePasswordV2(mContext, model, new ApiCallBack<LoginResult>() {
            @Override
            public void onFinished(int code, LoginResult result) {
                ((BaseActivity) getContext()).hideMyDialog();
                // Code 8 means success and code 9 failure; any other code only dismisses the dialog
                // and shows nothing.
                switch (code) {
                    case 8: // change password succeeded
                        changePsw(finalNewPwd);
                        // changePsw runs first so the success panel shows even before
                        // AccountManager processes the model.
                        AccountManager.newInstance().handleChangePassword2(model, mContext);
                        break;
                    case 9: // change password failed
                        // A code 9 result is expected to carry a message; a null result here would
                        // throw.
                        ToastContent(result.getMessage());
                        break;
                }
            }
        });
    }

    /**
     * Switches to the success state: both input layouts hidden, result panel shown with the
     * username and plain new password, the same pair written into the screenshot block, and all
     * three fields cleared.
     */
    private void changePsw(String finalNewPwd) {
        mSetPswLayout.setVisibility(GONE);
        mNoSetPswLayout.setVisibility(GONE);
        pswView.setVisibility(VISIBLE);
        userName.setText(AccountManager.newInstance().getAccount().getUserName());
        userPsw.setText(finalNewPwd);
        String accountText = getResources().getString(R.string.velvonex_user_name) + AccountManager.newInstance().getAccount().getUserName();
        String passwordText = getResources().getString(R.string.velvonex_user_psw) + finalNewPwd;
        screenShotAccount.setText(accountText);
        screenShotPwd.setText(passwordText);
        mNoPassword.setText("");
        mOldPassword.setText("");
        mNewPassword.setText("");
    }

    /**
     * Shows an inline message for 1500 ms; each call schedules its own hide on this view's
     * handler.
     */
    private void ToastContent(int id) {
        mToast.setText(id);
        mToast.setVisibility(VISIBLE);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mToast.setVisibility(GONE);
            }
        }, 1500);
    }

    private void ToastContent(String message) {
        mToast.setText(message);
        mToast.setVisibility(VISIBLE);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mToast.setVisibility(GONE);
            }
        }, 1500);
    }

    /**
     * Checks run in order and stop at the first failure with its own message. Example: old ""
     * gives the old-password-empty message; old valid and new "" gives the new-password-empty
     * message; a password that fails validatePassword gives the length message.
     */
    private boolean validate(String oldPwd, String newPwd) {
        if (oldPwd.isEmpty()) {
            ToastContent(R.string.velvonex_old_password_null_limit);
            return false;
        } else {
            if (!Validator.validatePassword(oldPwd)) {
                ToastContent(R.string.velvonex_password_length_limit);
                return false;
            }
            if (newPwd.isEmpty()) {
                ToastContent(R.string.velvonex_new_password_null_limit);
                return false;
            } else if (!Validator.validatePassword(newPwd)) {
                ToastContent(R.string.velvonex_password_length_limit);
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-applies the layout each time the view is attached, so a reused instance reflects the
        // account's current gender and extra values.
        setLayoutState();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On any touch-down that reaches this view, the keyboard is hidden if the input method is
        // active; the event still continues to the default handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (manager.isActive()) {
                manager.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }
}
