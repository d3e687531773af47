/*
 * Hosts a web page in WebViewBase and answers the page's bridge calls through the
 * WebViewCallInterface methods. The IPageLoader callbacks drive the progress dialog and the error
 * layout. initVariable registers this activity as both the call interface and the page loader
 * before initView loads the fixed URL, so the page can call back from its first load. Device,
 * user, time, game and channel data come from a fresh Model on each call, and getSign signs a
 * Model parsed from the page's JSON. A load error blanks the web view and shows the error layout;
 * tapping that layout reloads the URL.
 */
package com.velvonex.sdk.ui.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.velvonex.sdk.event.EventObservable;
import com.velvonex.sdk.event.PayEvent;
import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.http.Model;
import com.velvonex.sdk.iapi.common.IPageLoader;
import com.velvonex.sdk.iapi.common.WebViewCallInterface;
import com.velvonex.sdk.logic.AccountManager;
import com.velvonex.sdk.observer.EventMessage;
import com.velvonex.sdk.ui.BaseActivity;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.ToastUtil;
import com.velvonex.sdk.utils.UrlParamsUtil;
import com.velvonex.sdk.widget.WebViewBase;

import java.lang.ref.WeakReference;

/**
 * paymentActivity
 */
public class PaymentCenterActivity extends BaseActivity implements WebViewCallInterface, IPageLoader, View.OnClickListener {

    private WebViewBase mWebViewBase;
    protected String webUrl;
    private RelativeLayout mErrorLayout;
    private Context mContext;
    private ImageView mClose;

    /**
     * Handler that holds the activity through a WeakReference; handleMessage finishes the activity
     * when any message arrives.
     */
    private MHandler finishHandler = new MHandler(this);

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Retry: shows the web view again, hides the error layout and reloads the same URL.
        if (vId == R.id.error_layout) {
            mWebViewBase.setVisibility(View.VISIBLE);
            mErrorLayout.setVisibility(View.INVISIBLE);
            mWebViewBase.loadUrl(webUrl);
        } else if (vId == R.id.close) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.velvonex_web_payment);
        initVariable();
        initListener();
        initView();
    }

    @Override
    public void initVariable() {
        mContext = this;
        mWebViewBase =  findViewById(R.id.web_view);
        // Both registrations happen before initView loads the page, so page events and bridge
        // calls from the very first load reach this activity.
        mWebViewBase.setWebViewCallInterface(this);
        mWebViewBase.setIPageLoader(this);
        mErrorLayout =  findViewById(R.id.error_layout);
        mClose = findViewById(R.id.close);
        webUrl = "https://payment.example/pay/module/paymentrecord.html";
    }

    @Override
    public void initListener() {
        mClose.setOnClickListener(this);
        mErrorLayout.setOnClickListener(this);
    }

    @Override
    public void initView() {
        mWebViewBase.loadUrl(webUrl);
    }

    private static class MHandler extends Handler {
        /**
         * A weak reference, so a queued message does not keep a finished activity in memory.
         */
        WeakReference<PaymentCenterActivity> payActivityWeakReference;

        public MHandler(PaymentCenterActivity paymentActivity) {
            payActivityWeakReference = new WeakReference<>(paymentActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            payActivityWeakReference.get().finish();
        }
    }

    @Override
    public void pay(int payType, String payInfo) {

    }

    @Override
    public void changePassword(String json) {

    }

    @Override
    public String getDevice() {
        // Builds a new Model on each call and returns its device section as a string.
        Model model = new Model(this);
        return model.getDevice().toString();
    }

    @Override
    public String getUserInfo() {
        // Fills in the user id and access token from AccountManager's current user, then
        // serializes the user section.
        Model model = new Model(this);
        Model.User user = model.getUser();
        user.setUser_id(AccountManager.newInstance().getUser().getUid());
        user.setAccess_token(AccountManager.newInstance().getUser().getSessionId());
        return model.getUser().toString();
    }

    @Override
    public String getTime() {
        Model model = new Model(this);
        return model.getTime().toString();
    }

    @Override
    public String getSign(String json) {
        // Gson parses the page's JSON into a Model, which UrlParamsUtil then signs; malformed JSON
        // makes fromJson throw.
        Gson gson = new Gson();
        Model model = gson.fromJson(json, Model.class);
        String sign = UrlParamsUtil.getSign(this, model);
        Log.d("getSign = " + sign);
        return sign;
    }

    @Override
    public String getGame() {
        Model model = new Model(this);
        return model.getGame().toString();
    }

    @Override
    public void callExit() {
        finish();
    }

    @Override
    public void notifyPayResult(String json) {

    }

    @Override
    public String getChannelPlatform() {
        Model model = new Model(this);
        return model.getChannel_platform().toString();
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showLongToast(mContext, msg);
    }

    @Override
    public void onEvent(String eventType, String eventLabel) {
        // Maps the page's event type through PayEvent.map before notifying observers; eventLabel
        // is not used.
        EventObservable.getInstance().notifyObservers(new EventMessage(PayEvent.map.get(eventType), this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        // Together with onPageStarted, this pairs the loading dialog with each page load,
        // including back navigation inside the web view.
        hideMyDialog();
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        showMyDialog(R.string.velvonex_load_web_process);
    }

    @Override
    public void onPageError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Loads about:blank first so the failed page's content is cleared before the web view is
        // hidden behind the error layout.
        mWebViewBase.loadUrl("about:blank");
        mErrorLayout.setVisibility(View.VISIBLE);
        mWebViewBase.setVisibility(View.INVISIBLE);
    }
    @Override
    public String getRole() {
        return "";
    }

    @Override
    public String getGameProduct() {
        return "";
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the web view has history, the back key goes back one page instead of leaving.
        // Otherwise default handling runs, which reaches onBackPressed and finishes.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebViewBase.canGoBack()) {
            Log.d("mWebViewBase.goBack........");
            mWebViewBase.goBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Releases the web view before the base class teardown. The null check covers a destroy
        // that happens before initVariable ran.
        if (mWebViewBase != null) {
            mWebViewBase.onDestroyWebview();
        }
        super.onDestroy();
    }


}
