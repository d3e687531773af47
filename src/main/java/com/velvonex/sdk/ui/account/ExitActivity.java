/*
 * Shows an exit confirmation and reports the user's choice to the caller as a result. Both buttons
 * and the back key go through handlerResult. It stores a status code under status_code, sets
 * RESULT_OK and finishes.
 */
package com.velvonex.sdk.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.ui.BaseActivity;

/**
 * Displays the exit dialog.
 */
public class ExitActivity extends BaseActivity implements View.OnClickListener {
    private Button mExit;
    private Button mCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.velvonex_exit);
        initVariable();
        initView();
        initListener();
    }

    @Override
    public void initVariable() {
        mExit = findViewById(R.id.exit_confirm);
        mCancel = findViewById(R.id.exit_cancel);
    }

    @Override
    public void initListener() {
        mExit.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    @Override
    public void initView() {
    }

    @Override
    public <T> void handlerResult(int statusCode, T object) {
        // The result code is always RESULT_OK, so callers must read status_code to tell exit (14)
        // from cancel (15).
        Intent intent = new Intent();
        intent.putExtra("status_code", statusCode);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Compares against the buttons' own ids, so any other view routed here does nothing.
        if (id == mExit.getId()) {
            // 14: exit the game
            handlerResult(14, null);
        } else if (id == mCancel.getId()) {
            // 15: cancel exiting
            handlerResult(15, null);
        }
    }

    @Override
    public void onBackPressed() {
        // The back key counts as cancel and reports 15, so dismissing never exits.
        handlerResult(15, null);
    }
}
