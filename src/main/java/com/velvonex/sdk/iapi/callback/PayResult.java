/*
 * Payment outcome passed to ApiCallBack<PayResult>: payInfo carries the order JSON and message a
 * prompt text, both set only by the constructor; toString prints the JSON inline and quotes the
 * message.
 */
package com.velvonex.sdk.iapi.callback;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 支付返回结果
 */

public class PayResult implements Serializable {

    /**
     * 支付订单信息
     */
    private JSONObject payInfo;

    /**
     * 提示信息
     */
    private String message;

    public JSONObject getPayInfo() {
        return payInfo;
    }

    public String getMessage() {
        return message;
    }

    public PayResult(JSONObject payInfo, String message) {
        this.payInfo = payInfo;
        this.message = message;
    }

    @Override
    public String toString() {
        return "PayResult{" +
                "payInfo=" + payInfo +
                ", message='" + message + '\'' +
                '}';
    }
}
