// Stand-in for the Facebook SDK's GraphRequest: there is no Graph service here. A request is answered
// on the main looper with what a test set for its path, else with what Facebook holds for the signed-in
// account as the settings name it: facebook.friends=ID:NAME,... (/me/invitable_friends) and
// facebook.requests=REQUEST_ID:FROM_ID,... (the game requests that friends sent it: /me/apprequests,
// the path REQUEST_ID, and a DELETE of /REQUEST_ID_ACCOUNT removes one); else with no data.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class GraphRequest {
    private static final Map<String, JSONObject> sResponses = new HashMap<>();
    /** The game requests of facebook.requests not yet deleted: request id to the sender's id. */
    private static Map<String, String> sRequests;

    /** For tests only: the JSON the Graph answers for graphPath (null removes it). */
    public static void setResponseForTest(String graphPath, JSONObject json) {
        sResponses.put(graphPath, json);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    /**
     * Parameters are dropped; the real request sends them with the call.
     */
    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        return new GraphRequest(accessToken, graphPath, null, null, callback);
    }

    public void executeAsync() {
        final GraphResponse response;
        try {
            response = new GraphResponse(answer());
        } catch (JSONException e) {
            // Malformed JSON throws here instead of coming back as an error in the response, as in
            // the real SDK.
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(response);
            }
        });
    }

    private JSONObject answer() throws JSONException {
        JSONObject json = sResponses.get(graphPath);
        // Without a token this answers null data unless a test set the path, where the real SDK
        // answers with an error.
        if (json != null || accessToken == null) {
            return json;
        }
        String friends = System.getProperty("facebook.friends");
        if (graphPath.equals("/me/invitable_friends") && friends != null) {
            JSONArray data = new JSONArray();
            for (String friend : friends.split(",")) {
                String[] idAndName = friend.split(":", 2);
                data.put(new JSONObject().put("id", idAndName[0]).put("name", idAndName[1]));
            }
            return new JSONObject().put("data", data);
        }
        if (sRequests == null && System.getProperty("facebook.requests") != null) {
            sRequests = new LinkedHashMap<>();
            for (String request : System.getProperty("facebook.requests").split(",")) {
                String[] idAndFrom = request.split(":", 2);
                sRequests.put(idAndFrom[0], idAndFrom[1]);
            }
        }
        String account = accessToken.getUserId();
        String path = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
        if (sRequests == null) {
            return null;
        } else if (path.equals("me/apprequests")) {
            JSONArray data = new JSONArray();
            for (String id : sRequests.keySet()) {
                data.put(request(id, account));
            }
            return new JSONObject().put("data", data);
        } else if (httpMethod == HttpMethod.DELETE) {
            boolean deleted = path.endsWith("_" + account)
                    && sRequests.remove(path.substring(0, path.length() - account.length() - 1)) != null;
            return deleted ? new JSONObject().put("success", true) : null;
        }
        return sRequests.containsKey(path) ? request(path, account) : null;
    }

    private static JSONObject request(String id, String account) throws JSONException {
        return new JSONObject().put("id", id + "_" + account)
                .put("from", new JSONObject().put("id", sRequests.get(id)))
                .put("to", new JSONObject().put("id", account));
    }
}
