// Stand-in for Google Play services' GoogleSignIn: no Google account is signed in on this machine
// unless a test calls setAccountForTest, or the player signs in on the sign-in screen
// (signInOnScreen, which the start plays).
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

    /** The sign-in screen, as the player answers it: signs in the account that the setting google.account
     *  names as "ID,EMAIL,NAME"; false, cancelled, without it. */
    public static boolean signInOnScreen() {
        String setting = System.getProperty("google.account");
        if (setting == null) {
            return false;
        }
        String[] account = setting.split(",", 3);
        sAccount = new GoogleSignInAccount(account[0], account[1], account[2]);
        return true;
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
        // The scopes are granted before the screen opens; the real call grants them only when the
        // user consents.
        account.grantedScopes.addAll(Arrays.asList(scopes));
        activity.startActivityForResult(new Intent("com.google.android.gms.auth.GRANT_SCOPES"), requestCode);
    }
}
