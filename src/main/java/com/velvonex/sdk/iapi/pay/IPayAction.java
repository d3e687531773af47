package com.velvonex.sdk.iapi.pay;

import android.content.Context;
import android.os.Handler;

import com.velvonex.sdk.bean.PayInfo;
import com.velvonex.sdk.http.Model;
import com.velvonex.sdk.iapi.IAction;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.PayResult;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 支付相关的 action
 */

public interface IPayAction extends IAction {

    /**
     * init pay platform
     */
    int initIPay(int platform_code, Handler aggregationUIHandler);


    /**
     * <p>方法的作用：</p>
     * <pre>
     * 保存因 Activity 重启而回调不到的 状态信息
     * 支付结果，分享结果等相关的操作
     * </pre>
     * @param state 常量
     */
    String getOmitOrder(int state);

    /**
     * <p>方法的作用：</p>
     * <pre>
     * 根据 state 清除相关的操作
     * </pre>
     * @param state 常量
     */
    void clearOmitOrder(int state);

    /**
     * 是否 Activity 重启丢失计数
     * @param state
     */
    boolean hasOmitOrder(int state);

    /**
     * 根据 json 保存到本地
     * @param state
     * @param jsonObject
     */
    void saveOmitOrder(int state, String jsonObject);


    /**
     * invoke pay UI
     */
    void invokePayUI(PayInfo payInfo, ApiCallBack<PayResult> callBack);

    /**
     * #Request payment information
     */
    Model createOrderParams(PayInfo payInfo);

    /**
     * #initialize payment information
     */
    void getOrderInfo(Model order_params, ApiCallBack<PayResult> callBack);


    /**
     * Fetches product details for the given ids; the map is keyed by product id.
     */
    void getSkuDetails(Context context, List<String> product_ids, final ApiCallBack<Map<String, JSONObject>> callBack);


    /**
     * #Get product details from GG billing library
     */
    void getPayChannelProductId(Context context, Model order_params, ApiCallBack<PayResult> callBack);
    /**
     * #Begin the payment of GG Billing Library.
     */
    void startPay(Context context, PayInfo payInfo, ApiCallBack<PayResult> callBack);

    /**
     * #get invisible payment list  from GG Billing Library.
     */
    void queryPreRecord(Context context, final ApiCallBack<PayResult> callBack);
    /**
     * #Get invisible payment information from game server
     */
    void confirmOrderInfo(Model order_params, ApiCallBack<PayResult> callBack);

    /**
     * #payment success
     */
    void notifyObserverPaySuccess(PayInfo payInfo);


    /**
     * 获取游戏的支付回调
     */
    ApiCallBack<PayResult> getGamePayCallback();

    /**
     * Redeclared from IAction; the contract is the same.
     */
    @Override
    Context getGameContext();

    /**
     * Sets the context that getGameContext returns.
     */
    @Override
    void setGameContext(Context context);

    /**
     * Releases pay resources; call when the game activity is destroyed.
     */
    void onDestroy();

    /**
     * 查询未完成的支付记录
     */
    void invokeQueryPreRecord(ApiCallBack<PayResult> callBack);
}
