package com.velvonex.sdk.iapi.common;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

/**
 * Page load events of WebViewBase; request and error are null for old-style errors.
 */
public interface IPageLoader {
    void onPageStarted(WebView webView, String url, Bitmap favicon);

    void onPageFinished(WebView webView, String url);

    /**
     * Implementations must check request and error for null before reading them.
     */
    void onPageError(WebView webView, WebResourceRequest request, WebResourceError error);
}
