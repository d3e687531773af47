package com.velvonex.sdk.common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Error message handed to the game inside a result's JSON, as {"msg": ...}.
 */
public class ErrorInfo {
    private final String msg;

    public ErrorInfo(String msg) {
        this.msg = msg;
    }

    /**
     * A null errorInfo throws NullPointerException. A null msg leaves no "msg" key, since
     * JSONObject.put removes the key for a null value.
     */
    public static JSONObject errorInfoToJsonObject(ErrorInfo errorInfo) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msg", errorInfo.msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
