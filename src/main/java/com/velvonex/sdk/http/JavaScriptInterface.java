/*
 * Exposes methods that JavaScript running in a WebView can call, under the name given by
 * INTERFACE_NAME. Each annotated method logs the call and forwards it to the WebViewCallInterface
 * supplied through setWebViewCallInterface, returning that object's string result unchanged.
 * Because every method dereferences mWebViewCallInterface, the setter must run before the page
 * calls anything. Android only exposes methods marked with @JavascriptInterface to page scripts.
 */
package com.velvonex.sdk.http;

import android.webkit.JavascriptInterface;

import com.velvonex.sdk.iapi.common.WebViewCallInterface;
import com.velvonex.sdk.utils.Log;

/**
 * The function provided to Javascript
 */

public class JavaScriptInterface {

    /**
     * SDK interface object Alias
     */
    public static final String INTERFACE_NAME = "android";

    /**
     * Receives the calls made from Javascript
     */
    private WebViewCallInterface mWebViewCallInterface;

    /**
     * Replaces any earlier receiver, so later calls from the page go to the new one.
     */
    public void setWebViewCallInterface(WebViewCallInterface webViewCallInterface) {
        mWebViewCallInterface = webViewCallInterface;
    }

    @JavascriptInterface
    public void pay(int payType, String payInfo) {
        // The log includes the full payInfo passed by the page.
        Log.d("JavaScriptInterface startPay invoke, platform is " + payType + ", params is " + payInfo);
        mWebViewCallInterface.pay(payType, payInfo);
    }

    @JavascriptInterface
    public void notifyPayResult(String payResult) {
        Log.d("JavaScriptInterface notifyPayResult invoke");
        mWebViewCallInterface.notifyPayResult(payResult);
    }

    @JavascriptInterface
    public String getDevice() {
        Log.d("JavaScriptInterface getDevice invoke");
        return mWebViewCallInterface.getDevice();
    }

    @JavascriptInterface
    public String getUser() {
        Log.d("JavaScriptInterface getUser invoke");
        // Delegates to getUserInfo, not a method named getUser.
        return mWebViewCallInterface.getUserInfo();
    }

    @JavascriptInterface
    public String getTime() {
        Log.d("JavaScriptInterface getTime invoke");
        return mWebViewCallInterface.getTime();
    }

    @JavascriptInterface
    public String getSign(String time) {
        Log.d("JavaScriptInterface getSign invoke, params is " + time);
        // The time string is passed through as received, with no parsing or checking.
        return mWebViewCallInterface.getSign(time);
    }

    @JavascriptInterface
    public void changePassword(String newPassword) {
        Log.d("JavaScriptInterface changePassword invoke");
        mWebViewCallInterface.changePassword(newPassword);
    }

    @JavascriptInterface
    public String getGame() {
        Log.d("JavaScriptInterface getGame invoke");
        // Returns whatever string the receiver produces, including null, directly to the
        // JavaScript caller.
        return mWebViewCallInterface.getGame();

    }

    @JavascriptInterface
    public String getGameProduct() {
        Log.d("JavaScriptInterface getGameProduct invoke");
        return mWebViewCallInterface.getGameProduct();
    }

    @JavascriptInterface
    public String getRole() {
        Log.d("JavaScriptInterface getRole invoke");
        return mWebViewCallInterface.getRole();
    }

    @JavascriptInterface
    public void callExit() {
        Log.d("JavaScriptInterface callExit invoke");
        // WebView calls these methods on its own bridge thread, not the UI thread, so the receiver
        // must move any UI work onto the main thread itself.
        mWebViewCallInterface.callExit();
    }

    @JavascriptInterface
    public void onEvent(String eventId, String eventLabel) {
        Log.d("JavaScriptInterface onEvent invoke");
        mWebViewCallInterface.onEvent(eventId, eventLabel);
    }

    @JavascriptInterface
    public String getChannelPlatform() {
        Log.d("JavaScriptInterface getChannelPlatform invoke");
        return mWebViewCallInterface.getChannelPlatform();
    }

    @JavascriptInterface
    public void showToast(String message) {
        Log.d("JavaScriptInterface showToast invoke");
        // The message is forwarded as given. Showing it happens in the receiver, which per the
        // threading note above must post to the main thread.
        mWebViewCallInterface.showToast(message);
    }

}
