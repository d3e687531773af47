/*
 * Shows the SDK's exit screen and returns its outcome to the game. invokeExitUI keeps the callback
 * and starts ExitActivity for result with request code 1002 from the game context, which must be
 * an Activity. When that result reaches onActivityResult, only RESULT_OK with data calls the
 * callback. It passes the "status_code" extra, which defaults to 15, with an empty ExitResult. A
 * later invokeExitUI replaces the stored callback.
 */
package com.velvonex.sdk.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velvonex.sdk.iapi.account.IExitAction;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.ExitResult;
import com.velvonex.sdk.ui.account.ExitActivity;
import com.velvonex.sdk.utils.Log;

public class ExitAction implements IExitAction {

    public static final int EXIT_REQUEST_CODE = 1002;
    private static ExitAction mInstance = null;
    private Context mGameContext;
    private ApiCallBack<ExitResult> mExitCallBack;

    @Override
    public void setGameContext(Context context) {
        // Each call replaces the stored context.
        mGameContext = context;
    }

    @Override
    public Context getGameContext() {
        return mGameContext;
    }

    private ExitAction() {

    }

    public static ExitAction getInstance() {
        if (mInstance == null) {
            mInstance = new ExitAction();
        }
        return mInstance;
    }

    @Override
    public int getActionRequestCode() {
        return EXIT_REQUEST_CODE;
    }

    @Override
    public boolean isHandleActivityResult(int request) {
        return request == EXIT_REQUEST_CODE;
    }

    private void handlerResult(int code, ExitResult rs) {
        if (mExitCallBack != null) {
            mExitCallBack.onFinished(code, rs);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("ExitAction onActivityResult, requestCode = " + requestCode + ", resultCode = " + resultCode);
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // A result with no status code is reported as 15.
                int code = data.getIntExtra("status_code", 15);
                ExitResult rs = new ExitResult();
                handlerResult(code, rs);
            }

        }
    }

    @Override
    public void invokeExitUI(ApiCallBack<ExitResult> callback) {
        // Stored before the screen starts because it is only called once the result comes back.
        mExitCallBack = callback;

        Intent intent = new Intent();
        intent.putExtra("action_params", new Bundle());
        intent.setClass(mGameContext, ExitActivity.class);
        ((Activity) mGameContext).startActivityForResult(intent, EXIT_REQUEST_CODE);
        ((Activity) mGameContext).overridePendingTransition(0, 0);
    }
}
