/*
 * Declares the Twitter sharing contract: the IAction activity-result and game-context methods plus
 * two shareTwitter overloads that report a TwitterResult through an ApiCallBack.
 */
package com.velvonex.sdk.iapi.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.velvonex.sdk.iapi.IAction;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.TwitterResult;

public interface ITwitterSocialAction extends IAction {
    @Override
    int getActionRequestCode();

    @Override
    Context getGameContext();

    @Override
    boolean isHandleActivityResult(int requestCode);

    @Override
    void onActivityResult(int requestCode, int resultCode, Intent data);

    @Override
    void setGameContext(Context context);

    void shareTwitter(Activity activity, ApiCallBack<TwitterResult> callback);

    /**
     * Unlike the two-argument overload, the caller supplies the text, url and a type string, and
     * passes the content as a plain Object.
     */
    void shareTwitter(Activity activity,
                      String text,
                      String url,
                      String type,
                      Object shareContent,
                      ApiCallBack<TwitterResult> summaryCallback);
}
