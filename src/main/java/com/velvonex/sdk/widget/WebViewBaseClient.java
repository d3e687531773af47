/*
 * Routes page events from the WebView to an optional IPageLoader: every link loads in the same
 * view, start and finish are forwarded, and errors are split by URL. onPageStarted records the
 * current page URL. onReceivedError compares that URL with the failing request, so only a failure
 * of the page itself is reported as a page error.
 */
package com.velvonex.sdk.widget;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velvonex.sdk.iapi.common.IPageLoader;
import com.velvonex.sdk.utils.Log;

/**
 * 支持跳转处理功能 页面事件回掉，url变化处理等
 */
public class WebViewBaseClient extends WebViewClient {
    private IPageLoader mIPageLoader;
    /**
     * Starts empty, so before any page has started, every resource error counts as a different
     * URL.
     */
    private String url = "";

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true after loading in the same view keeps navigation inside this WebView
        // instead of handing the URL to another app.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Log.d("onPageFinished...............");
        if (mIPageLoader != null) {
            mIPageLoader.onPageFinished(view, url);
        }
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Log.d("onPageStarted...............");
        super.onPageStarted(view, url, favicon);
        this.url = url;
        if (mIPageLoader != null) {
            mIPageLoader.onPageStarted(view, url, favicon);
        }
    }

    public void setIPageLoader(IPageLoader mIPageLoader) {
        Log.e("setIPageLoader......");
        this.mIPageLoader = mIPageLoader;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        Log.e("onReceivedError....");
        String errorUrl = request.getUrl().toString();
        Log.d("errorUrl = " + errorUrl);
        // An error on a different URL, such as a subresource, is reported as onPageFinished for
        // the current page rather than as an error. Only a failure of the recorded page URL
        // reaches onPageError.
        if (!url.equals(errorUrl)&&mIPageLoader != null) {
            mIPageLoader.onPageFinished(view, url);
            return;
        }
        if (mIPageLoader != null) {
            mIPageLoader.onPageError(view, request, error);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Log.e("failingUrl = " + failingUrl);
        if (mIPageLoader != null) {
            // This older overload passes a null request and a null error, so onPageError
            // implementations must accept nulls.
            mIPageLoader.onPageError(view, null, null);
        }
    }
}
