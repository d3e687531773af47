package com.velvonex.sdk.iapi.callback;

/**
 * Result callback of the SDK jobs: code tells the outcome and result carries its data.
 */
public interface ApiCallBack<T> {
    /**
     * T is chosen per job; code tells how to read result.
     */
    void onFinished(int code, T result);
}
