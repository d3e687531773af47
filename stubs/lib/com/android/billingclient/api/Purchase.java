// Stand-in for Google Play Billing's Purchase: the store's purchase JSON and its signature.
// Plain String fields, so Gson can write it and read it back.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Purchase {
    private final String originalJson;
    private final String signature;

    /**
     * Malformed JSON is accepted in this stub and every getter then gives an empty string, unlike
     * the library's constructor, which throws JSONException.
     */
    public Purchase(String originalJson, String signature) {
        this.originalJson = originalJson;
        this.signature = signature;
    }

    private String field(String name) {
        try {
            return new JSONObject(originalJson).optString(name);
        } catch (JSONException e) {
            return "";
        }
    }

    public String getSku() {
        return field("productId");
    }

    public String getPurchaseToken() {
        return field("purchaseToken");
    }

    public String getDeveloperPayload() {
        return field("developerPayload");
    }

    public static class PurchasesResult {
        private final BillingResult billingResult;
        private final List<Purchase> purchasesList;

        public PurchasesResult(BillingResult billingResult, List<Purchase> purchasesList) {
            this.billingResult = billingResult;
            this.purchasesList = purchasesList;
        }

        public int getResponseCode() {
            return billingResult.getResponseCode();
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
