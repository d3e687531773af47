/*
 * A WebView preconfigured for SDK pages. JavaScript, DOM storage and cookies are on, the cache is
 * bypassed, and a JavaScriptInterface is exposed to page scripts under the name android. Both
 * constructors create the page client, the chrome client and the bridge before initSetting, so it
 * can register them. Callers set the bridge callback and the page-load listener through the
 * setters, and call onDestroyWebview to detach everything and destroy the view.
 */
package com.velvonex.sdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.velvonex.sdk.http.JavaScriptInterface;
import com.velvonex.sdk.iapi.common.IPageLoader;
import com.velvonex.sdk.iapi.common.WebViewCallInterface;
import com.velvonex.sdk.utils.Log;

public class WebViewBase extends WebView {
    private Context mContext;
    private WebSettings mSettings;
    private JavaScriptInterface mJavaInterface;
    private WebViewBaseClient mWebViewBaseClient;
    private WebViewBaseChromeClient mWebViewBaseChromeClient;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public WebViewBase(Context context) {
        super(context);
        mContext = context;
        mWebViewBaseClient = new WebViewBaseClient();
        mWebViewBaseChromeClient = new WebViewBaseChromeClient();
        mJavaInterface = new JavaScriptInterface();

        // Must run after the three helper objects exist, since initSetting registers them.
        initSetting();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public WebViewBase(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mContext = context;
        mWebViewBaseClient = new WebViewBaseClient();
        mWebViewBaseChromeClient = new WebViewBaseChromeClient();
        mJavaInterface = new JavaScriptInterface();

        initSetting();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initSetting() {
        mSettings = getSettings();

        // 设置与Js交互的权限
        mSettings.setJavaScriptEnabled(true);
        // 設置允許JS彈窗
        mSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        mSettings.setDomStorageEnabled(true);
        // LOAD_NO_CACHE makes every load go to the network instead of the HTTP cache.
        mSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mSettings.setAppCacheEnabled(true);

        // 设置cookie
        CookieManager.getInstance().setAcceptCookie(true);

        // 添加JS接口类
        this.addJavascriptInterface(mJavaInterface, "android");

        // 设置webviewclient
        this.setWebViewClient(mWebViewBaseClient);
        //设置webchromeclient
        this.setWebChromeClient(mWebViewBaseChromeClient);

        //远程调试
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //kitkat 及以上 需要设置webview可调试
            ApplicationInfo applicationInfo = mContext.getApplicationInfo();
            // Remote debugging of page content is turned on only when the app is built debuggable,
            // so release builds leave it off.
            if ((applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) WebView.setWebContentsDebuggingEnabled(true);
            }

        }

    }

    /**
     * Hands the callback to the JavaScriptInterface exposed as android. onDestroyWebview passes
     * null here.
     */
    public void setWebViewCallInterface(WebViewCallInterface callInterface) {
        mJavaInterface.setWebViewCallInterface(callInterface);
    }

    /**
     * The loader receives page start, finish and error events through WebViewBaseClient.
     */
    public void setIPageLoader(IPageLoader iPageLoader) {
        mWebViewBaseClient.setIPageLoader(iPageLoader);
    }

    /**
     * Detaches the clients and the JS bridge and turns JavaScript off before tearing down, so
     * callbacks and page script stop reaching Java objects during destruction. The view is removed
     * from its parent before destroy(). Any exception is logged rather than thrown, so teardown
     * does not crash the caller.
     */
    public void onDestroyWebview() {
        try {
            setWebViewClient(null);
            setWebChromeClient(null);
            setWebViewCallInterface(null);
            removeJavascriptInterface("android");
            if (mSettings != null) {
                mSettings.setJavaScriptEnabled(false);
            }
            ViewParent webParent = getParent();
            if (webParent != null) {
                ((ViewGroup) webParent).removeView(this);
            }

            stopLoading();
            clearHistory();

            clearView();
            removeAllViews();
            destroy();
        } catch (Exception e) {
            Log.e("onDestroyWebview error " + e);
            e.printStackTrace();
        }
    }
}
