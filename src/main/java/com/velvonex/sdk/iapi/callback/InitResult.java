/*
 * Init outcome holding only a message string, fixed at construction.
 */
package com.velvonex.sdk.iapi.callback;

/**
 * 初始化返回结果
 */

public class InitResult {

    private String msg;

    public String getMsg() {
        return msg;
    }

    public InitResult(String msg) {
        this.msg = msg;
    }
}
