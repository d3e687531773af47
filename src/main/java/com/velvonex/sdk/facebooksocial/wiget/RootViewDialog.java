/*
 * Shows a dialog whose three-page pager holds the like, share and invite lists, loads each page's
 * rows and the share and invite texts from the server, and runs the matching Facebook action when
 * the user taps the button under the pager. onCreate wires the views in a fixed order and then
 * requests data. The pager first shows loading pages, then either the three list views or three
 * ErrorViews whose refresh button repeats the request. A tap stores the chosen action in
 * facebookCode. A token check, and a login or account bind if needed, then runs that action once
 * the Facebook SDK user id matches the stored account's open id. Results are posted to
 * EventObservable observers, and a successful share or invite is also reported back to the server.
 */
package com.velvonex.sdk.facebooksocial.wiget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.facebook.AccessToken;
import com.facebook.share.widget.LikeView;
import com.velvonex.sdk.bean.RoleInfo;
import com.velvonex.sdk.configuration.ActionClassConfiguration;
import com.velvonex.sdk.facebooksocial.R;
import com.velvonex.sdk.facebooksocial.action.FacebookSocialAction;
import com.velvonex.sdk.facebooksocial.adapter.InviteListViewAdapter;
import com.velvonex.sdk.facebooksocial.adapter.LikeListViewAdapter;
import com.velvonex.sdk.facebooksocial.adapter.MyPagerAdapter;
import com.velvonex.sdk.facebooksocial.adapter.ShareListViewAdapter;
import com.velvonex.sdk.facebooksocial.event.Event;
import com.velvonex.sdk.facebooksocial.event.EventObservable;
import com.velvonex.sdk.facebooksocial.util.Log;
import com.velvonex.sdk.http.VelvonexHttpHelper;
import com.velvonex.sdk.http.Model;
import com.velvonex.sdk.iapi.account.ICommonAccountAction;
import com.velvonex.sdk.iapi.account.ILogin;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.FacebookResult;
import com.velvonex.sdk.iapi.callback.LoginResult;
import com.velvonex.sdk.logic.AccountManager;
import com.velvonex.sdk.observer.EventMessage;
import com.velvonex.sdk.utils.ToastUtil;
import com.velvonex.sdk.widget.DialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * fb活动根View
 */
public class RootViewDialog extends Dialog implements View.OnClickListener, ErrorView.OnRefreshButtonClickListener, ViewPagerIndicator.ViewPagerListener {

    private ViewPagerIndicator mViewPagerIndicator;
    /**
     * Custom pager whose pages are, in order, like, share and invite; switchButton and
     * onPageSelected rely on that order.
     */
    private MyViewPager myViewPager;
    private ImageView mClose;
    private Context mContext;
    private MyPagerAdapter myPagerAdapter;
    private LikeListViewAdapter mLikeListViewAdapter;
    private ListView mLikeListView;
    private ShareListViewAdapter mShareListViewAdapter;
    private InviteListViewAdapter mInviteListViewAdapter;
    private ListView mShareListView;
    private ListView mInviteListView;
    /**
     * Sent with every server request. It must be set before the dialog is first shown, because
     * onCreate, which runs on the first show, requests data with it at once.
     */
    private RoleInfo mRoleInfo;
    /**
     * Created only by handleShareData; while it is null, share() does nothing.
     */
    private ShareData mShareData;
    /**
     * Created only by handleInviteData; while it is null, invite() does nothing.
     */
    private InviteData mInviteData;
    private Button mFacebookShareButton;
    private Button mFacebookInviteButton;
    private Button mFacebookLikeButton;
    private LikeView mFacebookLikeView;
    /**
     * Handle returned by the account action when checkFacebookToken starts a login; exposed
     * through getLogin.
     */
    private ILogin login;
    /**
     * Action chosen by the most recent button tap, holding one FacebookCode value. It is 0 before
     * any tap, which matches no code, so a login or bind finishing first runs no action.
     */
    private int facebookCode = 0;
    /**
     * Receives share and invite results from FacebookSocialAction. Status 300 and 308 are the
     * success cases: besides posting the event, they report the action to the server and show a
     * toast. The fail and cancel codes only post an event, and codes not listed are ignored.
     */
    private ApiCallBack<FacebookResult> innerCallBack = new ApiCallBack<FacebookResult>() {
        @Override
        public void onFinished(int statusCode, FacebookResult data) {
            Log.d("RootViewDialog innerCallBack onFinished statusCode :" + statusCode);
            switch (statusCode) {
                case 300:
                    notifyObservers(getEventMessage(Event.Code.SHARE_SEND_SUCCESS));
                    notifyFacebookActivity("share");
                    ToastUtil.showLongToast(mContext, R.string.velvonex_facebook_share_success);
                    break;
                case 301:
                    notifyObservers(getEventMessage(Event.Code.SHARE_SEND_CANCEL));
                    break;
                case 302:
                    notifyObservers(getEventMessage(Event.Code.SHARE_SEND_FAIL));
                    break;
                case 308:
                    notifyObservers(getEventMessage(Event.Code.INVITE_SEND_SUCCESS));
                    notifyFacebookActivity("invite");
                    ToastUtil.showLongToast(mContext, R.string.velvonex_facebook_invite_success);
                    break;
                case 309:
                    notifyObservers(getEventMessage(Event.Code.INVITE_SEND_FAIL));
                    break;
                case 310:
                    notifyObservers(getEventMessage(Event.Code.INVITE_SEND_CANCEL));
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Used by both the login started in checkFacebookToken and the bind started in
     * checkIsFacebookAccount, so it first hides the bind progress dialog. Status 0 runs the
     * pending action, 1 shows the server's message, 16 continues with the returned account's open
     * id, 17 shows a login-failure toast, and any other status does nothing.
     */
    private ApiCallBack<LoginResult> mFacebookLoginCallBack = new ApiCallBack<LoginResult>() {
        @Override
        public void onFinished(int statusCode, LoginResult loginResult) {
            DialogHelper.hideProgressDialog();
            switch (statusCode) {
                case 0:
                    // Same dispatch as the match branch of checkFacebookOpenId; the two must
                    // handle the same FacebookCode values.
                    if (facebookCode == FacebookCode.Share.getCode()) {
                        share();
                    } else if (facebookCode == FacebookCode.Invite.getCode()) {
                        invite();
                    } else if (facebookCode == FacebookCode.Like.getCode()) {
                        // The like is not sent from code. The placeholder button is swapped for
                        // the SDK LikeView, and the user is asked to press again.
                        ToastUtil.showLongToast(mContext, R.string.velvonex_facebook_press_like_again);
                        mFacebookLikeView.setVisibility(View.VISIBLE);
                        mFacebookLikeButton.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 1:
                    ToastUtil.showLongToast(mContext, loginResult.getMessage());
                    break;
                case 16:
                    checkIsFacebookAccount(loginResult.getAccount().getOpenId());
                    break;
                case 17:
                    ToastUtil.showLongToast(mContext, R.string.velvonex_facebook_login_fail);
                    break;
                default:
                    break;
            }
        }

    };


    public ILogin getLogin() {
        return login;
    }

    /**
     * 设置角色信息
     *
     * @param roleInfo
     */
    public void setRoleInfo(RoleInfo roleInfo) {
        mRoleInfo = roleInfo;
    }

    public RootViewDialog(Context context) {
        super(context, R.style.velvonex_facebook_root_view_dialog_style);
        mContext = context;
    }

    /**
     * Reports a completed "share" or "invite" for the current role. Only status 313 has an effect:
     * requestServerData then reloads all three pages.
     */
    public void notifyFacebookActivity(String action) {
        VelvonexHttpHelper.notifyFacebookActivity(mContext, mRoleInfo, action, new ApiCallBack<FacebookResult>() {
            @Override
            public void onFinished(int status, FacebookResult data) {
                if (status == 313) {
                    requestServerData();
                }
            }
        });
    }

    @Override
    public void show() {
        // LIKE_WINDOW_OPEN is posted here because the pager starts on page 0, the like page. Later
        // page changes post their own events from switchButton.
        super.show();
        notifyObservers(getEventMessage(Event.Code.LIKE_WINDOW_OPEN));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.root_view);
        // Order matters. initVariable inflates the list views that initListViewAdapter gives
        // adapters to. initView creates myPagerAdapter, whose pages the request callbacks replace.
        // initListener needs the buttons found in initVariable. The request comes last so that its
        // callback finds everything set up.
        initVariable();
        initListViewAdapter();
        initView();
        initListener();
        requestServerData();
    }

    /**
     * Replaces all three pages with ErrorViews, keeping the page count at three. Each view's
     * refresh button calls back into onClick() further down.
     */
    private void handleErrorResult() {
        List<View> views = new ArrayList<>();
        ErrorView errorView1 = new ErrorView(getContext());
        ErrorView errorView2 = new ErrorView(getContext());
        ErrorView errorView3 = new ErrorView(getContext());
        errorView1.setOnRefreshButtonClickListener(this);
        errorView2.setOnRefreshButtonClickListener(this);
        errorView3.setOnRefreshButtonClickListener(this);
        views.add(errorView1);
        views.add(errorView2);
        views.add(errorView3);
        myPagerAdapter.setViews(views);
        myPagerAdapter.notifyDataSetChanged();
    }

    private void requestServerData() {
        VelvonexHttpHelper.getFacebookActivitiesData(mContext, mRoleInfo, new ApiCallBack<FacebookResult>() {
            @Override
            public void onFinished(int status, FacebookResult data) {
                // 311 is the only status treated as success; any other status, whatever the data,
                // shows the error pages.
                if (status == 311) {
                    JSONObject facebookData = data.getFacebookData();
                    handleServerData(facebookData);
                } else {
                    handleErrorResult();
                }
            }
        });
    }

    /**
     * Reads like, share and invite in that order inside one try. A missing section key stops the
     * later sections from being parsed, so their adapters and data objects keep their old
     * contents. The pager is switched to the three list views in every case.
     */
    private void handleServerData(JSONObject facebookData) {
        try {
            JSONObject like = facebookData.getJSONObject("like");
            handleLikeData(like);
            JSONObject share = facebookData.getJSONObject("share");
            handleShareData(share);
            JSONObject invite = facebookData.getJSONObject("invite");
            handleInviteData(invite);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The order must stay like, share, invite to match the positions switchButton handles.
        List<View> lists = new ArrayList<>();
        lists.add(mLikeListView);
        lists.add(mShareListView);
        lists.add(mInviteListView);
        myPagerAdapter.setViews(lists);
        myPagerAdapter.notifyDataSetChanged();
    }

    private void handleLikeData(JSONObject like) {
        try {
            Log.d("handleLikeData, data = " + like.toString());
            // Each of the two reads below can throw; the exception is only logged and skips the
            // rest, so the adapter and the LikeView target are left as they were before the
            // failing read.
            String link = like.getString("like_fans_link");
            Log.d("link = " + like.getString("like_fans_link"));
            mLikeListViewAdapter.updateData(like.getJSONArray("data"));
            mFacebookLikeView.setObjectIdAndType(link, LikeView.ObjectType.PAGE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleShareData(JSONObject share) {
        try {
            Log.d("handleShareData, data = " + share.toString());
            // The list is updated before mShareData is built. If one of the four text keys is
            // missing, the list still shows the new rows, and mShareData is a new object with only
            // the fields read before the failure set.
            mShareListViewAdapter.updateData(share.getJSONArray("data"));
            mShareData = new ShareData();
            mShareData.contentTitle = share.getString("share_title");
            mShareData.contentDesc = share.getString("share_content");
            mShareData.contentUrl = share.getString("share_content_link");
            mShareData.imageUrl = share.getString("share_picture_link");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleInviteData(JSONObject invite) {
        try {
            Log.d("handleInviteData, data = " + invite.toString());
            // Same pattern as handleShareData: the list updates first, then a new InviteData takes
            // invite_title and invite_content.
            mInviteListViewAdapter.updateData(invite.getJSONArray("data"));
            mInviteData = new InviteData();
            mInviteData.title = invite.getString("invite_title");
            mInviteData.message = invite.getString("invite_content");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when the SDK has a current token whose user id equals the stored account's open
     * id. For example, token user id "A" with open id "A" gives true, while no token, or token "B"
     * with open id "A", gives false.
     */
    private boolean isFacebookAccount() {
        return AccessToken.getCurrentAccessToken() != null && AccessToken.getCurrentAccessToken().getUserId().equals(AccountManager.newInstance().getAccount().getOpenId());
    }

    private void initView() {
        mViewPagerIndicator.setViewPager(myViewPager);
        // Each of the three pages shows a loading view until requestServerData gets an answer.
        List<View> views = new ArrayList<>();
        views.add(View.inflate(getContext(), R.layout.loading_view, null));
        views.add(View.inflate(getContext(), R.layout.loading_view, null));
        views.add(View.inflate(getContext(), R.layout.loading_view, null));
        myPagerAdapter = new MyPagerAdapter(getContext(), views);
        myViewPager.setPagingEnabled(true);
        myViewPager.setAdapter(myPagerAdapter);
        //初始化facebook like view
        mFacebookLikeView.setLikeViewStyle(LikeView.Style.BUTTON);
        // Only a matching Facebook account gets the real LikeView. Others see the plain button,
        // whose tap goes through the login check first.
        if (isFacebookAccount()) {
            mFacebookLikeView.setVisibility(View.VISIBLE);
            mFacebookLikeButton.setVisibility(View.INVISIBLE);
        } else {
            mFacebookLikeView.setVisibility(View.INVISIBLE);
            mFacebookLikeButton.setVisibility(View.VISIBLE);
        }
    }

    private void initVariable() {
        myViewPager = (MyViewPager) findViewById(R.id.view_pager);
        mViewPagerIndicator = (ViewPagerIndicator) findViewById(R.id.indicator);
        mClose = (ImageView) findViewById(R.id.close);
        // Inflated without a parent because the pager adapter, not the dialog layout, hosts these
        // list views.
        mLikeListView = (ListView) getLayoutInflater().inflate(R.layout.like_list_view, null);
        mShareListView = (ListView) getLayoutInflater().inflate(R.layout.share_list_view, null);
        mInviteListView = (ListView) getLayoutInflater().inflate(R.layout.invite_list_view, null);
        mFacebookLikeView = (LikeView) findViewById(R.id.facebook_like_view);
        mFacebookLikeButton = (Button) findViewById(R.id.facebook_like_button);
        mFacebookShareButton = (Button) findViewById(R.id.facebook_share_button);
        mFacebookInviteButton = (Button) findViewById(R.id.facebook_invite_button);
    }

    private void initListener() {
        mClose.setOnClickListener(this);
        mFacebookLikeButton.setOnClickListener(this);
        mFacebookShareButton.setOnClickListener(this);
        mFacebookInviteButton.setOnClickListener(this);
        mViewPagerIndicator.setViewPagerListener(this);
    }

    private void initListViewAdapter() {
        mLikeListViewAdapter = new LikeListViewAdapter(getContext());
        mLikeListView.setAdapter(mLikeListViewAdapter);
        mShareListViewAdapter = new ShareListViewAdapter(getContext());
        mShareListView.setAdapter(mShareListViewAdapter);
        mInviteListViewAdapter = new InviteListViewAdapter(getContext());
        mInviteListView.setAdapter(mInviteListViewAdapter);
    }

    @Override
    public void onClick(View v) {
        // Each action button records its FacebookCode before calling checkFacebookToken, because
        // the outcome arrives later through callbacks that read facebookCode.
        int id = v.getId();
        if (id == R.id.close) {
            dismiss();
        } else if (id == R.id.facebook_share_button) {
            facebookCode = FacebookCode.Share.getCode();
            checkFacebookToken();
        } else if (id == R.id.facebook_invite_button) {
            facebookCode = FacebookCode.Invite.getCode();
            checkFacebookToken();
        } else if (id == R.id.facebook_like_button) {
            facebookCode = FacebookCode.Like.getCode();
            checkFacebookToken();
        }
    }

    /**
     * Does nothing until handleShareData has created mShareData. The result comes back through
     * innerCallBack.
     */
    private void share() {
        if (mShareData != null) {
            String link = mShareData.contentUrl;
            String title = mShareData.contentTitle;
            String description = mShareData.contentDesc;
            String imageUrl = mShareData.imageUrl;
            FacebookSocialAction.getInstance().share(title, link, description, imageUrl, innerCallBack);
        }
    }

    /**
     * Like share(), this does nothing until invite data have been parsed; the result also comes
     * back through innerCallBack.
     */
    private void invite() {
        if (mInviteData != null) {
            FacebookSocialAction.getInstance().inviteFriend(mInviteData.title, mInviteData.message, null, innerCallBack);
        }
    }

    /**
     * Refresh handler for every ErrorView: restores the three loading pages and repeats the
     * request.
     */
    @Override
    public void onClick() {
        List<View> views = new ArrayList<>();
        views.add(View.inflate(getContext(), R.layout.loading_view, null));
        views.add(View.inflate(getContext(), R.layout.loading_view, null));
        views.add(View.inflate(getContext(), R.layout.loading_view, null));
        myPagerAdapter.setViews(views);
        myPagerAdapter.notifyDataSetChanged();
        requestServerData();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        switchButton(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Page 0 is like, 1 share, 2 invite. Each case shows the like control on every page, chosen
     * again by isFacebookAccount, shows only that page's action button, and posts the page's open
     * event. Any other position changes nothing.
     */
    private void switchButton(int position) {
        switch (position) {
            case 0:
                if (isFacebookAccount()) {
                    mFacebookLikeView.setVisibility(View.VISIBLE);
                    mFacebookLikeButton.setVisibility(View.INVISIBLE);
                } else {
                    mFacebookLikeView.setVisibility(View.INVISIBLE);
                    mFacebookLikeButton.setVisibility(View.VISIBLE);
                }
                mFacebookShareButton.setVisibility(View.INVISIBLE);
                mFacebookInviteButton.setVisibility(View.INVISIBLE);
                notifyObservers(getEventMessage(Event.Code.LIKE_WINDOW_OPEN));
                break;
            case 1:
                if (isFacebookAccount()) {
                    mFacebookLikeView.setVisibility(View.VISIBLE);
                    mFacebookLikeButton.setVisibility(View.INVISIBLE);
                } else {
                    mFacebookLikeView.setVisibility(View.INVISIBLE);
                    mFacebookLikeButton.setVisibility(View.VISIBLE);
                }
                mFacebookShareButton.setVisibility(View.VISIBLE);
                mFacebookInviteButton.setVisibility(View.INVISIBLE);
                notifyObservers(getEventMessage(Event.Code.SHARE_WINDOW_OPEN));
                break;
            case 2:
                if (isFacebookAccount()) {
                    mFacebookLikeView.setVisibility(View.VISIBLE);
                    mFacebookLikeButton.setVisibility(View.INVISIBLE);
                } else {
                    mFacebookLikeView.setVisibility(View.INVISIBLE);
                    mFacebookLikeButton.setVisibility(View.VISIBLE);
                }
                mFacebookShareButton.setVisibility(View.INVISIBLE);
                mFacebookInviteButton.setVisibility(View.VISIBLE);
                notifyObservers(getEventMessage(Event.Code.INVITE_WINDOW_OPEN));
                break;
        }
    }

    /**
     * Every message built here carries the dialog's context and the logged-in user's uid and name,
     * read at the moment the message is built.
     */
    private EventMessage getEventMessage(int type) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("context", mContext);
        params.put("user_id", AccountManager.newInstance().getUser().getUid());
        params.put("user_name", AccountManager.newInstance().getUser().getName());
        return new EventMessage(type, params);
    }

    private void notifyObservers(EventMessage msg) {
        EventObservable.getInstance().notifyObservers(msg);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Uses the context-only EventMessage constructor, so this event carries no user fields.
        notifyObservers(new EventMessage(Event.Code.ON_DIALOG_STOP, getContext()));
    }

    /**
     * Without an SDK token, a login is started through the configured account action with
     * mFacebookLoginCallBack, whose status 16 resumes at checkIsFacebookAccount. With a token, the
     * check runs at once with the token's user id.
     */
    private void checkFacebookToken() {
        Log.d("RootViewDialog checkFacebookToken");
        if (AccessToken.getCurrentAccessToken() == null) {
            ICommonAccountAction commonAccountAction = ActionClassConfiguration.newInstance().getAccountAction(mContext);
            login = commonAccountAction.login(mContext, new Model(mContext), 2, mFacebookLoginCallBack);
        } else {
            checkIsFacebookAccount(AccessToken.getCurrentAccessToken().getUserId());
        }
    }

    private void checkIsFacebookAccount(String openId) {
        Log.d("RootViewDialog checkIsFacebookAccount");
        // User type 2 is the value the bind below sets together with user_from "facebook", so an
        // account of that type only needs its open id compared. Any other account is bound to this
        // open id, with its user name reused as the nick name, behind a progress dialog that
        // mFacebookLoginCallBack hides.
        if (AccountManager.newInstance().getAccount().getUserType().intValue() == 2) {
            checkFacebookOpenId(openId);
        } else {
            DialogHelper.showProgressDialog(mContext, R.string.velvonex_bind_account_process);
            Model model = new Model(mContext);
            model.getUser().setUser_from("facebook");
            model.getUser().setUser_type(2);
            model.getUser().setUser_name(AccountManager.newInstance().getAccount().getUserName());
            model.getUser().setNick_name(AccountManager.newInstance().getAccount().getUserName());
            model.getUser().setOpenid(openId);
            ActionClassConfiguration.newInstance().getAccountAction(mContext).bindAccount(mContext, model, mFacebookLoginCallBack);
        }
    }

    /**
     * Runs the pending action only when the stored account's open id equals the given one;
     * otherwise only an error toast is shown.
     */
    private void checkFacebookOpenId(String openId) {
        Log.d("RootViewDialog checkFacebookOpenId");
        if (AccountManager.newInstance().getAccount().getOpenId().equals(openId)) {
            if (facebookCode == FacebookCode.Share.getCode()) {
                share();
            } else if (facebookCode == FacebookCode.Invite.getCode()) {
                invite();
            } else if (facebookCode == FacebookCode.Like.getCode()) {
                ToastUtil.showLongToast(mContext, R.string.velvonex_facebook_press_like_again);
                mFacebookLikeView.setVisibility(View.VISIBLE);
                mFacebookLikeButton.setVisibility(View.INVISIBLE);
            }
        } else {
            ToastUtil.showLongToast(mContext, R.string.velvonex_facebook_error_account);
        }
    }

    /**
     * Codes start at 1, so the initial facebookCode of 0 matches no action.
     */
    private enum FacebookCode {
        Like(1), Share(2), Invite(3);
        private int code;

        private FacebookCode(int code) {
            this.code = code;
        }

        int getCode() {
            return code;
        }
    }

    private class ShareData {
        String contentUrl;
        String imageUrl;
        String contentTitle;
        String contentDesc;
    }

    private class InviteData {
        String title;
        String message;
    }
}
