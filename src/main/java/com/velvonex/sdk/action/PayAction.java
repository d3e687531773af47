/*
 * Coordinates in-game payment as one shared object that holds the game context, the current IPay
 * from PayFactory and the game's last payment callback. invokePayUI throttles repeat calls, asks
 * the server for the default pay type, and then either opens PayActivity with a web pay URL or
 * picks an IPay and pays directly. setGameContext must run first, because the dialog, the toasts,
 * the HTTP calls and the stored-order calls all use mGameContext. initIPay or getSkuDetails must
 * set iPay before startPay or queryPreRecord can run. The omitted-order methods hand each pay
 * channel's stored order to PayManager.
 */
package com.velvonex.sdk.action;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.velvonex.sdk.bean.PayInfo;
import com.velvonex.sdk.bean.User;
import com.velvonex.sdk.configuration.PayConfiguration;
import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.http.VelvonexHttpHelper;
import com.velvonex.sdk.http.Model;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.PayResult;
import com.velvonex.sdk.iapi.pay.IPay;
import com.velvonex.sdk.iapi.pay.IPayAction;
import com.velvonex.sdk.logic.AccountManager;
import com.velvonex.sdk.logic.PayFactory;
import com.velvonex.sdk.logic.PayManager;
import com.velvonex.sdk.observer.EventMessage;
import com.velvonex.sdk.observer.ObserverManager;
import com.velvonex.sdk.ui.pay.PayActivity;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PayAction implements IPayAction {
    /**
     * Request code for PayActivity; getActionRequestCode returns it, and isHandleActivityResult
     * falls back to it when no IPay is set.
     */
    public  static final int PAY_REQUEST_CODE = 1001;
    private Context mGameContext;
    private IPay iPay;
    private static PayAction instance = null;
    private ApiCallBack<PayResult> gamePayCallback;
    /**
     * Times of the last accepted invokePayUI and invokeQueryPreRecord calls; starting at 0 means
     * the first call of each always passes its time check.
     */
    private long clickLockTime = 0;
    private long queryPayTime = 0;

    /**
     * Created on the first call and returned afterwards, so every field here is shared by all
     * callers.
     */
    public static IPayAction getInstance() {
        if (instance == null) {
            instance = new PayAction();
        }
        return instance;
    }

    /**
     * 设置游戏上下文
     *
     * @param gameContext 游戏上下文
     */
    @Override
    public void setGameContext(Context gameContext) {
        // Only the first non-null context is kept, and PayConfiguration is initialised with it
        // once; later contexts are ignored.
        if (mGameContext == null) {
            this.mGameContext = gameContext;
            PayConfiguration.getInstance().init(mGameContext);
        }
    }

    @Override
    public Context getGameContext() {
        return mGameContext;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is forwarded only when an IPay exists and claims the request code; otherwise
        // it is dropped.
        if (iPay != null) {
            if (iPay.isHandleActivityResult(requestCode)) {
                iPay.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public boolean isHandleActivityResult(int requestCode) {
        if (iPay != null) {
            return iPay.isHandleActivityResult(requestCode);
        } else {
            // With no IPay chosen yet, only PAY_REQUEST_CODE (1001) is claimed.
            return requestCode == PAY_REQUEST_CODE;
        }
    }

    @Override
    public void invokePayUI(final PayInfo payInfo, final ApiCallBack<PayResult> callback) {
        try {
            Log.d("clickLockTime = "+clickLockTime);
            Log.d("PayAction invokePayUI "+(System.currentTimeMillis() - clickLockTime));
            // Example: a call at 10000 ms after one accepted at 7000 ms gives 3000 < 5000 and
            // returns with no callback, while a call at 12001 ms passes and resets the lock. The
            // time is stamped before the login check, so a call rejected for no user also blocks
            // calls for the next 5 seconds.
            if ((System.currentTimeMillis() - clickLockTime )  < 5000) {
                Log.d("twice click last than 5 second");
                return;
            } else {
                clickLockTime = System.currentTimeMillis();
            }
            // Kept so other payment code can fetch it later through getGamePayCallback.
            gamePayCallback = callback;
            // Without a logged-in user there is nobody to pay for; the game gets 202 at once.
            if (AccountManager.newInstance().getUser() == null) {
                callback.onFinished(202, new PayResult(new JSONObject(), "user not login"));
                return;
            }
            // A spinner the user cannot cancel; the server callback dismisses it first, whatever
            // flag comes back.
            final ProgressDialog dialog = new ProgressDialog(mGameContext);
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.setMessage("loading...");
            dialog.show();
            final Model model = new Model(mGameContext);
            // The pay-type request is sent with the current user's uid and session id.
            model.getUser().setUser_id(AccountManager.newInstance().getUser().getUid());
            model.getUser().setAccess_token(AccountManager.newInstance().getUser().getSessionId());
            VelvonexHttpHelper.getDefaultPayType(mGameContext, model, new ApiCallBack<PayResult>() {
                @Override
                public void onFinished(int flag, PayResult payResult) {
                    dialog.dismiss();
                    // On flag 211, PayActivity opens for a result with the PayInfo and the
                    // response's web_pay_url, so its outcome returns through onActivityResult with
                    // code 1001.
                    if (flag == 211) {
                        Intent intent = new Intent();
                        intent.setClass(mGameContext, PayActivity.class);
                        intent.putExtra("action_params", payInfo);
                        intent.putExtra("web_pay_url",payResult.getPayInfo().optString("web_pay_url"));
                        ((Activity) mGameContext).startActivityForResult(intent, PAY_REQUEST_CODE);
                        ((Activity) mGameContext).overridePendingTransition(R.anim.velvonex_bottom_in, R.anim.velvonex_bottom_silent);
                    } else if( flag == 210) {
                        // On flag 210, the channel -999 IPay is chosen with no UI handler, and its
                        // platform code is written into payInfo before paying directly with the
                        // game's callback.
                        int platformCode = initIPay(-999, null);
                        payInfo.setPlatform(platformCode);
                        startPay(mGameContext,payInfo,callback );
                    }else {
                        // Any other flag only shows the server message, and the game callback is
                        // not called.
                        ToastUtil.showShortToast(mGameContext, payResult.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            // This catch covers only what throws while this method runs; code inside the later
            // onFinished callback runs outside it.
            Log.e("invokePayUI error "+e);
            e.printStackTrace();
        }
    }

    @Override
    public void invokeQueryPreRecord(ApiCallBack<PayResult> callback) {
        try {
            Log.d("invokeQueryPreRecord  start");
            Log.d("PayAction invokeQueryPreRecord "+(System.currentTimeMillis() - queryPayTime));
            // The same throttle as invokePayUI with a 2000 ms window: a call 1500 ms after the
            // last accepted one returns with no callback.
            if ((System.currentTimeMillis() - queryPayTime )  < 2000) {
                Log.d("twice click last than 2 second");
                return;
            } else {
                queryPayTime = System.currentTimeMillis();
            }
            // iPay is reset to the channel -999 implementation before each query.
            initIPay(-999,null);
            queryPreRecord(mGameContext,callback);
        } catch (Exception e) {
            Log.e("invokeQueryPreRecord error "+e);
            e.printStackTrace();
        }
    }

    @Override
    public void getOrderInfo(Model model, ApiCallBack<PayResult> callback) {
        VelvonexHttpHelper.getOrderInfo(mGameContext, model, callback);
    }

    @Override
    public int initIPay(int payChannel, Handler iHandler) {
        // Replaces any earlier IPay; invokePayUI stores the returned platform code in PayInfo.
        iPay = PayFactory.getIpayInstance(payChannel);
        iPay.setUIHandler(iHandler);
        return iPay.getPlatformCode();
    }

    @Override
    public void startPay(Context context, PayInfo payInfo, ApiCallBack<PayResult> callback) {
        // Needs iPay to have been set by initIPay or getSkuDetails first.
        iPay.pay(context, payInfo, callback);
    }

    @Override
    public void queryPreRecord(Context ctx, ApiCallBack<PayResult> callback) {
        iPay.queryPreRecord(ctx, callback);
    }

    @Override
    public void getSkuDetails(Context context, List<String> list, ApiCallBack<Map<String, JSONObject>> callback) {
        // Also replaces iPay, so a later startPay or queryPreRecord uses this channel -999
        // instance.
        iPay = PayFactory.getIpayInstance(-999);
        iPay.getSkuDetails(context,list,callback);
    }

    @Override
    public void onDestroy() {
        if (iPay != null) {
            iPay.onDestroy();
        }
    }

    @Override
    public boolean hasOmitOrder(int payChannel) {
        boolean ret = false;
        // Any stored value other than the empty string, null included, counts as an omitted order.
        if (!"".equals(PayManager.newInstance().getStoredOmitOrder(payChannel, mGameContext))) {
            ret = true;
        }
        Log.d("PayAction hasOmitOrder = "+ ret);
        return ret ;
    }

    @Override
    public String getOmitOrder(int payChannel) {
        return PayManager.newInstance().getStoredOmitOrder(payChannel, mGameContext);
    }

    @Override
    public void clearOmitOrder(int payChannel) {
        PayManager.newInstance().clearStoredOmitOrder(payChannel,mGameContext);
    }


    @Override
    public void saveOmitOrder(int payChannel, String outTradeNo) {
        PayManager.newInstance().saveOmitOrder(payChannel,outTradeNo,mGameContext);
    }

    @Override
    public void confirmOrderInfo(Model model, ApiCallBack<PayResult> callback) {
        VelvonexHttpHelper.confirmOrderInfo(mGameContext,model,callback);
    }

    @Override
    public ApiCallBack<PayResult> getGamePayCallback() {
        return gamePayCallback;
    }

    @Override
    public void getPayChannelProductId(Context context, Model model, ApiCallBack<PayResult> callBack) {
        VelvonexHttpHelper.getPayChannelProductId(context, model, callBack);
    }

    @Override
    public void notifyObserverPaySuccess(PayInfo payInfo) {
        // Builds the payment-success event, message code 4 carrying a map of the context and order
        // figures, and passes it to ObserverManager.
        Map<String, Object> map = new HashMap<>();
        map.put("context", mGameContext);
        map.put("amount", payInfo.getAmount());
        map.put("product_name", payInfo.getProductName());
        // The "product_id" key carries the velvonex order id, not a product id.
        map.put("product_id", payInfo.getVelvonexOrderId());
        map.put("cash_back", payInfo.getCashBack());
        map.put("currency_code",payInfo.getCurrencyCode());
        map.put("exchange_rate",payInfo.getRate());
        EventMessage msg = new EventMessage();
        msg.what = 4;
        msg.obj = map;
        ObserverManager.getInstance().notifyObservers(msg);
    }

    @Override
    public int getActionRequestCode() {
        return PAY_REQUEST_CODE;
    }

    @Override
    public Model createOrderParams(PayInfo payInfo) {
        // With no logged-in user, an empty Model is returned. Otherwise the user, channel,
        // product, order and role parts are filled from payInfo, and the role part requires
        // payInfo.getRoleInfo() to be non-null.
        Model model = new Model(mGameContext);
        User user = AccountManager.newInstance().getUser();
        if (user != null) {
            //用户信息
            model.getUser().setUser_id(user.getUid());
            model.getUser().setAccess_token(user.getSessionId());

            model.getPayments_channel().setPayments_channel_id( ""  + payInfo.getPlatform());

            // The game's own order id goes into out_trade_no, while the velvonex order id goes
            // into order_sn.
            model.getGame_product().setOut_trade_no(payInfo.getOrderId());
            model.getGame_product().setCurrency_amount(payInfo.getAmount());
            model.getGame_product().setCurrency_code(payInfo.getCurrencyCode());
            model.getGame_product().setProduct_id(payInfo.getVelvonexProductId());
            model.getGame_product().setProduct_name(payInfo.getProductName());
            model.getGame_product().setProduct_count(payInfo.getCount());
            model.getGame_product().setCash_back(payInfo.getCashBack());
            model.getGame_product().setRequest_url(payInfo.getNotifyUrl());

            model.getOrder().setOrder_sn(payInfo.getVelvonexOrderId());

            model.getRole().setRole_name(payInfo.getRoleInfo().getRoleName());
            model.getRole().setRole_level(payInfo.getRoleInfo().getRoleLevel());
            model.getRole().setRole_server_id(payInfo.getRoleInfo().getServerId());
            model.getRole().setRole_id(payInfo.getRoleInfo().getRoleId());

            model.getPayments_channel().setPayments_channel_id("" + payInfo.getPlatform());
        }
        return model;
    }

}
