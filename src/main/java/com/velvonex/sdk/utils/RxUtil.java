/*
 * Decides which login screen to open, reading flags from the velvonex_file preferences and the
 * state of AccountManager. Each path ends in one callback method. The stored-account path reaches
 * it later, from the lookup's consumer.
 */
package com.velvonex.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.velvonex.sdk.database.api.CustomizeConsumer;
import com.velvonex.sdk.database.entity.Account;
import com.velvonex.sdk.logic.AccountManager;

/**
 * Picks the first login screen: the protocol screen until the user has confirmed it, then a
 * screen asked for once under JUMP_TO_ACTIVITY (e.g. account switch after logout), auto login
 * when an account is held or stored, else the index screen.
 */
public class RxUtil {
    /**
     * The same preferences file that DensityUtil reads the orientation from.
     */
    private static final String FILE = "velvonex_file";
    private static final String JUMP_TO_ACTIVITY = "JUMP_TO_ACTIVITY";
    private static RxUtil mInstance;

    public interface JudgeCallback {
        void goToProtocol();

        void goToAutoLogin();

        void goToIndexLogin();

        void goToOtherLogin(Bundle bundle, Class clazz);
    }

    public static synchronized RxUtil getInstance() {
        if (mInstance == null) {
            mInstance = new RxUtil();
        }
        return mInstance;
    }

    public void judgeWhichAtyGoTo(Context context, final JudgeCallback callback) {
        final AccountManager accountManager = AccountManager.newInstance();
        if (!accountManager.isUserConfirmProtocol(context)) {
            callback.goToProtocol();
            return;
        }
        String jumpTo = SPUtil.getStringFromSharedPreferences(context, JUMP_TO_ACTIVITY, FILE);
        if (!TextUtils.isEmpty(jumpTo)) {
            // The key is removed before the class lookup, so a bad class name is also dropped and
            // is not tried again; the flow then goes on to the account checks.
            SPUtil.removeValueFromSharedPreferences(context, JUMP_TO_ACTIVITY, FILE);
            try {
                // The stored value must be a fully qualified class name, and it is passed with an
                // empty Bundle.
                callback.goToOtherLogin(new Bundle(), Class.forName(jumpTo));
                return;
            } catch (ClassNotFoundException e) {
                Log.e("judgeWhichAtyGoTo no class " + jumpTo);
            }
        }
        if (accountManager.judgeAccountAvailable(context)) {
            callback.goToAutoLogin();
            return;
        }
        // Once per start (init sets the flag) the last stored account is looked up.
        if (context instanceof Activity && SPUtil.getBooleanFromSharedPreferences(context,
                AccountManager.LOAD_LAST_ACCOUNT_NECESSARY, FILE)) {
            // The flag is cleared before the lookup starts, so another call during the same start
            // goes straight to index login instead of starting a second lookup.
            SPUtil.saveToSharedPreferences(context, AccountManager.LOAD_LAST_ACCOUNT_NECESSARY, false, FILE);
            accountManager.getLastLoginAccount((Activity) context, new CustomizeConsumer<Account>() {
                @Override
                public void accept(Account account) {
                    // Fills only an empty manager: an account already held is kept, and a stored
                    // account without a user type is not used.
                    if (accountManager.getAccount() == null && account.getUserType() != null) {
                        accountManager.setAccount(account);
                    }
                    // Checked again after the possible setAccount; here the context argument is
                    // null.
                    if (accountManager.judgeAccountAvailable(null)) {
                        callback.goToAutoLogin();
                    } else {
                        callback.goToIndexLogin();
                    }
                }
            });
            // Returns without calling back; the consumer above makes the single call once the
            // lookup answers.
            return;
        }
        callback.goToIndexLogin();
    }
}
