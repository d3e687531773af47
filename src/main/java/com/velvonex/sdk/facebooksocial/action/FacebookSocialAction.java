/*
 * Wraps the Facebook SDK's social features for the game: app invites, link sharing, game requests,
 * reading and clearing incoming app requests, and a like/login dialog. A single lazily created
 * instance holds the game Context set through setGameContext, one CallbackManager that
 * initFacebook creates on first use, and the request id that getTargetUrlFromInboundIntent takes
 * from the launch intent for getInviterUid to consume. The dialog methods register their callbacks
 * under FACEBOOK_SOCIAL_REQUEST_CODE. The host forwards activity results to onActivityResult,
 * which routes them to the CallbackManager, to the RootViewDialog's login, or to the like
 * handling. Outcomes reach callers as numeric codes through ApiCallBack.
 */
package com.velvonex.sdk.facebooksocial.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import bolts.AppLinks;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.velvonex.sdk.bean.RoleInfo;
import com.velvonex.sdk.common.ErrorInfo;
import com.velvonex.sdk.database.entity.Account;
import com.velvonex.sdk.facebooksocial.R;
import com.velvonex.sdk.facebooksocial.event.Event;
import com.velvonex.sdk.facebooksocial.event.EventObservable;
import com.velvonex.sdk.facebooksocial.util.Log;
import com.velvonex.sdk.facebooksocial.wiget.RootViewDialog;
import com.velvonex.sdk.http.VelvonexHttpHelper;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.FacebookResult;
import com.velvonex.sdk.iapi.social.IFacebookSocialAction;
import com.velvonex.sdk.logic.AccountManager;
import com.velvonex.sdk.observer.EventMessage;
import com.velvonex.sdk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookSocialAction implements IFacebookSocialAction {
    /**
     * Created by showFacebookSocialDialog; onActivityResult uses it for login and like results, so
     * those branches need that dialog to have been shown first.
     */
    private RootViewDialog rootViewDialog;
    private static FacebookSocialAction mInstance;
    private CallbackManager mCallbackManager;
    public static final int FACEBOOK_SOCIAL_REQUEST_CODE = 1;
    /**
     * invite, share, inviteFriend and getTargetUrlFromInboundIntent cast this to Activity, so it
     * must be an Activity set through setGameContext before any of them runs.
     */
    private Context mContext;

    private RoleInfo mRoleInfo;
    /**
     * Id of the first app request named in the launch link; set by getTargetUrlFromInboundIntent
     * and cleared by getInviterUid once it has been looked up.
     */
    private String requestId;

    private FacebookSocialAction() { }

    /**
     * Creates the instance on the first call and returns the same one afterwards, so the context,
     * callback manager and request id are shared by all callers.
     */
    public static FacebookSocialAction getInstance() {
        if(mInstance == null) {
            mInstance = new FacebookSocialAction();
        }

        return mInstance;
    }


    private void initFacebook() {
        //Check if sdk is initialized first,and initialize it
        if(!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(mContext);
        }

        // The manager is made once and reused by every dialog, so a single manager receives all
        // results forwarded under FACEBOOK_SOCIAL_REQUEST_CODE.
        if(mCallbackManager == null) {
            mCallbackManager = CallbackManager.Factory.create();
        }
    }

    /**
     *  Invite friends to the game via the app invite dialog
     * @param url target game's AppLinkUrl
     * @param imageUri Image to be displayed when suggesting game to friends
     */
    @Override
    public void invite(String url, String imageUri) {
        // When the invite dialog can't be shown, only a log line is written. In either case the
        // caller gets no result, because this method takes no callback.
        if(AppInviteDialog.canShow()) {
            Log.d("FacebookSocialAction invite");
            initFacebook();
            AppInviteContent.Builder content = new AppInviteContent.Builder().setApplinkUrl(url);
            if(imageUri != null && !imageUri.equals("")) {
                content.setPreviewImageUrl(imageUri);
            }

            // The registered callback only logs success, cancel and error.
            AppInviteDialog appInviteDialog = new AppInviteDialog((Activity) mContext);
            appInviteDialog.registerCallback(mCallbackManager, new FacebookCallback<AppInviteDialog.Result>() {
                @Override
                public void onSuccess(AppInviteDialog.Result result) {
                    Log.d("FacebookSocialAction invite onSuccess");
                }

                @Override
                public void onCancel() {
                    Log.d("FacebookSocialAction invite onCancel");
                }

                @Override
                public void onError(FacebookException error) {
                    Log.d("FacebookSocialAction invite onError:" + error.getMessage());
                }
            }, FACEBOOK_SOCIAL_REQUEST_CODE);

            appInviteDialog.show(content.build());
        } else {
            Log.d("FacebookSocialAction AppInviteDialog can not show");
        }
    }

    /**
     * Share a link through the share dialog.
     * The callback is registered so that onActivityResult can return the result.
     * @param contentUrl LInk url
     */
    @Override
    public void share(final String title, final String contentUrl, String description, String imageUrl, final ApiCallBack<FacebookResult> apiCallBack) {
        // A null or empty URL is rejected with 302 before any dialog work is done; the same code
        // is used for dialog errors and for an unavailable dialog.
        if(contentUrl == null || contentUrl.equals("")) {
            apiCallBack.onFinished(302, new FacebookResult(ErrorInfo.errorInfoToJsonObject(new ErrorInfo("contentUrl 不能为空"))));
            return;
        }

        // Codes sent to the caller are 300 on success, 301 on cancel and 302 on error. When the
        // dialog can't be shown, the caller also gets 302, but with a null result.
        if(ShareDialog.canShow(ShareLinkContent.class)) {
            initFacebook();
            ShareDialog shareDialog = new ShareDialog((Activity) mContext);
            shareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
//                    call back with script
                    Log.d("FacebookSocialAction share onSuccess");
                    apiCallBack.onFinished(300, null);
                }

                @Override
                public void onCancel() {
                    Log.d("FacebookSocialAction share onCancel");
                    apiCallBack.onFinished(301, null);
                }

                @Override
                public void onError(FacebookException error) {
                    error.printStackTrace();
                    Log.d("FacebookSocialAction share onError");
                    apiCallBack.onFinished(302, new FacebookResult(ErrorInfo.errorInfoToJsonObject(new ErrorInfo("contentUrl 不能为空"))));
                }
            }, FACEBOOK_SOCIAL_REQUEST_CODE);

            // Title, description and image are set only when they are non-empty, so passing null
            // or an empty string leaves them unset on the content.
            ShareLinkContent.Builder linkContent = new ShareLinkContent.Builder();
            linkContent.setContentUrl(Uri.parse(contentUrl));
            if(title != null && !title.equals("")) {
                linkContent.setContentTitle(title);
            }
            if(description != null && !description.equals("")) {
                linkContent.setContentDescription(description);
            }
            if(imageUrl != null && !imageUrl.equals("")) {
                linkContent.setImageUrl(Uri.parse(imageUrl));
            }

            shareDialog.show(linkContent.build());
        } else {
            Log.d("FacebookSocialAction ShareDialog can not show");
            apiCallBack.onFinished(302, null);
        }
    }

    /**
     * Share a link through the share dialog.
     * The callback is registered so that onActivityResult can return the result.
     * @param contentUrl LInk url
     */
    @Override
    public void share(final String contentUrl, final ApiCallBack<FacebookResult> apiCallBack) {
        // Same checks, flow and result codes as the four-argument share, except that only the URL
        // is set on the content.
        if(contentUrl == null || contentUrl.equals("")) {
            apiCallBack.onFinished(302, new FacebookResult(ErrorInfo.errorInfoToJsonObject(new ErrorInfo("contentUrl 不能为空"))));
            return;
        }

        if(ShareDialog.canShow(ShareLinkContent.class)) {
            initFacebook();
            ShareDialog shareDialog = new ShareDialog((Activity) mContext);
            shareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
//                    call back with script
                    Log.d("FacebookSocialAction share onSuccess");
                    apiCallBack.onFinished(300, null);
                }

                @Override
                public void onCancel() {
                    Log.d("FacebookSocialAction share onCancel");
                    apiCallBack.onFinished(301, null);
                }

                @Override
                public void onError(FacebookException error) {
                    error.printStackTrace();
                    Log.d("FacebookSocialAction share onError");
                    apiCallBack.onFinished(302, new FacebookResult(ErrorInfo.errorInfoToJsonObject(new ErrorInfo("contentUrl 不能为空"))));
                }
            }, FACEBOOK_SOCIAL_REQUEST_CODE);

            ShareLinkContent.Builder linkContent = new ShareLinkContent.Builder();
            linkContent.setContentUrl(Uri.parse(contentUrl));

            shareDialog.show(linkContent.build());
        } else {
            Log.d("FacebookSocialAction ShareDialog can not show");
            apiCallBack.onFinished(302, null);
        }
    }

    /**
     * get friends who can invitable
     *
     * @param apiCallBack The call back with script
     */
    @Override
    public void getInvitableFriends(final ApiCallBack<FacebookResult> apiCallBack) {
        // Requires a current Facebook access token. Without one, no request is made and the caller
        // gets 307 with the message from verifyUser.
        HashMap<String, Object> result = verifyUser();
        if((boolean) result.get("pass")) {
            GraphRequest graphRequest = GraphRequest.newGraphPathRequest(AccessToken.getCurrentAccessToken(), "/me/invitable_friends", new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse response) {
                    Log.d("FacebookSocialAction getInvitableFriends onCompleted");
                    // A response with a JSON body is passed to the caller whole with code 306; a
                    // response without one becomes 307.
                    if(response.getJSONObject() != null) {
                        //                    call back with script
                        Log.d("response.getJSONObject() = " + response.getJSONObject().toString());
                        apiCallBack.onFinished(306, new FacebookResult(response.getJSONObject()));
                    } else {
                        Log.d("FacebookSocialAction getInvitableFriends response data is null");
                        apiCallBack.onFinished(307, new FacebookResult(ErrorInfo.errorInfoToJsonObject(new ErrorInfo("response data is null"))));
                    }
                }
            });

            graphRequest.executeAsync();
        } else {
            String msg = (String) result.get("msg");
            Log.d("FacebookSocialAction getInvitableFriends fail, msg = " + msg);
            apiCallBack.onFinished(307, new FacebookResult(ErrorInfo.errorInfoToJsonObject(new ErrorInfo(msg))));
        }




    }

    /**
     * Send a game request to the given friends
     */
    @Override
    public void inviteFriend(final String title, final String message, ArrayList<String> idList, final ApiCallBack<FacebookResult> apiCallBack) {
        // Without an access token the dialog is not shown, and the caller gets 309 with the
        // message from verifyUser.
        HashMap<String, Object> result = verifyUser();
        if((boolean) result.get("pass")) {
            initFacebook();
            GameRequestDialog gameRequestDialog = new GameRequestDialog((Activity) mContext);
            gameRequestDialog.registerCallback(mCallbackManager, new FacebookCallback<GameRequestDialog.Result>() {
                @Override
                public void onSuccess(GameRequestDialog.Result result) {
                    Log.d("facebookSocialAction gameRequest onSuccess, requestId = " + result.getRequestId());
                    //send request ids to cp
                    try {
                        // On success the caller gets 308 with a JSON object holding requestId.
                        // Cancel, error and a failure to build that object all report 309 with a
                        // message.
                        JSONObject jo = new JSONObject();
                        jo.put("requestId", result.getRequestId());
                        apiCallBack.onFinished(308, new FacebookResult(jo));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        apiCallBack.onFinished(309, new FacebookResult(ErrorInfo.errorInfoToJsonObject(new ErrorInfo("parse data fail"))));
                    }
                }

                @Override
                public void onCancel() {
                    Log.d("facebookSocialAction gameRequest onCancel");
                    apiCallBack.onFinished(309, new FacebookResult(ErrorInfo.errorInfoToJsonObject(new ErrorInfo("invite friend onCancel"))));
                }

                @Override
                public void onError(FacebookException error) {
                    //handle error
                    Log.d("facebookSocialAction gameRequest onError : " + error.toString());
                    apiCallBack.onFinished(309, new FacebookResult(ErrorInfo.errorInfoToJsonObject(new ErrorInfo("invite friend error: " + error.toString()))));
                }
            },FACEBOOK_SOCIAL_REQUEST_CODE);

            // idList preselects the recipients; title and message are passed on as given.
            GameRequestContent content = new GameRequestContent.Builder()
                    .setTitle(title)
                    .setMessage(message)
                    .setRecipients(idList)
                    .build();

            gameRequestDialog.show(content);
        } else {
            String msg = (String) result.get("msg");
            Log.d("FacebookSocialAction inviteFriend fail, msg = " + msg);
            apiCallBack.onFinished(309, new FacebookResult(ErrorInfo.errorInfoToJsonObject(new ErrorInfo(msg))));
        }
    }

    @Override
    public void getTargetUrlFromInboundIntent() {
        initFacebook();
        Log.d("((Activity) mContext).getIntent() = " + ((Activity) mContext).getIntent());
        // Reads the app link target from the Activity's current intent; of that target, only the
        // request_ids query parameter is used.
        Uri targetUrl	= AppLinks.getTargetUrlFromInboundIntent(mContext, ((Activity) mContext).getIntent());
        if (targetUrl != null) {
            Log.d("FacebookSocialAction getTargetUrlFromInboundIntent targetUrl = " + targetUrl.toString());
            String requestIdParam = targetUrl.getQueryParameter("request_ids");
            Log.d("requestIdParam = " + requestIdParam);
            if(requestIdParam != null) {
                // Only the first id is kept: request_ids=123,456 leaves requestId as 123. Without
                // that parameter, requestId keeps its previous value.
                String arr[] = requestIdParam.split(",");
                requestId = arr[0];
                com.velvonex.sdk.utils.Log.i("Request id: " + requestId);
            }
        }else{
            Log.d("FacebookSocialAction getTargetUrlFromInboundIntent uri is null");
        }
    }

    @Override
    public void getInviterUid(final RoleInfo roleInfo) {
        // Without an access token, only a log line is written; the caller has no callback and so
        // gets no result.
        HashMap<String, Object> result = verifyUser();
        if((boolean) result.get("pass")) {
            // With a stored requestId, that request object is fetched by its bare id; otherwise
            // the first of the user's app requests is used.
            if(requestId != null) {
                GraphRequest graphRequest = GraphRequest.newGraphPathRequest(AccessToken.getCurrentAccessToken(), requestId, new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        Log.d("FacebookSocialAction getInviterUid onCompleted");
                        if(response.getJSONObject() != null) {
                            JSONObject jo = response.getJSONObject();
                            Log.d("response.getJSONObject() = " + response.getJSONObject());
                            try {
                                String fromOpenId = jo.getJSONObject("from").getString("id");
                                String toOpenId = jo.getJSONObject("to").getString("id");
                                // The request is deleted under requestId plus the receiver's id,
                                // and the field is then cleared, so a later call falls back to
                                // listing app requests.
                                deleteRequestId(requestId, toOpenId);
                                requestId = null;
                                // Both Facebook ids are sent through sendFacebookInviteInfo,
                                // together with the SDK user's uid and the given role and server.
                                Bundle bundle = new Bundle();
                                bundle.putString("from_open_id", fromOpenId);
                                bundle.putString("to_open_id", toOpenId);
                                bundle.putString("user_id", AccountManager.newInstance().getUser().getUid());
                                bundle.putString("role_id", roleInfo.getRoleId());
                                bundle.putString("role_name", roleInfo.getRoleName());
                                bundle.putString("server_id", roleInfo.getServerId());

                                VelvonexHttpHelper.sendFacebookInviteInfo(mContext, bundle);
                            } catch (JSONException e) {
                                // A missing from or to object throws before the delete, so
                                // requestId stays set and nothing is sent.
                                e.printStackTrace();
                            }
                        } else {
                            Log.d("FacebookSocialAction getInviterUid response data is null");
                        }
                    }
                });
                graphRequest.executeAsync();
            } else {
                Log.d("FacebookSocialAction getInviterUid requestId is null");
                //如果拿到的requestId为空，则获取所有的请求，取第一个请求并删除，防止脏数据残留
                GraphRequest graphRequest = GraphRequest.newGraphPathRequest(AccessToken.getCurrentAccessToken(), "/me/apprequests", new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        Log.d("FacebookSocialAction getInviterUid getAllRequests onCompleted");
                        if(response.getJSONObject() != null) {
                            JSONObject jo = response.getJSONObject();
                            Log.d("response.getJSONObject() = " + jo);

                            JSONArray dataArr;
                            try {
                                dataArr = jo.getJSONArray("data");
                                // When the data array is empty, nothing is deleted or sent.
                                if(dataArr.length() > 0) {
                                    jo = dataArr.getJSONObject(0);
                                    String fromOpenId = jo.getJSONObject("from").getString("id");
                                    String toOpenId = jo.getJSONObject("to").getString("id");

                                    String appRequestId = jo.getString("id");
                                    // The entry's id has the form requestId_userId: 111_222 gives
                                    // 111 and 222, which deleteRequestId joins back into the same
                                    // path. This local requestId shadows the field, so the field
                                    // stays null.
                                    String requestId = appRequestId.split("_")[0];
                                    String userId = appRequestId.split("_")[1];

                                    deleteRequestId(requestId, userId);

                                    Bundle bundle = new Bundle();
                                    bundle.putString("from_open_id", fromOpenId);
                                    bundle.putString("to_open_id", toOpenId);
                                    bundle.putString("user_id", AccountManager.newInstance().getUser().getUid());
                                    bundle.putString("role_id", roleInfo.getRoleId());
                                    bundle.putString("role_name", roleInfo.getRoleName());
                                    bundle.putString("server_id", roleInfo.getServerId());

                                    VelvonexHttpHelper.sendFacebookInviteInfo(mContext, bundle);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Log.d("FacebookSocialAction getInviterUid getAllRequests response data is null");
                        }
                    }
                });
                graphRequest.executeAsync();
            }

        } else {
            String msg = (String) result.get("msg");
            Log.d("FacebookSocialAction getInviterUid fail, msg = " + msg);
        }
    }

    @Override
    public void deleteRequestId(String requestId, String userId) {
        Bundle bundle = new Bundle();
        // Sends an HTTP DELETE for the path /requestId_userId, for example /111_222; the response
        // is only logged and is not reported to any caller.
        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "/" + requestId + "_" + userId, bundle, HttpMethod.DELETE, new GraphRequest.Callback()
        {
            @Override
            public void onCompleted(GraphResponse response)
            {
                Log.d("FacebookSocialAction deleteRequestId onCompleted, response = " + response);
            }
        });

        request.executeAsync();
    }

    @Override
    public void showFacebookSocialDialog(RoleInfo roleInfo, ApiCallBack<FacebookResult> apiCallBack) {
        Account account = AccountManager.newInstance().getAccount();

        // Only user types 1 and 2 may open the dialog; other types, or no account, get a toast.
        // apiCallBack is not used.
        if(account != null && (account.getUserType().intValue() == 2 || account.getUserType().intValue() == 1)) {
            // Each call builds a new RootViewDialog and replaces the previous reference, so later
            // login and like results go to the newest dialog.
            mRoleInfo = roleInfo;
            rootViewDialog = new RootViewDialog(mContext);
            rootViewDialog.setRoleInfo(roleInfo);
            rootViewDialog.show();
        } else {
            ToastUtil.showLongToast(mContext, R.string.velvonex_facebook_error_account);
        }
    }

    //校验facebook登录状态
    private HashMap<String, Object> verifyUser() {
        // Callers unbox "pass" and read "msg". A pass only means that a current AccessToken
        // exists; the token is not otherwise checked.
        HashMap<String, Object> result = new HashMap<>();
        if(AccessToken.getCurrentAccessToken() == null) {
            result.put("pass", false);
            result.put("msg", "facebook account no login");
        } else {
            result.put("pass", true);
            result.put("msg", "");
        }

        Log.d("FacebookSocialAction verifyUser result = " + result.toString());
        return result;
    }

    @Override
    public void setGameContext(Context context) {
        // Stored as given; the Activity casts in the other methods depend on the caller passing an
        // Activity here.
        mContext = context;
    }

    @Override
    public Context getGameContext() {
        return mContext;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This branch uses mCallbackManager, which exists only after some dialog method has run
        // initFacebook.
        if(requestCode == FACEBOOK_SOCIAL_REQUEST_CODE) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        } else if(requestCode == CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode()) {
            // Login results go to the RootViewDialog's login handler, which requires
            // showFacebookSocialDialog to have run first.
            rootViewDialog.getLogin().onActivityResult(requestCode, resultCode, data);
        } else if(requestCode == CallbackManagerImpl.RequestCodeOffset.Like.toRequestCode()){
            // A like result is ignored unless the Activity returned RESULT_OK and the protocol
            // action names the like dialog.
            if(resultCode != Activity.RESULT_OK || !"com.facebook.platform.action.request.LIKE_DIALOG".equals(data.getStringExtra("com.facebook.platform.protocol.PROTOCOL_ACTION"))){
                return;
            }
            Bundle extras = data.getExtras();
            Bundle result = extras.getBundle("com.facebook.platform.protocol.RESULT_ARGS");

            // When the RESULT_ARGS bundle is absent, nothing is published.
            if(result != null){
                Log.d("completionGesture = " + result.getString("completionGesture"));
                // Each gesture is published with params holding the context, uid and user name.
                // like fires LIKE_CLICK, tells the dialog "like" and shows a toast; cancel fires
                // only LICK_UNLIKE_CANCEL; unlike fires UNLIKE_CLICK and tells the dialog
                // "cancel_like". Any other gesture does nothing.
                String action = result.getString("completionGesture");
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("context", mContext);
                params.put("user_id", AccountManager.newInstance().getUser().getUid());
                params.put("user_name", AccountManager.newInstance().getUser().getName());

                if ("like".equals(action)) {
                    EventObservable.getInstance().notifyObservers(new EventMessage(Event.Code.LIKE_CLICK, params));
                    rootViewDialog.notifyFacebookActivity("like");
                    ToastUtil.showLongToast(mContext, R.string.velvonex_facebook_like_success);
                } else if ("cancel".equals(action)){
                    EventObservable.getInstance().notifyObservers(new EventMessage(Event.Code.LICK_UNLIKE_CANCEL, params));
                } else if ("unlike".equals(action)){
                    EventObservable.getInstance().notifyObservers(new EventMessage(Event.Code.UNLIKE_CLICK, params));
                    rootViewDialog.notifyFacebookActivity("cancel_like");
                }
            }
        }
    }

    @Override
    public boolean isHandleActivityResult(int requestCode) {
        //Request codes whose results this action handles
        Log.d("FacebookSocialAction isHandleActivityResult: " + (requestCode == FACEBOOK_SOCIAL_REQUEST_CODE || requestCode == 1000 || requestCode == CallbackManagerImpl.RequestCodeOffset.Like.toRequestCode() || requestCode == CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode()));
        return requestCode == FACEBOOK_SOCIAL_REQUEST_CODE || requestCode == 1000 || requestCode == CallbackManagerImpl.RequestCodeOffset.Like.toRequestCode() || requestCode == CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode();
    }

    @Override
    public int getActionRequestCode() {
        // The same code the dialog callbacks are registered under, and the one onActivityResult
        // routes to mCallbackManager.
        return FACEBOOK_SOCIAL_REQUEST_CODE;
    }
}
