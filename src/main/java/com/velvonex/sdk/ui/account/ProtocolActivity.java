/*
 * Shows a protocol text loaded from a raw resource and, on leaving, reopens the login and register
 * UI through a class named in configuration. The back button and the back key both go through
 * onBackPressed. onBackPressed stores this class's name in the cache, starts the login UI by
 * reflection and then finishes.
 */
package com.velvonex.sdk.ui.account;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvonex.sdk.configuration.ActionClassConfiguration;
import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.ui.BaseActivity;
import com.velvonex.sdk.utils.CacheUtil;
import com.velvonex.sdk.utils.FileUtils;
import com.velvonex.sdk.utils.Log;

import java.lang.reflect.Method;

/**
 * ProtocolActivity
 */
public class ProtocolActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBack;
    private TextView mProtocolTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.velvonex_protocol);
        initVariable();
        initView();
        initListener();
    }

    @Override
    public void initVariable() {
        mBack = findViewById(R.id.back);
        mProtocolTextView = findViewById(R.id.protocol_text);
        // The text is loaded into the view here during initVariable; initView is left empty.
        FileUtils.getRawTextToView(this, R.raw.velvonex_right_protocol, mProtocolTextView);
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
    }

    @Override
    public void initView() {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Stores this class name under "FROM_PROTOCOL_ACTIVITY"; JapanLoginActivity later resets
        // the key to an empty string.
        CacheUtil.getInstance().setValue("FROM_PROTOCOL_ACTIVITY", ProtocolActivity.class.getName());
        toAccountLoginAndRegistActivity();
        finish();
    }

    private void toAccountLoginAndRegistActivity() {
        // Reads the target class name from the "accountAction" configuration property.
        String className = ActionClassConfiguration.newInstance().getProperties().getProperty
                ("accountAction");
        try {
            // Expects a class with a static no-argument getInstance and a public no-argument
            // invokeLoginAndRegisterUI. Any failure, including a missing property that makes
            // Class.forName throw, is logged and the activity still finishes.
            Class<?> clz = Class.forName(className);
            Method method = clz.getDeclaredMethod("getInstance");
            Object object = method.invoke(null);
            method = clz.getMethod("invokeLoginAndRegisterUI");
            method.invoke(object);
        } catch (Exception e) {
            Log.e("toAccountLoginAndRegistActivity error " + e);
            e.printStackTrace();
        }
    }
}
