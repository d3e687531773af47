// Stand-in for Google Play services' Auth entry point: the sign-in API and its screen's intent and result.
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public class Auth {
    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>();

    public static final SignInApi GoogleSignInApi = new SignInApi();

    public static class SignInApi {
        public Intent getSignInIntent(GoogleApiClient client) {
            return GoogleSignIn.getClient(null, GoogleSignInOptions.DEFAULT_SIGN_IN).getSignInIntent();
        }

        /** The sign-in screen's answer: the account a test signed in, else a failed sign-in. */
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            if (data == null) {
                return null;
            }
            return new GoogleSignInResult(GoogleSignIn.getLastSignedInAccount(null));
        }
    }
}
