package com.velvonex.sdk.iapi.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.velvonex.sdk.bean.PayInfo;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.PayResult;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 支付对外暴露的方法
 */

public interface IPay {
    /**
     * 设置 UI 的 Handler
     */
    void setUIHandler(Handler uiHandler);


    /**
     * 支付渠道
     */
    int getPlatformCode();

    /**
     * 支付 onActivityResult requestCode
     */
    int getRequestCode();

    /**
     * 获取商品详情
     */
    void getSkuDetails(Context context, List<String> product_ids, ApiCallBack<Map<String, JSONObject>> callBack);

    /**
     * 支付
     */
    void pay(Context context, PayInfo payDetailInfo, ApiCallBack<PayResult> callBack);

    /**
     * 查询未完成的支付记录
     */
    void queryPreRecord(Context context, ApiCallBack<PayResult> callBack);


    /**
     * 判断是否需要处理 onActivityResult
     */
    boolean isHandleActivityResult(int requestCode);

    /**
     * onActivityResult 回调
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 释放支付相关的资源
     */
    void onDestroy();
}
