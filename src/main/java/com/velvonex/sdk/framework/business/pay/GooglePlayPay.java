/*
 * Runs an in-app purchase through Google Play Billing and checks it with the SDK's order server
 * through IPayAction. pay() opens a BillingClient, sets a paying flag in shared preferences,
 * fetches the Google product id, then either confirms a saved omitted order or creates a server
 * order. For a new order it checks for an unconsumed purchase, queries the SKU and launches the
 * billing flow. onPurchasesUpdated sends the encoded purchase to confirmApiCallback, and a 205
 * reply consumes it. The context, callback, pay action, order params and client are fields that
 * pay, queryPreRecord and getSkuDetails overwrite, so overlapping calls share them. Most outcomes
 * end in a result dialog whose MyCountdownListener reports the status to the game.
 */
package com.velvonex.sdk.framework.business.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velvonex.googleiap.R;
import com.velvonex.sdk.bean.PayInfo;
import com.velvonex.sdk.configuration.ActionClassConfiguration;
import com.velvonex.sdk.http.Model;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.PayResult;
import com.velvonex.sdk.iapi.pay.IPay;
import com.velvonex.sdk.iapi.pay.IPayAction;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.SPUtil;
import com.velvonex.sdk.widget.DialogHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlayPay implements IPay, PurchasesUpdatedListener {

    /**
     * Order params for the purchase in progress, set by checkOmitOrder or by a 203 reply in
     * getOrderId; buyIntent, onPurchasesUpdated and the consume success path read them later.
     */
    private PayInfo mPayParams;
    private boolean mIsServiceConnected;
    /**
     * The context passed to the latest entry point; querySkuDetailsAsync casts it to Activity
     * before launching the billing flow, so a purchase only starts from an Activity context.
     */
    private Context mContext;
    /**
     * The game's result callback; MyCountdownListener and the 321 report in queryAllInventor
     * deliver results to it.
     */
    private ApiCallBack<PayResult> gameApiCallback;
    private IPayAction mPayAction;
    /**
     * Rebuilt by each entry point, and set to null by dispose only when the client is ready;
     * querySkuDetailsAsync and consumeInventor check it for null before use.
     */
    private BillingClient billingClient;
    /**
     * Optional UI handler; when set, MyCountdownListener sends it a Message whose arg1 is the
     * final status code.
     */
    private Handler handler;

    /**
     * The Google SKU for the current order, filled from the server's channel_product_id;
     * queryInventor matches purchases against it and querySkuDetailsAsync queries it.
     */
    private String mGoogleProductId;

    public static final int REQUEST_CODE = 10000;

    @Override
    public int getRequestCode() {
        return REQUEST_CODE;
    }

    @Override
    public boolean isHandleActivityResult(int requestCode) {
        // Only the value 10000 is claimed by this payment channel.
        return requestCode == GooglePlayPay.REQUEST_CODE;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public int getPlatformCode() {
        // The same literal 8 is the key for omitted-order storage in getOmitOrder, saveOmitOrder
        // and clearOmitOrder.
        return 8;
    }

    public GooglePlayPay() {
        // Stays empty until getPayChannelProductId receives a 208 reply carrying
        // channel_product_id.
        mGoogleProductId = "";
    }

    @Override
    public void setUIHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void pay(Context paramContext, PayInfo payParams, ApiCallBack<PayResult> callBack) {
        // These two fields must be set before initGooglePay, because every later billing and
        // server callback reads them instead of taking parameters.
        mContext = paramContext;
        gameApiCallback = callBack;
        initGooglePay(payParams);
    }

    /**
     * In-memory copy of the last time an unconsumed purchase was reported; the value used for the
     * check is re-read from the "queryPayTime" preference, so the throttle holds across instances.
     */
    private long queryPayTime = 0;

    @Override
    public void queryPreRecord(Context paramContext, ApiCallBack<PayResult> callBack) {
        // The "ispaying" flag in "velvonex_file" is set once a pay() connection succeeds and cleared
        // by dispose and by every result dialog, so a recovery query is skipped while a purchase
        // is in progress.
        boolean ispaying = SPUtil.getBooleanFromSharedPreferences(paramContext, "ispaying", "velvonex_file");
        if (ispaying) {
            Log.e("GooglePlayPay is isPaying");
            return;
        }

        mContext = paramContext;
        gameApiCallback = callBack;

        // The new client uses this class as its purchase listener; on a non-OK setup result the
        // method does nothing more and reports nothing to the game.
        billingClient = BillingClient.newBuilder(mContext)
                .enablePendingPurchases()
                .setListener(this)
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d("onBillingSetupFinished");
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    mIsServiceConnected = true;
                    queryAllInventor();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // The disconnect path shows a 202 dialog; when its countdown ends the game
                // receives 202 with an empty JSON object and the message
                // "onBillingServiceDisconnected".
                mIsServiceConnected = true;
                Log.e("GooglePlayPay initGooglePay onIabSetupFinished error，onBillingServiceDisconnected");
                DialogHelper.hideProgressDialog();
                String statusMsg = mContext.getString(R.string.velvonex_pay_fail);
                JSONObject result = new JSONObject();
                PayResult payResult = new PayResult(result, "onBillingServiceDisconnected");
                DialogHelper.CountdownListener cdListener = new MyCountdownListener(202, payResult);
                DialogHelper.showPayResultDialog(mContext, 202, statusMsg, cdListener);
            }
        });
    }

    /**
     * Asks the order server, through the pay action, for the Google product id matching the order
     * params. Status 208 means the id came back. Any other status shows the server message in a
     * 202 dialog, whose countdown listener also clears the paying flag.
     */
    private void getPayChannelProductId(PayInfo payParams) {
        // The pay action is looked up again here from ActionClassConfiguration, so checkOmitOrder,
        // getOrderId and queryInventor all use this instance.
        mPayAction = ActionClassConfiguration.newInstance().getPayAction(mContext);
        mPayAction.getPayChannelProductId(mContext, mPayAction.createOrderParams(payParams), new ApiCallBack<PayResult>() {
            @Override
            public void onFinished(int statusCode, PayResult result) {
                if (statusCode == 208) {
                    try {
                        mGoogleProductId = result.getPayInfo().getString("channel_product_id");
                        // The product id must be stored before checkOmitOrder, because
                        // queryInventor and querySkuDetailsAsync read it from mGoogleProductId
                        // rather than from the params.
                        checkOmitOrder(payParams);
                    } catch (JSONException e) {
                        // A missing product id clears the paying flag and reports 202 to the game.
                        SPUtil.saveToSharedPreferences(mContext, "ispaying", false, "velvonex_file");
                        e.printStackTrace();
                        DialogHelper.CountdownListener cdListener = new MyCountdownListener(202, new PayResult(new JSONObject(), e.getMessage()));
                        DialogHelper.showPayResultDialog(mContext, 202, mContext.getString(R.string.velvonex_pay_fail_again), cdListener);
                    }
                } else {
                    JSONObject jsonObject = new JSONObject();
                    DialogHelper.CountdownListener cdListener = new MyCountdownListener(202, new PayResult(jsonObject, result.getMessage()));
                    DialogHelper.showPayResultDialog(mContext, 202, result.getMessage(), cdListener);
                }
            }
        });

    }

    /**
     * Connects a fresh billing client for a purchase, and continues the chain only after setup
     * succeeds.
     */
    private void initGooglePay(final PayInfo payParams) {

        billingClient = BillingClient.newBuilder(mContext)
                .enablePendingPurchases()
                .setListener(this)
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d("onBillingSetupFinished");
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    mIsServiceConnected = true;
                    // The paying flag is raised only after setup succeeds; it is cleared again by
                    // dispose and by MyCountdownListener once a result dialog finishes.
                    SPUtil.saveToSharedPreferences(mContext, "ispaying", true, "velvonex_file");
                    Log.d("GooglePlayPay startConnection success");
                    getPayChannelProductId(payParams);
                } else {
                    // A failed setup reports 202 with the billing library's debug message as the
                    // result message.
                    DialogHelper.hideProgressDialog();
                    PayResult payResult = new PayResult(new JSONObject(), billingResult.getDebugMessage());
                    DialogHelper.CountdownListener cdListener = new MyCountdownListener(202, payResult);
                    DialogHelper.showPayResultDialog(mContext, 202, mContext.getString(R.string.velvonex_pay_fail_again), cdListener);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                mIsServiceConnected = true;
                Log.e("GooglePlayPay onBillingServiceDisconnected");
                DialogHelper.hideProgressDialog();
                String statusMsg = mContext.getString(R.string.velvonex_pay_fail_again);
                JSONObject result = new JSONObject();
                PayResult payResult = new PayResult(result, "onBillingServiceDisconnected");
                DialogHelper.CountdownListener cdListener = new MyCountdownListener(202, payResult);
                DialogHelper.showPayResultDialog(mContext, 202, statusMsg, cdListener);
            }
        });

    }

    /**
     * An omitted order is server pay info saved after a 206 confirm reply. If one is stored, it is
     * confirmed first and this request does not go on to getOrderId. Otherwise a new server order
     * is created.
     */
    private void checkOmitOrder(PayInfo payParams) {
        if (mPayAction.hasOmitOrder(payParams.getPlatform())) {
            // Stored so that a successful consume can pass these params to
            // notifyObserverPaySuccess.
            mPayParams = payParams;
            String omitOrder = mPayAction.getOmitOrder(8);
            confirmOmitOrder(omitOrder);
        } else {
            getOrderId(payParams);
        }
    }

    /**
     * Parses the saved omitted-order JSON into a Model and resends it to the server, with
     * confirmApiCallback handling the reply.
     */
    private void confirmOmitOrder(String omitOrder) {
        Log.d("GooglePlayPay confirmOmitOrder for omitOrder:" + omitOrder);
        try {
            DialogHelper.showProgressDialog(mContext, R.string.velvonex_remedy_order_process);

            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            Model params = gson.fromJson(omitOrder, Model.class);

            if (mPayAction == null)
                mPayAction = ActionClassConfiguration.newInstance().getPayAction(mContext);

            mPayAction.confirmOrderInfo(params, confirmApiCallback);
        } catch (Exception e) {
            DialogHelper.hideProgressDialog();
            mPayAction.clearOmitOrder(8);
            SPUtil.saveToSharedPreferences(mContext, "ispaying", false, "velvonex_file");
            PayResult payResult = new PayResult(new JSONObject(), mContext.getString(R.string.velvonex_pay_fail_tip));
            DialogHelper.CountdownListener cdListener = new MyCountdownListener(202, payResult);
            DialogHelper.showPayResultDialog(mContext, 202, mContext.getString(R.string.velvonex_pay_fail_tip), cdListener);
        }
    }

    /**
     * Sends params whose channel_data carries the encoded purchase; confirmApiCallback handles the
     * server reply.
     */
    private void confirmOrder(Model params) {
        Log.d("GooglePlayPay confirmOrder, the params is " + params.toString());
        try {
            DialogHelper.showProgressDialog(mContext, R.string.velvonex_confirm_order_process);

            if (mPayAction == null)
                mPayAction = ActionClassConfiguration.newInstance().getPayAction(mContext);

            mPayAction.confirmOrderInfo(params, confirmApiCallback);
        } catch (Exception e) {
            e.printStackTrace();
            PayResult payResult = new PayResult(new JSONObject(), mContext.getString(R.string.velvonex_pay_fail_tip));
            DialogHelper.CountdownListener cdListener = new MyCountdownListener(202, payResult);
            DialogHelper.showPayResultDialog(mContext, 202, mContext.getString(R.string.velvonex_pay_fail_tip), cdListener);
        }
    }

    /**
     * Creates a server order. Status 202 shows the server message. Status 203 returns the order,
     * and its order.order_sn becomes the order id before the inventory check. Other statuses get
     * no branch here, and the progress dialog stays up.
     */
    private void getOrderId(final PayInfo payParams) {

        DialogHelper.showProgressDialog(mContext, R.string.velvonex_get_order_info_process);
        Model params = mPayAction.createOrderParams(payParams);
        mPayAction.getOrderInfo(params, new ApiCallBack<PayResult>() {

            @Override
            public void onFinished(int statusCode, PayResult result) {

                if (statusCode == 202) {
                    DialogHelper.hideProgressDialog();
                    DialogHelper.CountdownListener cdListener = new MyCountdownListener(statusCode, result);
                    DialogHelper.showPayResultDialog(mContext, statusCode, result.getMessage(), cdListener);

                } else if (statusCode == 203) {
                    try {
                        String orderId = result.getPayInfo().getJSONObject("order").getString("order_sn");
                        // Also copied to mPayParams, because the later billing callbacks receive
                        // no params of their own.
                        payParams.setVelvonexOrderId(orderId);

                        mPayParams = payParams;
                        queryInventor(payParams);
                    } catch (JSONException e) {
                        // A 203 reply without order.order_sn is shown to the user with the same
                        // 203 code.
                        DialogHelper.hideProgressDialog();
                        DialogHelper.CountdownListener cdListener = new MyCountdownListener(statusCode, result);
                        DialogHelper.showPayResultDialog(mContext, statusCode, result.getMessage(), cdListener);
                    }
                }
            }
        });

    }

    @Override
    public void getSkuDetails(Context context, final List<String> skuIds, final ApiCallBack<Map<String, JSONObject>> apiCallBack) {
        mContext = context;
        billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(this)
                .build();

        billingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(final BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    mIsServiceConnected = true;
                    Log.e("GooglePlayPay initGooglePay onIabSetupFinished success");
                    final SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    // Only in-app products are queried; subscription SKUs are not requested.
                    params.setSkusList(skuIds).setType(BillingClient.SkuType.INAPP);

                    billingClient.querySkuDetailsAsync(params.build(),
                            new SkuDetailsResponseListener() {
                                @Override
                                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                                    try
                                    {
                                        // A non-OK response or a null list is reported as failure
                                        // code 1.
                                        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || skuDetailsList == null)
                                        {
                                            Log.e("querySkuDetailsAsync is null ");
                                            callSkuDetailsResultBack(1, null, apiCallBack);
                                        }
                                        else
                                        {
                                            Log.e("querySkuDetailsAsync is OK " + skuDetailsList.size());

                                            // An empty result still counts as success: code 0 with
                                            // an empty map.
                                            if (skuDetailsList.size() > 0)
                                            {
                                                Map<String, JSONObject> map = new HashMap<>();

                                                for (SkuDetails skuDetails : skuDetailsList)
                                                {
                                                    // A parse failure of any SKU's JSON jumps to the
                                                    // catch and reports code 1 for the whole query.
                                                    JSONObject jsonObject = new JSONObject(skuDetails.getOriginalJson());
                                                    map.put(skuDetails.getSku(), jsonObject);
                                                }

                                                callSkuDetailsResultBack(0, map, apiCallBack);
                                            }
                                            else
                                            {
                                                Log.e("querySkuDetailsAsync is 0 ");
                                                callSkuDetailsResultBack(0, null, apiCallBack);
                                            }
                                        }
                                    } catch (Exception e)
                                    {
                                        e.printStackTrace();
                                        Log.e("querySkuDetailsAsync is error " + e.getMessage());
                                        callSkuDetailsResultBack(1, null, apiCallBack);
                                    }
                                }
                            });
                } else {
                    callSkuDetailsResultBack(1, null, apiCallBack);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A disconnect is reported as failure code 1.
                mIsServiceConnected = true;
                Log.e("GooglePlayPay initGooglePay onIabSetupFinished error，onBillingServiceDisconnected");
                callSkuDetailsResultBack(1, null, apiCallBack);
            }
        });
    }

    @Override
    public void onDestroy() {
        dispose();
    }

    /**
     * The client is disposed before the caller is told, and a null map becomes an empty one, so
     * callers always get a non-null map.
     */
    private void callSkuDetailsResultBack(int resultCode, Map<String, JSONObject> map, ApiCallBack<Map<String, JSONObject>> apiCallBack) {
        dispose();
        if (null == map) {
            map = new HashMap<>();
        }
        apiCallBack.onFinished(resultCode, map);
    }

    /**
     * Handles every confirm reply, whether from confirmOmitOrder, confirmOrder or queryInventor.
     * 205 means the server accepted the purchase, which is then consumed. 202 shows the server
     * message. 206 saves the pay info as an omitted order under key 8, so the next pay() retries
     * it, and shows 202. Other codes have no case.
     */
    private ApiCallBack<PayResult> confirmApiCallback = new ApiCallBack<PayResult>() {

        @Override
        public void onFinished(int statusCode, PayResult result) {
            switch (statusCode) {
                case 205:
                    Model responseParams = new Gson().fromJson(result.getPayInfo().toString(),
                            Model.class);
                    // The server echoes back the channel_data that encodeGooglePurchase produced,
                    // so it is decoded with the same URL-safe, no-wrap flags.
                    String data = responseParams.getChannel_product().getChannel_data();
                    data = new String(
                            Base64.decode(data.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP));
                    // Gson rebuilds the Purchase from the fields it wrote in encodeGooglePurchase,
                    // which gives consumeInventor the purchase token and developer payload.
                    Purchase purchase = new Gson().fromJson(data, Purchase.class);
                    consumeInventor(purchase);
                    break;
                case 202:
                    DialogHelper.hideProgressDialog();
                    DialogHelper.CountdownListener countdownListener = new MyCountdownListener(statusCode, result);
                    DialogHelper.showPayResultDialog(mContext, statusCode, result.getMessage(), countdownListener);
                    break;
                case 206:
                    mPayAction.saveOmitOrder(8, result.getPayInfo().toString());
                    DialogHelper.hideProgressDialog();
                    DialogHelper.CountdownListener dialogListener = new MyCountdownListener(202, result);
                    DialogHelper.showPayResultDialog(mContext, 202, mContext.getString(R.string.velvonex_pay_fail_tip), dialogListener);
                    break;
            }
        }
    };

    /**
     * Reads the client's cached in-app purchases synchronously. An unconsumed purchase of
     * mGoogleProductId is confirmed with the current order params instead of buying again. A
     * non-OK result, no match or any exception falls through to querySkuDetailsAsync and a normal
     * purchase.
     */
    private void queryInventor(PayInfo payParams) {
        String sku = mGoogleProductId;

        try
        {
            Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);

            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                if (result != null) {
                    List<Purchase> list = result.getPurchasesList();
                    if (!list.isEmpty()) {
                        // An unconsumed purchase of this product is confirmed instead of buying again
                        boolean hasPurchase = false;
                        for (int i = 0; i < list.size(); i++) {
                            // Each purchase is compared by getSku() against the stored product id;
                            // only the first match is confirmed.
                            if (list.get(i).getSku().equals(sku)) {
                                Log.d("GooglePlayPay queryInventor hasPurchase");
                                hasPurchase = true;

                                Model params = mPayAction.createOrderParams(payParams);
                                // Puts the encoded purchase into the order params so the server
                                // can check it and return it in a 205 reply.
                                params.getChannel_product().setChannel_data(encodeGooglePurchase(list.get(i)));
                                mPayAction.confirmOrderInfo(params, confirmApiCallback);
                                break;
                            }
                        }
                        if (!hasPurchase) {
                            querySkuDetailsAsync();
                        }
                    } else {
                        querySkuDetailsAsync();
                    }
                } else {
                    querySkuDetailsAsync();
                }
            } else {
                querySkuDetailsAsync();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            Log.e("GooglePlayPay queryInventor error, " + e.getMessage());
            querySkuDetailsAsync();
        }
    }

    /**
     * Recovery check used by queryPreRecord: reports an unconsumed purchase's SKU to the game,
     * then disposes the client in every branch.
     */
    private void queryAllInventor() {

        try
        {
            Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);

            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK)
            {
                if (result != null)
                {
                    List<Purchase> list = result.getPurchasesList();

                    if (!list.isEmpty())
                    {
                        // Only the first unconsumed purchase is reported, at most once per 1.5 seconds
                        String sku = "";
                        for (Purchase purchase : list)
                        {
                            sku = purchase.getSku();
                            // The last report time is read from preferences on each check. For
                            // example, if the saved time is 1000 ms ago, 1000 < 1500 and nothing
                            // is reported. At 2000 ms ago, the current time is saved and the SKU
                            // is reported.
                            queryPayTime = SPUtil.getLongFromSharedPreferences(mContext, "queryPayTime", "velvonex_file");
                            Log.d("onQueryInventoryFinished" + (System.currentTimeMillis() - queryPayTime));
                            if ((System.currentTimeMillis() - queryPayTime) < 1500) {
                                Log.d("twice click last than 1.5 second");
                                dispose();
                                return;
                            }
                            queryPayTime = System.currentTimeMillis();
                            SPUtil.saveToSharedPreferences(mContext, "queryPayTime", queryPayTime, "velvonex_file");
                            Log.d("GooglePlayPay queryAllInventor hasPurchase－－－" + sku);
                            // Status 321 hands only the SKU to the game; this path neither
                            // confirms nor consumes the purchase, then closes the connection.
                            gameApiCallback.onFinished(321, new PayResult(new JSONObject(), sku));
                            dispose();
                            return;
                        }
                    }
                    else
                    {
                        // No unconsumed purchases: nothing is reported to the game, and only the
                        // client is closed and the flag cleared.
                        dispose();
                        Log.d("GooglePlayPay queryAllInventor1 hasPurchase 0");
                    }
                }
                else
                {
                    dispose();
                    Log.d("GooglePlayPay queryAllInventor2 hasPurchase 0");
                }
            }
            else
            {
                // A non-OK query result is treated like no purchases; the game gets no callback.
                dispose();
                Log.d("GooglePlayPay queryAllInventor3 hasPurchase 0");
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            Log.e("GooglePlayPay queryAllInventor error, " + e.getMessage());
            // Exceptions are also silent toward the game, apart from dispose.
            dispose();
        }
    }

    /**
     * Queries only mGoogleProductId as an in-app SKU and launches the billing flow with the first
     * result. Error, null or empty results, or a disposed client, show a 202 dialog.
     */
    public void querySkuDetailsAsync() {

        final String sku = mGoogleProductId;

        final SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        // With an empty product id the list holds one empty string; the empty-result branch then
        // reports 202.
        List<String> list = Arrays.asList(sku);
        params.setSkusList(list).setType(BillingClient.SkuType.INAPP);

        if (null != billingClient) {
            billingClient.querySkuDetailsAsync(params.build(),
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK
                                    || skuDetailsList == null) {
                                DialogHelper.hideProgressDialog();
                                DialogHelper.CountdownListener cdListener = new MyCountdownListener(202, new PayResult(new JSONObject(), "queryInventor error"));
                                DialogHelper.showPayResultDialog(mContext, 202, "querySkuDetailsAsync error", cdListener);
                            } else {
                                if (skuDetailsList.size() > 0) {
                                    SkuDetails skuDetails = skuDetailsList.get(0);
                                    // The cast requires mContext to be an Activity; mPayParams
                                    // supplies the order id for the flow payload.
                                    buyIntent((Activity) mContext, mPayParams, skuDetails);
                                } else {
                                    DialogHelper.hideProgressDialog();
                                    DialogHelper.CountdownListener cdListener = new MyCountdownListener(202, new PayResult(new JSONObject(), "queryInventor error"));
                                    DialogHelper.showPayResultDialog(mContext, 202, "querySkuDetails is empty", cdListener);

                                }
                            }
                        }
                    });
        } else {
            DialogHelper.hideProgressDialog();
            DialogHelper.CountdownListener cdListener = new MyCountdownListener(202, new PayResult(new JSONObject(), "queryInventor error"));
            DialogHelper.showPayResultDialog(mContext, 202, mContext.getString(R.string.velvonex_pay_fail_again), cdListener);
        }
    }

    /**
     * The order id is Base64-encoded with the SDK's own encoder and passed through setDeveloperId.
     * The progress dialog is hidden once the flow launches, and the outcome arrives later in
     * onPurchasesUpdated.
     */
    public void buyIntent(Activity activity, PayInfo orderInfo, SkuDetails skuDetails) {

        final String payload = com.velvonex.sdk.utils.google.pay.Base64.encode(orderInfo.getOrderId().getBytes());

        try {
            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails)
                    .setDeveloperId(payload).build();
            // launchBillingFlow returns a BillingResult that is not inspected; failures show up
            // through onPurchasesUpdated or the exception branch.
            billingClient.launchBillingFlow(activity, flowParams);
            DialogHelper.hideProgressDialog();
        } catch (Exception e) {
            e.printStackTrace();
            DialogHelper.hideProgressDialog();
            String statusMsg = mContext.getString(R.string.velvonex_pay_fail_again);
            JSONObject result = new JSONObject();
            PayResult payResult = new PayResult(result, e.getMessage());
            DialogHelper.CountdownListener cdListener = new MyCountdownListener(202, payResult);
            DialogHelper.showPayResultDialog(mContext, 202, statusMsg, cdListener);
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        Log.d("onPurchasesUpdated");

        if (purchases != null)
        {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                try {
                    // Looked up again in case this listener fires on a client built by
                    // queryPreRecord or getSkuDetails, where no pay action was set.
                    if (null == mPayAction)
                        mPayAction = ActionClassConfiguration.newInstance().getPayAction(mContext);

                    // Order params are rebuilt from mPayParams, so they carry the order id saved
                    // in getOrderId.
                    Model params = mPayAction.createOrderParams(mPayParams);
                    params.getChannel_product().setChannel_data(encodeGooglePurchase(purchases.get(0)));
                    confirmOrder(params);
                } catch (Exception e) {
                    e.printStackTrace();
                    PayResult payResult = new PayResult(new JSONObject(), mContext.getString(R.string.velvonex_pay_fail_tip));
                    DialogHelper.CountdownListener cdListener = new MyCountdownListener(202, payResult);
                    DialogHelper.showPayResultDialog(mContext, 202, mContext.getString(R.string.velvonex_pay_fail_tip), cdListener);
                }
            } else {
                DialogHelper.hideProgressDialog();
                String statusMsg;
                int statusCode;
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                    statusMsg = mContext.getString(R.string.velvonex_pay_cancel);
                    statusCode = 201;
                } else {
                    statusCode = 202;
                    statusMsg = mContext.getString(R.string.velvonex_pay_fail);
                }

                PayResult payResult = new PayResult(new JSONObject(), billingResult.getDebugMessage());
                DialogHelper.CountdownListener cdListener = new MyCountdownListener(statusCode, payResult);
                DialogHelper.showPayResultDialog(mContext, statusCode, statusMsg, cdListener);
            }
        }
        else
        {
            DialogHelper.hideProgressDialog();
            PayResult payResult = new PayResult(new JSONObject(), billingResult.getDebugMessage());
            DialogHelper.CountdownListener cdListener = new MyCountdownListener(202, payResult);
            DialogHelper.showPayResultDialog(mContext, 202, mContext.getString(R.string.velvonex_pay_fail_again), cdListener);
        }
    }

    /**
     * Consumes the purchase so it can be bought again and no longer appears in queryPurchases. On
     * OK it clears any omitted order, shows a 200 dialog, notifies pay observers with mPayParams
     * and disposes the client. A failed consume shows the debug message as 202, and the purchase
     * stays unconsumed.
     */
    private void consumeInventor(Purchase purchase) {

        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .setDeveloperPayload(purchase.getDeveloperPayload())
                        .build();

        if (null != billingClient) {
            billingClient.consumeAsync(consumeParams,
                    new ConsumeResponseListener() {

                        @Override
                        public void onConsumeResponse(BillingResult billingResult, String outToken) {
                            DialogHelper.hideProgressDialog();
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                if (mPayAction.hasOmitOrder(8)) {
                                    mPayAction.clearOmitOrder(8);
                                }
                                PayResult payResult = new PayResult(new JSONObject(), "");
                                DialogHelper.CountdownListener cdListener = new MyCountdownListener(200, payResult);
                                DialogHelper.showPayResultDialog(mContext, 200, "", cdListener);
                                // Observers are notified right away, while the game's own 200
                                // callback waits until the dialog countdown finishes.
                                mPayAction.notifyObserverPaySuccess(mPayParams);

                                dispose();
                            } else {
                                PayResult payResult = new PayResult(new JSONObject(), billingResult.getDebugMessage());
                                DialogHelper.CountdownListener cdListener = new MyCountdownListener(202, payResult);
                                DialogHelper.showPayResultDialog(mContext, 202, billingResult.getDebugMessage(), cdListener);
                            }
                        }
                    });
        } else {
            PayResult payResult = new PayResult(new JSONObject(), "billingClient is null");
            DialogHelper.CountdownListener cdListener = new MyCountdownListener(202, payResult);
            DialogHelper.showPayResultDialog(mContext, 202, mContext.getString(R.string.velvonex_pay_fail_tip), cdListener);
        }
    }

    /**
     * Clears the paying flag even when there is no client, once a context was given. The client is
     * ended and set to null only when it is ready, so a client still connecting is kept.
     */
    private void dispose() {
        if (null != mContext)
            SPUtil.saveToSharedPreferences(mContext, "ispaying", false, "velvonex_file");
        if (null != billingClient && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    /**
     * Serializes the whole Purchase with Gson. Disabling HTML escaping keeps characters such as
     * '=' and '&' literal. URL-safe, no-wrap Base64 then gives a single-line string for
     * channel_data. The same flags decode it in confirmApiCallback.
     */
    private String encodeGooglePurchase(Purchase purchase) {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String json = gson.toJson(purchase);

        json = Base64.encodeToString(json.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
        return json;
    }

    /**
     * Holds a status and result until the result dialog's countdown ends. It then reports them to
     * the game, clears the paying flag and, if a UI handler is set, sends it the status as
     * msg.arg1.
     */
    private class MyCountdownListener implements DialogHelper.CountdownListener {

        private int statusCode;

        private PayResult payResult;

        public MyCountdownListener(int sc, PayResult result) {
            statusCode = sc;
            payResult = result;
        }

        @Override
        public void onFinished() {
            // The game callback runs before the flag is cleared, so a queryPreRecord started
            // inside that callback still sees the purchase as in progress.
            gameApiCallback.onFinished(statusCode, payResult);
            SPUtil.saveToSharedPreferences(mContext, "ispaying", false, "velvonex_file");
            if (null != handler) {
                Message msg = new Message();
                msg.arg1 = statusCode;
                handler.sendMessage(msg);
            }
        }
    }
}
