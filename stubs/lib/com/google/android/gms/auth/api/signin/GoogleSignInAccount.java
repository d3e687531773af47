// Stand-in for Google Play services: a signed-in Google account and the scopes it has granted.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.HashSet;
import java.util.Set;

public class GoogleSignInAccount {
    private final String id;
    private final String email;
    private final String displayName;
    /**
     * Only this package can see these scopes; Play services gives them out through
     * getGrantedScopes().
     */
    final Set<Scope> grantedScopes = new HashSet<>();

    public GoogleSignInAccount(String id, String email, String displayName) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }
}
