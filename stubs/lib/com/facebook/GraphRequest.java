// Stand-in for the Facebook SDK's GraphRequest: there is no Graph service here, so a request is
// answered on the main looper with no data, unless a test set the answer for its path.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class GraphRequest {
    private static final Map<String, JSONObject> sResponses = new HashMap<>();

    /** For tests only: the JSON the Graph answers for graphPath (null removes it). */
    public static void setResponseForTest(String graphPath, JSONObject json) {
        sResponses.put(graphPath, json);
    }

    private final String graphPath;
    private final Callback callback;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        return new GraphRequest(accessToken, graphPath, null, null, callback);
    }

    public void executeAsync() {
        final GraphResponse response = new GraphResponse(sResponses.get(graphPath));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(response);
            }
        });
    }
}
