/*
 * Shows an HTML tip text on a closable screen, loading it from a string resource and then updating
 * it with a support email fetched from the server. onCreate binds the views, wires close, renders
 * the resource text, and then starts the request, whose callback rewrites the same TextView. Close
 * and back both just finish without setting a result; handlerResult is the only place that builds
 * a result Intent.
 */
package com.velvonex.sdk.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvonex.sdk.bean.LoginFrom;
import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.http.VelvonexHttpHelper;
import com.velvonex.sdk.http.Model;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.LoginResult;
import com.velvonex.sdk.ui.BaseActivity;
import com.velvonex.sdk.utils.Log;

import org.json.JSONObject;

public class JapanUseProtocolActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvContent;
    private ImageView mClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.velvonex_japan_use_protol);
        initVariable();
        initListener();
        initView();
        getServiceEmail();
    }

    @Override
    public void initVariable() {
        tvContent = findViewById(R.id.tv_content);
        mClose = findViewById(R.id.close);
    }

    @Override
    public void initListener() {
        mClose.setOnClickListener(this);
    }

    @Override
    public void initView() {
        // Renders the same tip resource as the forget-password screen, placeholder email included,
        // until the request completes.
        tvContent.setText(Html.fromHtml(getResources().getString(R.string.velvonex_ja_forget_psw_tip)));
    }

    @Override
    public <T> void handlerResult(int status, T loginResult) {
        // Reports a login with its status, the auto-login dialog enabled and a switch-login
        // origin, then finishes; the cast assumes a LoginResult.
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
            // Finishes without calling setResult, so a caller waiting for a result gets
            // RESULT_CANCELED with no data.
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * 获取邮件
     */
    public void getServiceEmail() {
        VelvonexHttpHelper.getServiceEmail(this, new Model(this), new ApiCallBack<JSONObject>() {
            @Override
            public void onFinished(int status, JSONObject data) {
                // A non-zero status leaves the resource text unchanged.
                if (status == 0) {
                    try {
                        String email = data.getJSONObject("content").getString("email");
                        // Every occurrence of the placeholder resource string is replaced by the
                        // fetched email before the text is parsed as HTML.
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
