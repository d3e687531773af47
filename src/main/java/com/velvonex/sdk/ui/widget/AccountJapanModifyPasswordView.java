/*
 * Lets the user change the account password in one of two modes. The mode is picked from the
 * account's getGender() value. With 0, only a new password is entered and the stored account
 * password serves as the old one; otherwise both old and new are typed. Submitting checks the
 * inputs, shows a progress dialog and sends both passwords through StringUtil.generatePassword to
 * changePasswordV2. On result code 8, the inputs are hidden and a result panel shows the account
 * name and new password. A save button renders the panel's screenshot area to a bitmap and stores
 * it in the gallery off the main thread. setLayoutState restores the input mode on attach and on
 * back. The context must be both a UserCenterJapanActivity and a BaseActivity for the casts to
 * work.
 */
package com.velvonex.sdk.ui.widget;

import android.content.Context;
import android.content.res.Resources;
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
import com.velvonex.sdk.ui.account.UserCenterJapanActivity;
import com.velvonex.sdk.utils.BitmapUtils;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.StringUtil;
import com.velvonex.sdk.utils.Validator;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 捕手账号：修改密码
 */
public class AccountJapanModifyPasswordView extends RelativeLayout implements View.OnClickListener {

    /**
     * Cast to UserCenterJapanActivity for navigation and to BaseActivity for the progress dialog.
     */
    private Context mContext;
    private PasswordEditTextNew mOldPassword, mNewPassword;
    private Button mNoConfirm, mYesConfirm;
    private RelativeLayout mBack;
    private ImageView mClose;
    private TextView mTitle;
    private TextView mUserId;

    private RelativeLayout pswView;
    private TextView userName;
    private TextView userPsw;
    private TextView screenShotAccount;
    private TextView screenShotPwd;
    private View screenShotView;

    /**
     * Each flag records whether its password field is currently shown; every eye click flips it,
     * and it starts hidden.
     */
    private boolean oldPasswordEyeClick = false, newPasswordEyeClick = false;
    private ImageView newPasswordEye, oldPasswordEye;

    /**
     * Obtained in the constructor and used by onTouchEvent to dismiss the soft keyboard.
     */
    private InputMethodManager manager;

    private TextView pswTip;
    private Button saveView;

    /*****************************捕手首次修改密码*****************************/
    private RelativeLayout mNoSetPswLayout; //首次修改密码的layout
    private RelativeLayout mSetPswLayout;   //非首次修改密码的layout
    private ImageView mNoPasswordEye;       //捕手首次修改密码的小眼睛
    private boolean mNoPasswordEyeClick = false;
    private PasswordEditTextNew mNoPassword;

    /**
     * An in-layout TextView that ToastContent shows and hides, used instead of a system Toast.
     */
    private TextView mToast; //toast

    public AccountJapanModifyPasswordView(Context context) {
        super(context);
        mContext = context;
        manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        LayoutInflater.from(getContext()).inflate(
                R.layout.velvonex_account_modify_japan_password, this);
        // initVariable must run before initView and initListener, because both of them dereference
        // the looked-up views.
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
        // The user-id label is a format string whose placeholder is filled with the account's user
        // name.
        mUserId.setText(String.format(getResources().getString(R.string.velvonex_ja_user_id), AccountManager.newInstance().getAccount().getUserName()));
        setLayoutState();
    }

    /**
     * Picks which input layout is visible from getGender() and always hides the result panel, so
     * calling it also clears a finished success state.
     */
    private void setLayoutState() {
        int gender = AccountManager.newInstance().getAccount().getGender();
        pswView.setVisibility(GONE);
        if(gender == 0){ // 首次修改密码
            // With an empty extra, the success tip also gets the velvonex_ja_psw_ok text appended;
            // the non-first case puts a "。" between the two parts.
            if(TextUtils.isEmpty(AccountManager.newInstance().getAccount().getExtra())){
                pswTip.setText(getResources().getString(R.string.velvonex_bind_success)+getResources().getString(R.string.velvonex_ja_psw_ok));
            }else{
                pswTip.setText(R.string.velvonex_bind_success);
            }
            mTitle.setText(R.string.velvonex_modify_password_ok);
            mNoSetPswLayout.setVisibility(VISIBLE);
            mSetPswLayout.setVisibility(GONE);
        }else{
            if(TextUtils.isEmpty(AccountManager.newInstance().getAccount().getExtra())){
                pswTip.setText(getResources().getString(R.string.velvonex_change_password_success)+"。"+getResources().getString(R.string.velvonex_ja_psw_ok));
            }else{
                pswTip.setText(R.string.velvonex_change_password_success);
            }
            mTitle.setText(R.string.velvonex_modify_password);
            mNoSetPswLayout.setVisibility(GONE);
            mSetPswLayout.setVisibility(VISIBLE);
        }
    }

    private void initVariable() {
        mToast = (TextView) findViewById(R.id.toast);
        mTitle = (TextView) findViewById(R.id.title);
        // The two screenshot labels are looked up inside screenShotView, so they are the texts
        // inside the area that screenShots captures.
        screenShotView = findViewById(R.id.screen_shots_areas);
        screenShotAccount = (TextView) screenShotView.findViewById(R.id.screen_shots_account_text);
        screenShotPwd = (TextView) screenShotView.findViewById(R.id.screen_shots_account_pw);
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
        mOldPassword = (PasswordEditTextNew) findViewById(R.id.old_password);
        mNewPassword = (PasswordEditTextNew) findViewById(R.id.new_password);
        mNoPassword = (PasswordEditTextNew) findViewById(R.id.set_new_password);
        mNoConfirm = (Button) findViewById(R.id.no_confirm);
        mYesConfirm = (Button) findViewById(R.id.yes_confirm);
        mUserId = (TextView) findViewById(R.id.user_id);
        mNoSetPswLayout = (RelativeLayout) findViewById(R.id.no_set_psw_layout);
        mSetPswLayout = (RelativeLayout) findViewById(R.id.set_psw_layout);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close) {
            ((UserCenterJapanActivity) mContext).finish();
        } else if (id == R.id.back) {
            // The layout is reset before leaving, so that the next time this view is shown it
            // starts from the input form rather than the result panel.
            setLayoutState();
            ((UserCenterJapanActivity) mContext).getmPersonalCenterManager().returnMainView(this);
            //返回的同时刷新一下绑定信息
            ((UserCenterJapanActivity) mContext).getmPersonalCenterManager().notifyPersonBindEmail();
        } else if (id == R.id.no_confirm) { //首次提交
            // Both confirm buttons share modifyPassword, which itself chooses the inputs by
            // getGender(), so the button pressed does not change the request.
            modifyPassword();
        } else if (id == R.id.yes_confirm) {
            modifyPassword();
        } else if (id == R.id.old_password_eye) {//显示
            // The flipped flag picks the eye drawable (orange when shown) and is passed to
            // transformStatus to switch the field's display.
            oldPasswordEyeClick = !oldPasswordEyeClick;
            oldPasswordEye.setBackground(oldPasswordEyeClick ? getResources().getDrawable(R.drawable.enable_password_orange) : getResources().getDrawable(R.drawable.disable_password));
            mOldPassword.transformStatus(oldPasswordEyeClick);
        } else if (id == R.id.new_password_eye) {//显示
            newPasswordEyeClick = !newPasswordEyeClick;
            newPasswordEye.setBackground(newPasswordEyeClick ? getResources().getDrawable(R.drawable.enable_password_orange) : getResources().getDrawable(R.drawable.disable_password));
            mNewPassword.transformStatus(newPasswordEyeClick);
        } else if (id == R.id.set_password_eye) {//显示
            mNoPasswordEyeClick = !mNoPasswordEyeClick;
            mNoPasswordEye.setBackground(mNoPasswordEyeClick ? getResources().getDrawable(R.drawable.enable_password_orange) : getResources().getDrawable(R.drawable.disable_password));
            mNoPassword.transformStatus(mNoPasswordEyeClick);
        } else if (id == R.id.save_view) {
            screenShots();
        }
    }

    private void screenShots() {
        // The background colour is applied to the area before the getBitmap call.
        screenShotView.setBackgroundResource(R.color.velvonex_account_activity_bg);
        // The bitmap is taken on the calling UI thread; only saving it to the gallery runs on the
        // io scheduler.
        final Bitmap bitmap = BitmapUtils.getBitmap(screenShotView);
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                try {
                    // Emits one Boolean: the save result, or false if saving throws.
                    emitter.onNext(BitmapUtils.saveImageToGallery(getContext(), bitmap));
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("screen shot fail" + e.getMessage());
                    emitter.onNext(false);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CustomizeConsumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        Log.d(aBoolean ? "截图成功" : "截图失败");
                        ToastContent(R.string.velvonex_screenshot);
                    }
                });
    }

    private void modifyPassword() {
        String oldPassword;
        String newPassword;
        // For the first change, the old password comes from the stored account rather than from an
        // input field.
        if (AccountManager.newInstance().getAccount().getGender() == 0) { // 第一次修改
            oldPassword = AccountManager.newInstance().getAccount().getPassword();
            newPassword = mNoPassword.getText().toString().trim();
        } else {
            oldPassword = mOldPassword.getText().toString().trim();
            newPassword = mNewPassword.getText().toString().trim();
        }
        // The checks run in order: checkInput on the old password, checkInput on the new one, then
        // validate. The first check that fails stops the method before the dialog or request.
        if (!StringUtil.checkInput(mContext, oldPassword)) {
            return;
        }
        if (!StringUtil.checkInput(mContext, newPassword)) {
            return;
        }
        if (!validate(oldPassword, newPassword)) {
            return;
        }
        ((BaseActivity) getContext()).showMyDialog(R.string.velvonex_google_connect_process);
        final String username = AccountManager.newInstance().getAccount().getUserName();
        final Model model = new Model(mContext);
        model.getUser().setUser_name(username);
        // The same user name is sent as the user name, the email and the nick name.
        model.getUser().setEmail(username);
        model.getUser().setNick_name(username);
        if (Validator.validateEmail(username)) {
            model.getUser().setUser_from("email");
            model.getUser().setUser_type(0);
        } else {
            model.getUser().setUser_from("tourist");
            model.getUser().setUser_type(1);
        }
        model.getUser().setPassword(StringUtil.generatePassword(oldPassword));
        model.getUser().setNew_password(StringUtil.generatePassword(newPassword));
        // A final copy lets the anonymous callback use the plain new password for the result
        // panel.
        final String changePassword = newPassword;
        VelvonexHttpHelper.changePasswordV2(mContext, model, new ApiCallBack<LoginResult>() {
            @Override
            public void onFinished(int code, LoginResult result) {
                ((BaseActivity) getContext()).hideMyDialog();
                // Only codes 8 and 9 are handled; any other code just closes the dialog, with no
                // message.
                switch (code) {
                    case 8: // password changed
                        // The result panel is filled before AccountManager handles the change,
                        // using the plain text kept in changePassword.
                        changePsw(changePassword);
                        AccountManager.newInstance().handleChangePassword2(model, mContext);
                        break;
                    case 9: // change failed
                        ToastContent(result.getMessage());
                        break;
                }
            }
        });
    }

    /**
     * Hides both input layouts and shows the result panel. The screenshot texts are built as label
     * resource plus value, for example the velvonex_user_psw text followed by the new password.
     * All three password fields are then cleared.
     */
    private void changePsw(final String changePassword) {
        mSetPswLayout.setVisibility(GONE);
        mNoSetPswLayout.setVisibility(GONE);
        pswView.setVisibility(VISIBLE);
        userName.setText(AccountManager.newInstance().getAccount().getUserName());
        userPsw.setText(changePassword);
        String screenShotAccountText = getResources().getString(R.string.velvonex_user_name) + AccountManager.newInstance().getAccount().getUserName();
        String screenShotPwdText = getResources().getString(R.string.velvonex_user_psw) + changePassword;

        screenShotAccount.setText(screenShotAccountText);
        screenShotPwd.setText(screenShotPwdText);

        mNoPassword.setText("");
        mOldPassword.setText("");
        mNewPassword.setText("");
    }

    /**
     * Shows a resource message in mToast and posts a hide after 1500 ms.
     */
    private void ToastContent(int resId) {
        mToast.setText(resId);
        mToast.setVisibility(VISIBLE);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mToast.setVisibility(GONE);
            }
        }, 1500);
    }

    /**
     * Same as the resource overload but takes text, such as a server message.
     */
    private void ToastContent(String msg) {
        mToast.setText(msg);
        mToast.setVisibility(VISIBLE);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mToast.setVisibility(GONE);
            }
        }, 1500);
    }

    /**
     * Checks run in order: old password empty, old password format, new password empty, new
     * password format. The first failure shows its toast and returns false; an empty old password,
     * for example, yields velvonex_old_password_null_limit.
     */
    private boolean validate(String oldPassword, String newPassword) {
        if (oldPassword.isEmpty()) {
            ToastContent(R.string.velvonex_old_password_null_limit);
            return false;
        }
        // Both format failures show the same velvonex_password_length_limit message.
        if (!Validator.validatePassword(oldPassword)) {
            ToastContent(R.string.velvonex_password_length_limit);
            return false;
        }
        if (newPassword.isEmpty()) {
            ToastContent(R.string.velvonex_new_password_null_limit);
            return false;
        }
        if (!Validator.validatePassword(newPassword)) {
            ToastContent(R.string.velvonex_password_length_limit);
            return false;
        }
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Recomputed on every attach, so the visible form follows the account's current
        // getGender() value and any earlier result panel is hidden.
        setLayoutState();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN dismisses the keyboard; the event still goes to super.onTouchEvent,
        // whose result is returned.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 隐藏输入框
            if (manager.isActive()) {
                manager.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }
}
