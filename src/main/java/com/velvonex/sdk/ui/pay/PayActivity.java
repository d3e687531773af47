package com.velvonex.sdk.ui.pay;

import com.google.gson.Gson;
import com.velvonex.sdk.action.PayAction;
import com.velvonex.sdk.bean.PayInfo;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.PayResult;
import com.velvonex.sdk.ui.account.PaymentCenterActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web pay page: the payment center's page and script interface, loading "web_pay_url" and handing
 * the page the order ("action_params", a PayInfo). PayAction.onActivityResult does not pass request
 * 1001 on, so this screen tells the game the outcome itself, once, when it closes: 200 paid, 202
 * failed (as the page's notifyPayResult says), 201 closed without a result.
 */
public class PayActivity extends PaymentCenterActivity {

    private PayInfo mPayInfo;
    private ApiCallBack<PayResult> mPayCallback;
    /**
     * Starts at 201, so Back or callExit report "closed without a result".
     */
    private int mPayStatus = 201;
    private PayResult mPayResult = new PayResult(new JSONObject(), "close");

    @Override
    public void initVariable() {
        super.initVariable();
        webUrl = getIntent().getStringExtra("web_pay_url");
        mPayInfo = (PayInfo) getIntent().getSerializableExtra(ACTION_PARAMS);
        mPayCallback = PayAction.getInstance().getGamePayCallback();
    }

    /**
     * The page's answer, a JSON object: "status" 200 paid, 201 cancelled, anything else failed;
     * "message" optional. Script calls arrive off the main thread.
     */
    @Override
    public void notifyPayResult(final String json) {
        // State changes and finish run on the UI thread because script calls do not.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject result = new JSONObject(json);
                    int status = result.optInt("status");
                    // Any other status, including a missing one (optInt gives 0), counts as
                    // failed: 202.
                    mPayStatus = (status == 200 || status == 201) ? status : 202;
                    mPayResult = new PayResult(result, result.optString("message"));
                } catch (JSONException e) {
                    // Unparseable JSON is a failure, carrying the parser's message.
                    mPayStatus = 202;
                    mPayResult = new PayResult(new JSONObject(), e.getMessage());
                }
                if (mPayStatus == 200) {
                    // Only a paid result tells the observers of the purchase.
                    PayAction.getInstance().notifyObserverPaySuccess(mPayInfo);
                }
                finish();
            }
        });
    }

    @Override
    public void callExit() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    @Override
    public void finish() {
        if (mPayCallback != null) {
            mPayCallback.onFinished(mPayStatus, mPayResult);
            // Cleared after the call, so the game hears once even if finish runs again.
            mPayCallback = null;
        }
        super.finish();
    }

    @Override
    public String getGameProduct() {
        // Gson writes "null" when no PayInfo was passed.
        return new Gson().toJson(mPayInfo);
    }

    @Override
    public String getRole() {
        // Needs the order extra; without a PayInfo this throws NullPointerException.
        return new Gson().toJson(mPayInfo.getRoleInfo());
    }
}
