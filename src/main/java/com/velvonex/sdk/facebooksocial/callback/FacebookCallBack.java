/*
 * Callback that receives an int result code and typed data when an operation finishes.
 */
package com.velvonex.sdk.facebooksocial.callback;

public interface FacebookCallBack<T> {
    void onFinished(int code, T data);
}
