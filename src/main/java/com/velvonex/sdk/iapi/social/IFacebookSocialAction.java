/*
 * Declares the Facebook social contract of the SDK: the activity-result and game-context methods
 * inherited from IAction, plus friend invitation, invitable-friend lookup, link sharing, request
 * deletion and a social dialog. The asynchronous operations report through an ApiCallBack carrying
 * a FacebookResult. deleteRequestId, getInviterUid and getTargetUrlFromInboundIntent return
 * nothing and take no callback.
 */
package com.velvonex.sdk.iapi.social;

import android.content.Context;
import android.content.Intent;

import com.velvonex.sdk.bean.RoleInfo;
import com.velvonex.sdk.iapi.IAction;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.FacebookResult;

import java.util.ArrayList;

public interface IFacebookSocialAction extends IAction {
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

    void inviteFriend(String title,
                      String message,
                      ArrayList<String> inviteUserList,
                      ApiCallBack<FacebookResult> resultApiCallBack);

    void getInvitableFriends(ApiCallBack<FacebookResult> resultApiCallBack);

    void share(String url, ApiCallBack<FacebookResult> resultApiCallBack);

    void deleteRequestId(String requestId, String userFbId);

    void getInviterUid(RoleInfo roleInfo);

    void getTargetUrlFromInboundIntent();

    void showFacebookSocialDialog(RoleInfo roleInfo, ApiCallBack<FacebookResult> resultApiCallBack);

    /**
     * Deprecated overload that also takes a title, message and image; the url-only share declared
     * above takes the same callback type.
     */
    @ Deprecated
    void share(String title,
               String message,
               String url,
               String img,
               ApiCallBack<FacebookResult> resultApiCallBack);

    @Deprecated
    void invite(String title, String message);
}
