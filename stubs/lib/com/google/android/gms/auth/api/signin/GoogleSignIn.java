// Stand-in for Google Play services' GoogleSignIn: no Google account is signed in on this machine
// unless a test calls setAccountForTest.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Scope;

import java.util.Arrays;

public class GoogleSignIn {
    private static GoogleSignInAccount sAccount;

    /** For tests only: the account that is signed in (null: none). */
    public static void setAccountForTest(GoogleSignInAccount account) {
        sAccount = account;
    }

    static void signOut() {
        sAccount = null;
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return sAccount;
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        return account != null && account.grantedScopes.containsAll(Arrays.asList(scopes));
    }

    /** Opens the consent screen for the result; the stand-in user grants the scopes. */
    public static void requestPermissions(Activity activity, int requestCode, GoogleSignInAccount account, Scope... scopes) {
        account.grantedScopes.addAll(Arrays.asList(scopes));
        activity.startActivityForResult(new Intent("com.google.android.gms.auth.GRANT_SCOPES"), requestCode);
    }
}
