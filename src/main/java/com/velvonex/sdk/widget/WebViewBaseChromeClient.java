/*
 * A WebChromeClient that only passes progress updates on to the default handling.
 */
package com.velvonex.sdk.widget;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class WebViewBaseChromeClient extends WebChromeClient {

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }
}
