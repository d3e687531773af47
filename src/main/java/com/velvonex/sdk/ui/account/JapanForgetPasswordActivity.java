/*
 * Shows a password-recovery tip screen whose HTML text first comes from a string resource and is
 * then updated with a support email fetched from the server. onCreate binds the views, wires back
 * and close, renders the tip, and then starts the email request. The request's callback rewrites
 * the same TextView, so initView has to run before getServiceEmail or the fetched text could be
 * overwritten. Close and a finished login both return a result Intent carrying the same four
 * extras and then finish, while back opens the login screen instead.
 */
package com.velvonex.sdk.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvonex.sdk.bean.LoginFrom;
import com.velvonex.sdk.database.entity.Account;
import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.http.VelvonexHttpHelper;
import com.velvonex.sdk.http.Model;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.LoginResult;
import com.velvonex.sdk.ui.BaseActivity;
import com.velvonex.sdk.utils.Log;

import org.json.JSONObject;

public class JapanForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvContent;
    private RelativeLayout mBack;
    private RelativeLayout mClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.velvonex_japan_account_forget_password);

        initVariable();
        initListener();
        initView();

        getServiceEmail();
    }

    @Override
    public void initVariable() {
        tvContent = findViewById(R.id.tv_content);
        mBack = findViewById(R.id.back);
        mClose = findViewById(R.id.close);
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mClose.setOnClickListener(this);

    }

    @Override
    public void initView() {
        // Renders the tip with its placeholder email text in place; getServiceEmail later swaps
        // that placeholder for the server's address.
        tvContent.setText(Html.fromHtml(getResources().getString(R.string.velvonex_ja_forget_psw_tip)));
    }

    @Override
    public <T> void handlerResult(int status, T loginResult) {
        // Packs a finished login into the result Intent with its status, the auto-login dialog
        // enabled and a switch-login origin, then closes; the cast assumes callers pass a
        // LoginResult.
        LoginResult result = (LoginResult) loginResult;
        Intent intent = new Intent();
        intent.putExtra("user_info", result);
        intent.putExtra("status_code", status);
        intent.putExtra("show_auto_login_dialog", true);
        intent.putExtra("login_from", new LoginFrom(LoginFrom.SWITCH_LOGIN));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.close) {
            Intent intent = new Intent();
            // Close reports a "close" result with status code 2 and an empty Account, and turns
            // off the auto-login dialog, so the caller can tell a dismissal apart from a login.
            intent.putExtra("user_info", new LoginResult(new Account(), "close"));
            intent.putExtra("status_code", 2);
            intent.putExtra("show_auto_login_dialog", false);
            intent.putExtra("login_from", new LoginFrom(LoginFrom.SWITCH_LOGIN));
            setResult(RESULT_OK, intent);
            finish();
        } else if (id == R.id.back) {
            back();
        }
    }


    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Opens JapanLoginActivity with an empty Bundle rather than finishing, so both the back key
     * and the back button lead to the login screen.
     */
    private void back() {
        startActivityForResult(JapanLoginActivity.class, new Bundle());
    }

    /**
     * 获取邮件
     */
    public void getServiceEmail() {
        VelvonexHttpHelper.getServiceEmail(this, new Model(this), new ApiCallBack<JSONObject>() {
            @Override
            public void onFinished(int status, JSONObject data) {
                // Only status 0 updates the text; any other status keeps the resource tip that
                // initView rendered.
                if (status == 0) {
                    try {
                        String email = data.getJSONObject("content").getString("email");
                        // String.replace swaps every occurrence of the placeholder resource string
                        // for the fetched email, so a tip that holds the placeholder twice gets
                        // the address in both places.
                        String text = getResources().getString(R.string.velvonex_ja_forget_psw_tip).replace(getResources().getString(R.string.velvonex_account_destory_email), email);
                        tvContent.setText(Html.fromHtml(text));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("getServiceEmail error" + e);
                    }
                }
            }
        });
    }
}
