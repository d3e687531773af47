/*
 * Exit action that shows the SDK exit UI and reports the outcome as an ExitResult.
 */
package com.velvonex.sdk.iapi.account;

import com.velvonex.sdk.iapi.IAction;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.ExitResult;

public interface IExitAction extends IAction {

    /**
     * invoke exit SDK UI
     */
    void invokeExitUI(ApiCallBack<ExitResult> apiCallBack);
}
