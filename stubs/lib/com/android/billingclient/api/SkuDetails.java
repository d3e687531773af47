// Stand-in for Google Play Billing's SkuDetails: a product's JSON as the store gives it.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final String originalJson;

    public SkuDetails(String originalJson) {
        this.originalJson = originalJson;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    /**
     * Bad JSON gives an empty sku; the real constructor throws JSONException.
     */
    public String getSku() {
        try {
            return new JSONObject(originalJson).optString("productId");
        } catch (JSONException e) {
            return "";
        }
    }
}
