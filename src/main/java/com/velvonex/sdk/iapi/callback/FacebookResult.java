/*
 * Holds a Facebook operation's JSON payload, set once in the constructor, for
 * ApiCallBack<FacebookResult>; toString prints that JSON inline, or null when absent.
 */
package com.velvonex.sdk.iapi.callback;

import org.json.JSONObject;

public class FacebookResult {
    private JSONObject facebookData;

    public JSONObject getFacebookData() {
        return facebookData;
    }


    public FacebookResult(JSONObject facebookData) {
        this.facebookData = facebookData;
    }

    @Override
    public String toString() {
        return "FacebookResult{" +
                "facebookData=" + facebookData +
                '}';
    }
}
