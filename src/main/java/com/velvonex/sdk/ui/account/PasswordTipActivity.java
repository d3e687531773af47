/*
 * Shows a forgot-password hint and sends the user onward, carrying the caller's login origin
 * through each step. initVariable reads the origin from the "action_params" bundle. It is copied
 * into the Bundle for ForgetPasswordActivity on commit and into the Bundle for
 * AccountLoginAndRegistActivity on back. handlerResult returns a login result with that same
 * origin and finishes.
 */
package com.velvonex.sdk.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvonex.sdk.bean.LoginFrom;
import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.iapi.callback.LoginResult;
import com.velvonex.sdk.ui.BaseActivity;

public class PasswordTipActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTip;
    private RelativeLayout mBack;
    private Button emailPassword;
    private LoginFrom loginFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.velvonex_password_tip);

        initVariable();
        initListener();
        initView();
    }

    @Override
    public void initVariable() {
        // Needs the launching Intent to carry an "action_params" bundle; without one,
        // getBundleExtra returns null and this chained call throws.
        loginFrom = (LoginFrom) getIntent().getBundleExtra("action_params").getSerializable("login_from");
        mBack = findViewById(R.id.back);
        mTip = findViewById(R.id.text_1);
        emailPassword = findViewById(R.id.commit);
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        emailPassword.setOnClickListener(this);
        // The hint is set here rather than in the empty initView, parsed as HTML from the string
        // resource.
        mTip.setText(Html.fromHtml(getResources().getString(R.string.velvonex_forgot_tip)));
    }

    @Override
    public void initView() {
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back) {
            back();
        } else if (id == R.id.commit) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("login_from", loginFrom);
            // Passes the origin on, so the reset screen receives the same value this screen was
            // launched with.
            startActivityForResult(ForgetPasswordActivity.class, bundle);
        }
    }

    @Override
    public void onBackPressed() {
       back();
    }

    /**
     * Opens the login and register screen instead of finishing; both the back button and the back
     * key use it.
     */
    private void back() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("login_from", loginFrom);
        startActivityForResult(AccountLoginAndRegistActivity.class, bundle);
    }

    @Override
    public <T> void handlerResult(int status, T loginResult) {
        // Returns the login result with its status, the auto-login dialog enabled and the origin
        // read at startup, then finishes.
        LoginResult result = (LoginResult) loginResult;
        Intent intent = new Intent();
        intent.putExtra("user_info", result);
        intent.putExtra("status_code", status);
        intent.putExtra("show_auto_login_dialog", true);
        intent.putExtra("login_from", loginFrom);
        setResult(RESULT_OK, intent);
        finish();
    }
}
