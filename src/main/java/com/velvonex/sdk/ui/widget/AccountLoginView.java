package com.velvonex.sdk.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.velvonex.sdk.event.AccountEvent;
import com.velvonex.sdk.event.EventObservable;
import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.LoginResult;
import com.velvonex.sdk.observer.EventMessage;
import com.velvonex.sdk.ui.account.AccountLoginAndRegistActivity;
import com.velvonex.sdk.ui.account.PasswordTipActivity;
import com.velvonex.sdk.utils.CacheUtil;

/**
 * Sign-in page of AccountLoginAndRegistActivity: the form of JapanAccountLoginView (stored
 * accounts, sign-in through AccountAction, status 0 to the host), with the forgotten-password flow
 * of PasswordTipActivity and a link that asks the host for the register page (status 27).
 */
public class AccountLoginView extends JapanAccountLoginView {

    private ApiCallBack<LoginResult> mHostCallBack;

    public AccountLoginView(Context context, ApiCallBack<LoginResult> callBack) {
        super(context, callBack);
        mHostCallBack = callBack;
        LayoutInflater.from(context).inflate(R.layout.velvonex_account_login_regist, this);
        // The register link is wired here; other clicks go through this onClick to the parent.
        findViewById(R.id.goto_account_regist).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.forget_password) {
            // Analytics event, sent before the page is left.
            EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.MEMBER_LOGIN_FORGOT, getContext()));
            // Typed input is kept for the way back; the host clears it when it is left.
            CacheUtil.getInstance().setValue("email", ((EditText) findViewById(R.id.edit_email)).getText().toString().trim());
            CacheUtil.getInstance().setValue("password", ((EditText) findViewById(R.id.edit_password)).getText().toString().trim());
            // Works only inside AccountLoginAndRegistActivity; any other context throws
            // ClassCastException.
            AccountLoginAndRegistActivity host = (AccountLoginAndRegistActivity) getContext();
            Bundle data = new Bundle();
            // Hands the sign-in origin on to the password flow.
            data.putSerializable("login_from", host.getLoginFrom());
            host.startActivityForResult(PasswordTipActivity.class, data);
        } else if (id == R.id.goto_account_regist) {
            // 27 asks the host to switch to the register page; no result object comes with it.
            mHostCallBack.onFinished(27, null);
        } else {
            // All other buttons belong to the parent's sign-in form.
            super.onClick(v);
        }
    }
}
