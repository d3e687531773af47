/*
 * Contract for SDK actions: each keeps a game Context and, through isHandleActivityResult, reports
 * which request codes it accepts before onActivityResult is forwarded.
 */
package com.velvonex.sdk.iapi;

import android.content.Context;
import android.content.Intent;

public interface IAction {

    Context getGameContext();

    void setGameContext(Context context);

    /**
     * 处理自己 mRequestCode 相关回调
     */
    boolean isHandleActivityResult(int requestCode);

    /**
     * 获取第三方某些平台为回调成功而定义的 requestCode
     */
    int getActionRequestCode();

    /**
     * onActivityResult 回调
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
