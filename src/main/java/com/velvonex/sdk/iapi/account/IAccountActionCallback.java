package com.velvonex.sdk.iapi.account;

/**
 * Tells the game that the SDK logged the account out.
 */
public interface IAccountActionCallback {
    /**
     * Carries no data; the game learns only that the logout happened.
     */
    void onAccountLogout();
}
