// Stand-in for the Facebook SDK's AccessToken: the signed-in Facebook user's token. None is current
// unless a login (see LoginManager) or a test sets one.
package com.facebook;

public class AccessToken {
    private static AccessToken sCurrent;

    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    /**
     * Only sets a field here; the real SDK also caches and broadcasts the token.
     */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        sCurrent = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
