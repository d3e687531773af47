/*
 * Shows one of two raw-text documents in a TextView, chosen by booleans in the Bundle stored under
 * "action_params". A true "from_index_protocol" loads the user agreement, and anything else loads
 * the privacy policy. initIntent must run before initView, which reads those flags. The back
 * button opens another protocol screen: HanwenIndexProtocolPortActivity, loaded by class name,
 * when "index_hanwen" is set, otherwise IndexProtocolPortActivity through BaseActivity.
 */
package com.velvonex.sdk.ui.account;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.ui.BaseActivity;
import com.velvonex.sdk.utils.FileUtils;

public class UserProtocolActivity extends BaseActivity
        implements View.OnClickListener {

    private TextView titleTv;
    private RelativeLayout back;
    private TextView mProtocolText;
    private boolean isUserProtocol;
    private boolean isHanwen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.velvonex_user_protocol_activity);
        initIntent();
        initVariable();
        initListener();
        initView();
    }


    private void initIntent() {
        Bundle bundle = getIntent().getBundleExtra("action_params");
        // Requires the Bundle extra; if it is absent getBundleExtra returns null and this line
        // throws during onCreate.
        boolean fromIndexProtocol = bundle.getBoolean("from_index_protocol", false);
        if (fromIndexProtocol) {
            isUserProtocol = true;
        }
        boolean hanwen = bundle.getBoolean("index_hanwen", false);
        if (hanwen) {
            isHanwen = true;
        }
    }

    @Override
    public void initVariable() {
        titleTv = (TextView) findViewById(R.id.title_tv);
        back = (RelativeLayout) findViewById(R.id.back);
        mProtocolText = (TextView) findViewById(R.id.left_protocol_text);

    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
    }

    @Override
    public void initView() {
        if (isUserProtocol) {
            titleTv.setText(R.string.velvonex_user_agreement_title);
            FileUtils.getRawTextToView(this, R.raw.velvonex_left_protocol, mProtocolText);
        } else {
            titleTv.setText(R.string.velvonex_privacy_policy_title);
            FileUtils.getRawTextToView(this, R.raw.velvonex_right_protocol, mProtocolText);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            // The animation flag is set only above API 20; older versions get the zero-duration
            // transition further down.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                setHasAnimtion(true);
            }
            if (isHanwen) {
                try {
                    Intent intent = new Intent();
                    // The class is resolved by name, so if it cannot be loaded the exception is
                    // caught and this screen stays open.
                    Class<?> hanwenProtocol = Class.forName("com.velvonex.sdk.ui.account.HanwenIndexProtocolPortActivity");
                    intent.setClass(this, hanwenProtocol);
                    startActivity(intent);
                    finish();
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                        overridePendingTransition(0, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // The non-Hanwen path passes an empty Bundle and does not call finish here.
                startActivityForResult(IndexProtocolPortActivity.class, new Bundle());
            }

        }
    }

    @Override
    public <T> void handlerResult(int statusCode, T value) {
        super.handlerResult(statusCode, value);
    }

}
