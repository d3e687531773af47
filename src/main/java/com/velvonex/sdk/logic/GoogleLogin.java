/*
 * Implements ILogin with Google Sign-In through GoogleApiClient: login stores the Activity and
 * callback in fields, starts the sign-in Activity under RC_SIGN_IN and shows a progress dialog.
 * The result returns through onActivityResult, which hides the dialog and reports either an
 * Account built from the display name, email and Google id, or a failure. login must run before
 * onActivityResult or onConnectionFailed, since both use the stored Activity and callback.
 */
package com.velvonex.sdk.logic;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.velvonex.sdk.database.entity.Account;
import com.velvonex.sdk.google.R;
import com.velvonex.sdk.http.Model;
import com.velvonex.sdk.iapi.account.ILogin;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.LoginResult;
import com.velvonex.sdk.ui.BaseActivity;
import com.velvonex.sdk.utils.Log;

public class GoogleLogin implements ILogin, GoogleApiClient.OnConnectionFailedListener {
    /**
     * The only request code onActivityResult acts on; results with any other code are ignored.
     */
    private static final int RC_SIGN_IN = 1;

    private GoogleApiClient mGoogleApiClient;
    private ApiCallBack<LoginResult> mApiCallBack;
    /**
     * Set by each login call; the cast there needs a BaseActivity, which supplies the dialog and
     * startActivityForResult.
     */
    private BaseActivity mActivity;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == GoogleLogin.RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    @Override
    public void login(Context context, Model model, ApiCallBack<LoginResult> apiCallBack) {
        Log.d("GoogleLogin login");
        mActivity = (BaseActivity) context;
        mApiCallBack = apiCallBack;
        initGoogle();
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        mActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
        mActivity.showMyDialog(R.string.velvonex_google_connect_process);
    }

    @Override
    public void signOut(Context context) {
        // Uses a new client with default options, so signing out does not depend on login having
        // run.
        GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(context, GoogleSignInOptions.DEFAULT_SIGN_IN);
        googleSignInClient.signOut();
    }

    private void initGoogle() {
        // Built once, from the Activity of the first login, and reused by later logins even if
        // another Activity calls.
        if (mGoogleApiClient == null) {
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestProfile()
                    .build();
            mGoogleApiClient = new GoogleApiClient.Builder(mActivity).addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
        }
    }

    private void handleSignInResult(GoogleSignInResult result) {
        // The dialog opened by login is hidden on every outcome.
        mActivity.hideMyDialog();
        if (result != null && result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            // A success without an account reports status 1, unlike the 19 used for other
            // failures.
            if(acct == null){
                mApiCallBack.onFinished(1, new LoginResult(new Account(), "GoogleSignInAccount is null"));
                return;
            }
            Log.d("acct.getDisplayName() = " + acct.getDisplayName());
            Log.d("acct.getEmail() = " + acct.getEmail());
            Log.d("acct.getId() = " + acct.getId());

            Account account = new Account();
            account.setNickName(acct.getDisplayName());
            // The email becomes the user name; the display name is used only as the nick name.
            account.setUserName(acct.getEmail());
            account.setOpenId(acct.getId());
            // Status 18 with an empty message; a null or failed result instead gives 19 with
            // "google login fail".
            mApiCallBack.onFinished(18, new LoginResult(account, ""));
        } else {
            mApiCallBack.onFinished(19, new LoginResult(new Account(), "google login fail"));
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        mActivity.hideMyDialog();
        Log.e("GoogleLogin onConnectionFailed : " + connectionResult.getErrorMessage());
        mApiCallBack.onFinished(19, new LoginResult(new Account(), "google onConnectionFailed"));
    }
}
