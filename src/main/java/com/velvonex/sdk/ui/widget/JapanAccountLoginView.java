/*
 * Builds a login form with an account field, a password field, a visibility toggle, a
 * forgotten-password link and a drop-down of accounts stored in the local database. The
 * two-argument constructor inflates the layout, finds the views, fills the fields from the cache,
 * wires the listeners and then queries the stored accounts, whose first entry replaces the cached
 * values. Login checks the input, shows a progress dialog and sends a Model through AccountAction.
 * innerCallBack closes the dialog and passes only status 0 to the caller. The arrow's tag holds
 * whether the list is open.
 */
package com.velvonex.sdk.ui.widget;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvonex.sdk.action.AccountAction;
import com.velvonex.sdk.database.api.CustomizeConsumer;
import com.velvonex.sdk.database.entity.Account;
import com.velvonex.sdk.event.AccountEvent;
import com.velvonex.sdk.event.EventObservable;
import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.http.Model;
import com.velvonex.sdk.iapi.RecyclerViewItemUIClickListener;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.LoginResult;
import com.velvonex.sdk.iapi.common.IAlertDialogInterface;
import com.velvonex.sdk.logic.AccountManager;
import com.velvonex.sdk.observer.EventMessage;
import com.velvonex.sdk.ui.BaseActivity;
import com.velvonex.sdk.ui.account.JapanForgetPasswordActivity;
import com.velvonex.sdk.utils.AlertDialogUtil;
import com.velvonex.sdk.utils.CacheUtil;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.StringUtil;
import com.velvonex.sdk.utils.ToastUtil;
import com.velvonex.sdk.utils.Validator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JapanAccountLoginView extends RelativeLayout implements View.OnClickListener, RecyclerViewItemUIClickListener {

    private EmailEditText         mAccount; // 账号
    private PasswordEditTextNew   mPassword; // 密码
    private Button                mLogin; // 登陆
    private ImageView             passwordEye; //密码可见图标
    /**
     * Tracks whether the password is shown. Each eye tap flips this flag and passes it to
     * mPassword.
     */
    private boolean passwordEyeClick = false; //密码眼睛可见
    //忘记密码
    private TextView mForgetPassword;
    //老帐号
    private RecyclerView mOldAccount_rv;
    //快速登陆下拉箭头(老帐号列表)
    private ImageView mShowOldAccount;
    /**
     * Holds the accounts of user types 0 and 1 read from the database. It is replaced each time a
     * query returns.
     */
    private List<Account> oldAccounts;
    private BaseActivity mBaseActivity;
    /**
     * Name of the account just deleted. showOldAccounts refills the fields when they still hold
     * this name, then resets it to empty.
     */
    private String         mDeleteAccount  = "";
    private OldAccountAdapter oldAccountAdapter;
    private Context mContext;
    private ApiCallBack<LoginResult> mApiCallBack;
    /**
     * Wraps the caller's callback, so every result first closes the progress dialog that login
     * opened.
     */
    private ApiCallBack<LoginResult> innerCallBack = new ApiCallBack<LoginResult>() {
        @Override
        public void onFinished(int statusCode, LoginResult result) {
            ((BaseActivity)getContext()).hideMyDialog();
            // Status 0 goes to the outer callback and status 1 shows the result's message as a
            // toast. Any other status only closes the dialog.
            switch (statusCode) {
                case 0:
                    mApiCallBack.onFinished(statusCode, result);
                    break;
                case 1:
                    ToastUtil.showShortToast(getContext(), result.getMessage());
                    break;
                default:

            }
        }
    };

    /**
     * Only the two-argument constructor inflates the layout and sets up the fields; this
     * constructor on its own leaves them unset.
     */
    public JapanAccountLoginView(Context context) {
        super(context);
    }

    public JapanAccountLoginView(Context context, ApiCallBack<LoginResult> callBack) {
        this(context);
        this.mContext = context;
        LayoutInflater.from(getContext()).inflate(R.layout.velvonex_japan_account_login, this);
        this.mApiCallBack = callBack;
        initVariable();
        initView();
        initListener();
        initAccount();
    }

    private void initVariable() {
        // The view's context is cast to BaseActivity here and in several other methods, so this
        // view must be created with one.
        mBaseActivity = (BaseActivity) getContext();
        mAccount = (EmailEditText) findViewById(R.id.edit_email);
        mPassword = (PasswordEditTextNew) findViewById(R.id.edit_password);
        passwordEye = (ImageView) findViewById(R.id.edit_password_eye);
        mLogin = (Button) findViewById(R.id.login);
        mForgetPassword = (TextView) findViewById(R.id.forget_password);
        mOldAccount_rv = (RecyclerView) findViewById(R.id.recycler_view);
        mShowOldAccount = (ImageView) findViewById(R.id.old_account_img);
    }

    private void initListener() {
        passwordEye.setOnClickListener(this);
        mLogin.setOnClickListener(this);
        mForgetPassword.setOnClickListener(this);
        mShowOldAccount.setOnClickListener(this);
        // The eye icon's visibility follows whatever mPassword reports through this listener.
        mPassword.setOnEyeVisibleListener(new PasswordEditTextNew.OnEyeVisibleListener() {
            @Override
            public void OnEyeVisible(boolean isVis) {
                passwordEye.setVisibility(isVis?VISIBLE:GONE);
            }
        });
    }

    private void initView() {
        // Prefills both fields from the cache. initAccount may replace these values once its query
        // returns.
        mAccount.setText(CacheUtil.getInstance().getValue("email"));
        mPassword.setText(CacheUtil.getInstance().getValue("password"));
        mPassword.setStatus(false);
        HashMap<PasswordEditTextNew.StringType, Boolean> strType = new HashMap<PasswordEditTextNew.StringType, Boolean>();
        strType.put(PasswordEditTextNew.StringType.MD5,false);
        mPassword.setUnReadableStrType(strType);
        // The tag holds whether the account list is open. Starting it as false lets
        // handleOldAccountShowing cast it to a boolean.
        mShowOldAccount.setTag(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Removes the Button's default state list animator, which exists from API 21, so
            // pressing the button triggers no elevation animation.
            mLogin.setStateListAnimator(null);
        }
        oldAccounts = new ArrayList<>();
        //recyclerView初始为隐藏状态
        mOldAccount_rv.setVisibility(GONE);
        mOldAccount_rv.setLayoutManager(new LinearLayoutManager(mBaseActivity, LinearLayoutManager.VERTICAL, false));
        // The adapter starts with the empty list. showOldAccounts later gives it fresh data
        // through updateData.
        oldAccountAdapter = new OldAccountAdapter(oldAccounts);
        mOldAccount_rv.setAdapter(oldAccountAdapter);
        mOldAccount_rv.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        // 点击事件
        oldAccountAdapter.setOnItemUIClickListener(this);
    }

    private void initAccount() {
        // Queries stored accounts whose user type is 0 or 1, the same values login sets as
        // user_type, and delivers them through the consumer.
        AccountManager.newInstance().getAccountsInDbByUserType(new String[]{"0", "1"}, new CustomizeConsumer<List<Account>>() {
            @Override
            public void accept(List<Account> accounts) throws Exception {
                // With stored accounts, the arrow is shown and the first account's name and
                // password overwrite the cached values. With none, the arrow stays invisible but
                // keeps its space. The adapter keeps its own list here, so the drop-down is filled
                // only when it is opened.
                if (accounts != null && accounts.size() > 0) {
                    mShowOldAccount.setVisibility(VISIBLE);
                    oldAccounts = accounts;
                    //设置account为第一个旧账号
                    mAccount.setText(oldAccounts.get(0).getUserName());
                    // Replaces every input filter on the password field with a 40-character limit
                    // before the stored password is set. The filter also applies to setText, so a
                    // 45-character value keeps only its first 40 characters.
                    setMaxLength(mPassword, 40);
                    mPassword.setText(oldAccounts.get(0).getPassword());
                } else {
                    mShowOldAccount.setVisibility(INVISIBLE);
                }
            }
        }, mBaseActivity);
    }

    private void toForgetPasswordActivity() {
        Bundle data = new Bundle();
        mBaseActivity.startActivityForResult(JapanForgetPasswordActivity.class, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.forget_password) {
            // Observers are notified of the forgotten-password event before the screen opens.
            EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.MEMBER_LOGIN_FORGOT, getContext()));
            toForgetPasswordActivity();
        } else if (id == R.id.login) {
            // The password first goes through StringUtil.checkInput, and login is called only when
            // that returns true.
            if (StringUtil.checkInput(mContext,mPassword.getText().toString())){
                login();
            }
        } else if (id == R.id.old_account_img) {
            handleOldAccountShowing();
        } else if (id == R.id.edit_password_eye) {
            this.passwordEyeClick = !this.passwordEyeClick;
            // The background shows the orange icon while the password is visible and the plain one
            // otherwise.
            passwordEye.setBackground(passwordEyeClick ?getResources().getDrawable(R.drawable.enable_password_orange):getResources().getDrawable(R.drawable.disable_password));
            mPassword.transformStatus(this.passwordEyeClick);
        }
    }

    private void handleOldAccountShowing() {
        // 切换下拉箭头的展开状态
        if (mShowOldAccount == null) return;
        // Flips the stored open state, and a null tag gives false. From false, the arrow turns
        // from 0 to 180 degrees and the list is queried and shown. From true, the arrow turns back
        // and the list is hidden.
        this.mShowOldAccount.setTag(mShowOldAccount.getTag() != null && !(boolean) mShowOldAccount.getTag());
        revertView(mShowOldAccount, (boolean) mShowOldAccount.getTag());
        showOldAccounts((boolean) mShowOldAccount.getTag());
    }

    /**
     * 登录
     */
    private void login() {
        // Nothing is sent and no dialog opens unless both fields are non-empty.
        if (!verifyInput()) return;

        // 隐藏软盘
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(mAccount.getWindowToken(), 0);

        // 显示对话框
        ((BaseActivity)getContext()).showMyDialog(R.string.velvonex_login_process);

        // 访问接口
        Model model = new Model(getContext());
        // Text that passes email validation is sent with user_from "email" and type 0. Anything
        // else is sent as "tourist" with type 1.
        if (Validator.validateEmail(mAccount.getText().toString())) {
            model.getUser().setUser_from("email");
            model.getUser().setUser_type(0);
        }else{
            model.getUser().setUser_from("tourist");
            model.getUser().setUser_type(1);
        }
        // The same trimmed account text fills nick name, user name and email. The trimmed password
        // goes through StringUtil.generatePassword before it is set.
        model.getUser().setNick_name(mAccount.getText().toString().trim());
        model.getUser().setUser_name(mAccount.getText().toString().trim());
        model.getUser().setEmail(mAccount.getText().toString().trim());
        model.getUser().setPassword(StringUtil.generatePassword(mPassword.getText().toString().trim()));
        // The result arrives in innerCallBack, which closes the dialog opened above.
        AccountAction.getInstance().login(getContext(), model, 1, innerCallBack);

    }

    /**
     * 验证用户的输入
     */
    private boolean verifyInput() {
        // Only checks for zero length, without trimming, so a field holding only spaces passes.
        if (mAccount.getText().toString().isEmpty()) {
            ToastUtil.showLongToast(getContext(), R.string.velvonex_email_null_limit);
            return false;
        }
        if (mPassword.getText().toString().isEmpty()) {
            ToastUtil.showLongToast(getContext(), R.string.velvonex_password_null_limit);
            return false;
        }

        return true;
    }

    /**
     * 显示最近登录过的账号信息
     */
    private void showOldAccounts(boolean flag) {
        if (flag) {
            // Each opening queries the database again, so deletions show up in the list. A null
            // result becomes an empty list.
            AccountManager.newInstance().getAccountsInDbByUserType(new String[]{"0", "1"}, new CustomizeConsumer<List<Account>>() {
                @Override
                public void accept(List<Account> accounts) {
                    oldAccounts = accounts == null ?new ArrayList<Account>(): accounts;
                    oldAccountAdapter.updateData(oldAccounts);
                    if (oldAccounts.size() > 0) {
                        // The fields are refilled from the first account only when the account
                        // field is blank or still holds the account just deleted, so a name the
                        // user typed is kept. For example, after the shown account is deleted, the
                        // fields switch to the first account left and mDeleteAccount is cleared.
                        if (TextUtils.isEmpty(mAccount.getText().toString().trim()) || TextUtils.equals(mAccount.getText().toString().trim(), mDeleteAccount)) {
                            mAccount.setText(oldAccounts.get(0).getUserName());
                            mPassword.setText(oldAccounts.get(0).getPassword());
                            mDeleteAccount = "";
                        }
                        //显示老帐号列表
                        mOldAccount_rv.setVisibility(VISIBLE);
                    } else {
                        // With no stored accounts, the open state is reset to false, the arrow
                        // turns back, and both the arrow and the list are hidden.
                        mShowOldAccount.setTag(false);
                        revertView(mShowOldAccount, (boolean) mShowOldAccount.getTag());
                        mShowOldAccount.setVisibility(INVISIBLE);
                        mOldAccount_rv.setVisibility(GONE);
                    }
                }
            }, mBaseActivity);
        } else {
            mOldAccount_rv.setVisibility(GONE);
        }
    }

    // Recycler view 中条目点击
    @Override
    public void recyclerViewUIOnClick(View v, Object... obj) {
        // The adapter passes the clicked Account as the first extra argument.
        final Account account = (Account) obj[0];
        int id = v.getId();
        if (id == R.id.account_text) {
            mAccount.setText(account.getUserName());
            setMaxLength(mPassword, 40);
            mPassword.setText(account.getPassword());
            // The list is open whenever an item can be tapped, so this call toggles it closed and
            // turns the arrow back.
            handleOldAccountShowing();
        } else if (id == R.id.delete_img) { // 删除按钮
            AlertDialogUtil.showConfirmDialog((Activity) getContext(), new IAlertDialogInterface() {
                @Override
                public void onButtonClick(int which) {
                    // Button index 0 starts the deletion; any other index does nothing.
                    switch (which) {
                        case 0:
                            deleteAccount(account == null ? new Account() : account);
                            break;
                        default:
                            break;
                    }
                }
            }, null, mContext.getResources().getString(R.string.velvonex_delete_account_make_sure),
                    mContext.getResources().getString(R.string.velvonex_yes_text),
                    mContext.getResources().getString(R.string.velvonex_no_text),
                    mContext.getResources().getDrawable(R.drawable.velvonex_button_orange),
                    mContext.getResources().getDrawable(R.drawable.velvonex_button_white)
            );
        }
    }

    /**
     * setFilters replaces all existing filters rather than adding to them.
     */
    private void setMaxLength(EditText editText, int length) {
        InputFilter[] inputFilter = {new InputFilter.LengthFilter(length)};
        editText.setFilters(inputFilter);
    }
    private void deleteAccount(final Account account) {
        Log.d("deleteAccount == " + account.getUserName());
        // Recorded before the database call, so the refresh after a successful delete can tell
        // that the fields show a removed account.
        mDeleteAccount = account.getUserName();
        AccountManager.newInstance().deleteAccountInDb(account, new CustomizeConsumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) {
                // On success the list is queried again and redrawn; on failure only a log line is
                // written.
                if (aBoolean) {
                    Log.d("deleteAccount == success");
                    showOldAccounts(true);
                } else {
                    Log.d("deleteAccount == fail");
                }
            }
        }, mBaseActivity);
    }

    private void revertView(View view, boolean flag) {
        // Putting the pivot at the centre, using integer halves of width and height, makes the
        // arrow spin in place.
        view.setPivotX(view.getWidth() / 2);
        view.setPivotY(view.getHeight() / 2);

        ObjectAnimator objectAnimator;
        // Each run starts from a fixed angle: 0 to 180 degrees when opening and 180 back to 0 when
        // closing, over 100 milliseconds.
        if (flag) {
            objectAnimator = ObjectAnimator.ofFloat(view, "rotation", 0f, 180f);
        } else {
            objectAnimator = ObjectAnimator.ofFloat(view, "rotation", 180f, 0f);
        }
        objectAnimator.setDuration(100);
        objectAnimator.start();
    }


}
