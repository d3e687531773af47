// Stand-in for the Facebook SDK's dialog base: show() answers the registered callback on the main
// looper, with success when a Facebook user is signed in (AccessToken set) and cancel otherwise.
package com.facebook.internal;

import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

public abstract class FacebookDialogBase<CONTENT, RESULT> {
    private FacebookCallback<RESULT> callback;

    /**
     * Keeps only the callback; the manager and request code go unused, unlike the SDK.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<RESULT> callback, int requestCode) {
        this.callback = callback;
    }

    public void show(final CONTENT content) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (AccessToken.getCurrentAccessToken() != null) {
                    callback.onSuccess(resultOf(content));
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    protected abstract RESULT resultOf(CONTENT content);
}
