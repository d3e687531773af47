package com.velvonex.sdk.ui.pay;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.velvonex.sdk.action.PayAction;
import com.velvonex.sdk.bean.PayInfo;
import com.velvonex.sdk.event.EventObservable;
import com.velvonex.sdk.event.PayEvent;
import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.http.Model;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.PayResult;
import com.velvonex.sdk.iapi.common.IPageLoader;
import com.velvonex.sdk.iapi.common.WebViewCallInterface;
import com.velvonex.sdk.logic.AccountManager;
import com.velvonex.sdk.observer.EventMessage;
import com.velvonex.sdk.ui.BaseActivity;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.ToastUtil;
import com.velvonex.sdk.utils.UrlParamsUtil;
import com.velvonex.sdk.widget.WebViewBase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web pay page: loads "web_pay_url" and hands the page the order ("action_params", a PayInfo)
 * through the "android" script interface. PayAction.onActivityResult does not pass request 1001
 * on, so this screen tells the game the outcome itself, once, when it closes: 200 paid, 202
 * failed (as the page's notifyPayResult says), 201 closed without a result.
 */
public class PayActivity extends BaseActivity implements WebViewCallInterface, IPageLoader, View.OnClickListener {

    private WebViewBase mWebViewBase;
    private String webUrl;
    private RelativeLayout mErrorLayout;
    private ImageView mClose;
    private PayInfo mPayInfo;
    private ApiCallBack<PayResult> mPayCallback;
    private int mPayStatus = 201;
    private PayResult mPayResult = new PayResult(new JSONObject(), "close");

    @Override
    public void onClick(View v) {
        int vId = v.getId();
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
        mWebViewBase = findViewById(R.id.web_view);
        mWebViewBase.setWebViewCallInterface(this);
        mWebViewBase.setIPageLoader(this);
        mErrorLayout = findViewById(R.id.error_layout);
        mClose = findViewById(R.id.close);
        mPayInfo = (PayInfo) getIntent().getSerializableExtra(ACTION_PARAMS);
        webUrl = getIntent().getStringExtra("web_pay_url");
        mPayCallback = PayAction.getInstance().getGamePayCallback();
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

    /**
     * The page's answer, a JSON object: "status" 200 paid, 201 cancelled, anything else failed;
     * "message" optional. Script calls arrive off the main thread.
     */
    @Override
    public void notifyPayResult(final String json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject result = new JSONObject(json);
                    int status = result.optInt("status");
                    mPayStatus = (status == 200 || status == 201) ? status : 202;
                    mPayResult = new PayResult(result, result.optString("message"));
                } catch (JSONException e) {
                    mPayStatus = 202;
                    mPayResult = new PayResult(new JSONObject(), e.getMessage());
                }
                if (mPayStatus == 200) {
                    PayAction.getInstance().notifyObserverPaySuccess(mPayInfo);
                }
                finish();
            }
        });
    }

    @Override
    public void callExit() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    @Override
    public void finish() {
        if (mPayCallback != null) {
            mPayCallback.onFinished(mPayStatus, mPayResult);
            mPayCallback = null;
        }
        super.finish();
    }

    @Override
    public String getGameProduct() {
        return new Gson().toJson(mPayInfo);
    }

    @Override
    public String getRole() {
        return new Gson().toJson(mPayInfo.getRoleInfo());
    }

    @Override
    public void pay(int payType, String payInfo) {

    }

    @Override
    public void changePassword(String account) {

    }

    @Override
    public String getDevice() {
        Model model = new Model(this);
        return model.getDevice().toString();
    }

    @Override
    public String getUser_2() {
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
    public String getSign(String model) {
        Model model2 = new Gson().fromJson(model, Model.class);
        String sign = UrlParamsUtil.getSign(this, model2);
        Log.d("getSign = " + sign);
        return sign;
    }

    @Override
    public String getGame() {
        Model model = new Model(this);
        return model.getGame().toString();
    }

    @Override
    public String getChannelPlatform() {
        Model model = new Model(this);
        return model.getChannel_platform().toString();
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showLongToast(this, msg);
    }

    @Override
    public void onEvent(String eventType, String pay_at) {
        EventObservable.getInstance().notifyObservers(new EventMessage(PayEvent.map.get(eventType), this));
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        hideMyDialog();
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        showMyDialog(R.string.velvonex_load_web_process);
    }

    @Override
    public void onPageError(WebView view, WebResourceRequest request, WebResourceError error) {
        mWebViewBase.loadUrl("about:blank");
        mErrorLayout.setVisibility(View.VISIBLE);
        mWebViewBase.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the page history first.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebViewBase.canGoBack()) {
            mWebViewBase.goBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (mWebViewBase != null) {
            mWebViewBase.onDestroyWebview();
        }
        super.onDestroy();
    }
}
