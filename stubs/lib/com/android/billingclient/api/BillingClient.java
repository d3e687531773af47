// Stand-in for Google Play Billing's BillingClient: there is no Play Store here, so it answers unpaid.
// No purchase is owned or made unless a test calls setPurchaseForTest; nothing in the app can set it.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    private static Purchase sTestPurchase;
    private static boolean sTestPurchaseOwned;
    private static int sTestSetupCode = BillingResponseCode.OK;

    /**
     * For tests only: the purchase the next billing flow makes (owned == false), or one already
     * owned and not yet consumed (owned == true). null clears it.
     */
    public static void setPurchaseForTest(Purchase purchase, boolean owned) {
        sTestPurchase = purchase;
        sTestPurchaseOwned = purchase != null && owned;
    }

    /** For tests only: the response code that billing setup finishes with (OK unless set). */
    public static void setSetupResponseForTest(int code) {
        sTestSetupCode = code;
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener mListener;
    private boolean mReady;

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener mListener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * This stub's build checks nothing. Play Billing's real build throws
         * IllegalArgumentException when no listener was set.
         */
        public BillingClient build() {
            return new BillingClient(mListener);
        }
    }

    public void startConnection(final BillingClientStateListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mReady = sTestSetupCode == BillingResponseCode.OK;
                listener.onBillingSetupFinished(new BillingResult(sTestSetupCode, mReady ? "" : "billing unavailable"));
            }
        });
    }

    public boolean isReady() {
        return mReady;
    }

    public void endConnection() {
        mReady = false;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> owned = new ArrayList<>();
        if (sTestPurchaseOwned) {
            owned.add(sTestPurchase);
        }
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK, ""), owned);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> list = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            // Every product comes back at the same fixed price and currency, whatever the product
            // id; Play Billing returns each product's own price.
            list.add(new SkuDetails("{\"productId\":\"" + sku + "\",\"price\":\"US$0.99\",\"price_currency_code\":\"USD\"}"));
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), list);
            }
        });
    }

    /** The flow ends unpaid (USER_CANCELED) unless a test set the purchase it makes. */
    public BillingResult launchBillingFlow(Activity activity, final BillingFlowParams params) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sTestPurchase != null && !sTestPurchaseOwned
                        && sTestPurchase.getSku().equals(params.getSkuDetails().getSku())) {
                    sTestPurchaseOwned = true;
                    List<Purchase> list = new ArrayList<>();
                    list.add(sTestPurchase);
                    mListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), list);
                } else {
                    mListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "no payment made"), null);
                }
            }
        });
        // This stub reports OK even before startConnection has finished. Play Billing returns
        // SERVICE_DISCONNECTED when the client is not ready.
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sTestPurchaseOwned && sTestPurchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                    sTestPurchase = null;
                    sTestPurchaseOwned = false;
                    listener.onConsumeResponse(new BillingResult(BillingResponseCode.OK, ""), params.getPurchaseToken());
                } else {
                    listener.onConsumeResponse(new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "item not owned"), params.getPurchaseToken());
                }
            }
        });
    }
}
