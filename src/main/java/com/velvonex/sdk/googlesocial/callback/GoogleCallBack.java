package com.velvonex.sdk.googlesocial.callback;

/**
 * Generic result callback: code tells the outcome and results carries data of type T.
 */
public interface GoogleCallBack<T> {
    /**
     * invoke callback
     *
     * @param code    result code
     * @param results result data
     */
    void onFinished(int code, T results);
}
