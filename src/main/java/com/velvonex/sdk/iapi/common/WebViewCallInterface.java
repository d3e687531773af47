package com.velvonex.sdk.iapi.common;

/**
 * Bridge for calls from web pages; arguments and returns are plain strings, with JSON used for
 * structured data.
 */
public interface WebViewCallInterface {

    /**
     * 显示Toast提示
     * @param msg 提示内容
     */
    void showToast(String msg);

    /**
     *   SDK退出
     */
   void callExit();

    /**
     * <p>方法的作用：</p>
     * <pre>
     * 调用支付
     * </pre>
     * @param payType 支付方式
     * @param payInfo 支付订单信息 产品ID、产品名称、产品描述、价格等，JSON 字符串,
     *                              具体的请参考 {@link com.velvonex.sdk.bean.PayInfo}
     */
    void pay(int payType, String payInfo);


    /**
     * These getters give web pages context values as strings.
     */
    String getGame();

    String getGameProduct();

    String getRole();

    String getUserInfo();

    String getTime();

    String getChannelPlatform();

    String getDevice();

    /**
     * json holds the pay result as a JSON string.
     */
    void notifyPayResult(String json);
    
    void onEvent(String eventName, String eventDescribed);

    /**
     * Returns a signature computed for param.
     */
    String getSign(String param);

    /**
     * The password change request arrives as a JSON string.
     */
    void changePassword(String json);
}
