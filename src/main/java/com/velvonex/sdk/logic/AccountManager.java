/*
 * Keeps the SDK's current account and user in one process-wide instance and moves account records
 * between SharedPreferences, a database reached through ObservableHelper, and memory. Each
 * database call builds an RxJava Observable that runs on the io scheduler and delivers to a
 * CustomizeConsumer on the Android main thread, so results arrive after the calling method has
 * returned. loadSpUserInfo2Db moves stored user and guest JSON into the database, and
 * initLastLoginAccount fills the in-memory account from the last login record. The password-change
 * handlers notify observers and update the stored row; one of them also logs out.
 */
package com.velvonex.sdk.logic;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.google.gson.Gson;
import com.velvonex.sdk.VelvonexSDK;
import com.velvonex.sdk.bean.User;
import com.velvonex.sdk.database.api.CustomizeConsumer;
import com.velvonex.sdk.database.entity.Account;
import com.velvonex.sdk.database.util.ObservableHelper;
import com.velvonex.sdk.event.AccountEvent;
import com.velvonex.sdk.event.EventObservable;
import com.velvonex.sdk.http.Model;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.LoginResult;
import com.velvonex.sdk.observer.EventMessage;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.SPUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;
import java.util.List;

public class AccountManager {
    public static final String LOAD_LAST_ACCOUNT_NECESSARY = "LOAD_LAST_ACCOUNT_NECESSARY";
    /**
     * Boolean key in the velvonex_file preferences, written by confirmProtocol and read by
     * isUserConfirmProtocol.
     */
    private static final String PROTOCOL_CONFIRM = "protocol_confirm";
    /**
     * Created on the first newInstance call and reused after that; the helpers in this class reach
     * shared state through it.
     */
    private static AccountManager mInstance;
    /**
     * Current account: null until set, filled by saveAccount or initLastLoginAccount, and cleared
     * by clearAllUserInfo.
     */
    private Account mAccount;
    private User user;

    /**
     * Protected, so subclasses can still be built; other code goes through newInstance.
     */
    protected AccountManager() {

    }

    public static AccountManager newInstance() {
        if (mInstance == null) {
            mInstance = new AccountManager();
        }
        return mInstance;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setAccount(Account account) {
        this.mAccount = account;
    }

    /**
     * Returns the field as it is, null included; the null case only adds a debug log.
     */
    public User getUser() {
        if (user == null) {
            Log.d("AccountManager getUser is null");
            return user;
        }

        return user;
    }

    public Account getAccount() {
        if (mAccount == null) {
            Log.d("AccountManager getAccount is null");
            return mAccount;
        }

        return mAccount;
    }

    /**
     * User info is read before guest info, but each is saved by its own asynchronous write, so the
     * order in which the two writes finish is not fixed.
     */
    public void loadSpUserInfo2Db(Context context) {
        loadUserInfo2Db(context);
        loadGuestInfo2Db(context);


    }

    private void loadUserInfo2Db(Context context) {
        // An empty or missing value leaves account null, and the method returns without touching
        // the database.
        String userinfo = SPUtil.getStringFromSharedPreferences(context, "velvonex_user_info", "velvonex_file");
        Log.d("velvonex_user_info is empty = " + TextUtils.isEmpty(userinfo));
        Account account = null;
        if (!TextUtils.isEmpty(userinfo)) {
            account = new Gson().fromJson(userinfo, Account.class);
        }
        if (account == null) {
            return;
        }

        // Stamps the record with the time of the move, replacing any creation time parsed from the
        // JSON.
        account.setCreateTime(new Date());
        // saveAccountInDb casts context to Activity, so another kind of context throws
        // ClassCastException here.
        newInstance().saveAccountInDb(account, context);
    }

    /**
     * Same steps as loadUserInfo2Db, for the velvonex_guest_info key.
     */
    private void loadGuestInfo2Db(Context context) {
        String guestinfo = SPUtil.getStringFromSharedPreferences(context, "velvonex_guest_info", "velvonex_file");
        Log.d("velvonex_guest_info is empty = " + TextUtils.isEmpty(guestinfo));
        Account account = null;
        if (!TextUtils.isEmpty(guestinfo)) {
            account = new Gson().fromJson(guestinfo, Account.class);
        }

        if (account == null) {
            return;
        }

        account.setCreateTime(new Date());
        newInstance().saveAccountInDb(account, context);
    }

    /**
     * init last login account from database.
     */
    public void initLastLoginAccount(Context context) {
        // An account already in memory wins; the database is not queried.
        if (mAccount != null) {
            Log.d("initLastLoginAccount == initLastLoginAccount is not null");
            return;
        }
        // getLastLoginAccount needs an Activity to reach its Application; any other context only
        // logs and leaves mAccount null.
        if (context instanceof Activity) {
            getLastLoginAccount((Activity) context, new CustomizeConsumer<Account>() {
                @Override
                public void accept(Account account) {
                    // The query finishes later on the main thread; if saveAccount or setAccount
                    // ran meanwhile, that account is kept.
                    if (mAccount != null) {
                        Log.d("getLastLoginAccount there is account already here");
                        return;
                    }

                    // With no stored record an empty Account is kept, so mAccount becomes non-null
                    // and later calls return early instead of querying again.
                    if (account == null) {
                        account = new Account();
                    }
                    mAccount = account;
                }
            });
        } else {
            Log.d("initLastLoginAccount fail , context not instanceof Activity");
        }
    }

    /**
     * Set the current Account and save it to database.
     */
    public void saveAccount(Account account, Context context) {
        // Memory is updated at once, while the database write finishes later on the io scheduler.
        setAccount(account);
        saveAccountInDb(account, context);
    }

    /**
     * Clear user info.
     */
    public void clearAllUserInfo() {
        // Clears memory and the current Facebook access token only; database rows and preference
        // entries stay. Any exception is printed and swallowed.
        try {
            setAccount(null);
            setUser(null);
            AccessToken.setCurrentAccessToken(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delete Account in database.
     */
    public void deleteAccountInDb(Account account, CustomizeConsumer<Boolean> mCustomizeConsumer, Context context) {
        // As in the other database helpers, context must be an Activity, and the consumer gets the
        // Boolean result on the main thread.
        Observable.create(ObservableHelper.getInstance(((Activity) context).getApplication()).deleteAccountObservable(account))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mCustomizeConsumer);
    }

    public void updateAccountPwdInDb(String userName, String pwd, CustomizeConsumer<Boolean> mCustomizeConsumer, Context context) {
        Observable.create(ObservableHelper.getInstance(((Activity) context).getApplication()).updateAccountPwdInDb(userName, pwd))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mCustomizeConsumer);
    }

    public void updateAccountGenderInDb(String userName, Integer gender, CustomizeConsumer<Boolean> mCustomizeConsumer, Context context) {
        Observable.create(ObservableHelper.getInstance(((Activity) context).getApplication()).updateAccountGenderInDb(userName, gender))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mCustomizeConsumer);
    }

    /**
     * Get Accounts in database by user type.
     */
    public void getAccountsInDbByUserType(String[] userTypes, CustomizeConsumer<List<Account>> mCustomizeConsumer, Context context) {
        Observable.create(ObservableHelper.getInstance(((Activity) context).getApplication()).getAccountObservableByUserType(userTypes))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mCustomizeConsumer);
    }

    /**
     * Get last login account from database.
     */
    public void getLastLoginAccount(Activity activity, CustomizeConsumer<Account> customizeConsumer) {
        Observable.create(ObservableHelper.getInstance(activity.getApplication()).getLastLoginAccount())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(customizeConsumer);
    }

    public void saveAccountInDb(Account account, Context context) {
        Observable.create(ObservableHelper.getInstance(((Activity) context).getApplication())
                .saveAccountObservable(account))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CustomizeConsumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        Log.d("save account into db success == " + aBoolean);
                        // Only a true result removes the preferences, so after a failed save the
                        // JSON stays for the next loadSpUserInfo2Db. Both keys are removed,
                        // whichever record was saved.
                        if (aBoolean) {
                            //db save success, remove sp.
                            SPUtil.removeValueFromSharedPreferences(context, "velvonex_user_info", "velvonex_file");
                            SPUtil.removeValueFromSharedPreferences(context, "velvonex_guest_info", "velvonex_file");
                        }
                    }
                });
    }

    /**
     * The context argument is not read; availability needs both an account and a non-null user
     * type.
     */
    public boolean judgeAccountAvailable(Context context) {
        return newInstance().getAccount() != null &&
                newInstance().getAccount().getUserType() != null;
    }

    public int getUserType() {
        Account account = getAccount();
        if (account == null || account.getUserType() == null) {
            // -1 means there is no current account, or only the empty placeholder.
            return -1;
        }

        return account.getUserType();
    }

    public boolean isUserConfirmProtocol(Context context) {
        return SPUtil.getBooleanFromSharedPreferences(context, PROTOCOL_CONFIRM, "velvonex_file");
    }

    public void confirmProtocol(Context context) {
        SPUtil.saveToSharedPreferences(context, PROTOCOL_CONFIRM, true, "velvonex_file");
    }

    /**
     * Observers get CHANGE_SUCCESS first, then the stored password of the user is set to an empty
     * string, then logout starts with an empty callback. The game's onAccountLogout fires at once,
     * without waiting for the database write or the logout to finish.
     */
    public void handleChangePassword(Model model, Context context) {
        EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.CHANGE_SUCCESS, context));
        newInstance().updateAccountPwdInDb(model.getUser().getUser_name(), "", new CustomizeConsumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    Log.d("handleChangePassword = account has update");
                } else {
                    Log.d("handleChangePassword = account has not update");
                }
            }
        }, context);

        VelvonexSDK.newInstance().logout(new ApiCallBack<LoginResult>() {
            @Override
            public void onFinished(int status, LoginResult loginResult) {

            }
        });
        VelvonexSDK.newInstance().getIAccountActionCallback().onAccountLogout();
    }

    /**
     * Unlike handleChangePassword, stores the new password from the model, also sets the stored
     * gender of that user to 1, and does not log out. The two database updates run independently.
     */
    public void handleChangePassword2(Model model, Context context) {
        EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.CHANGE_SUCCESS, context));
        newInstance().updateAccountPwdInDb(model.getUser().getUser_name(), model.getUser().getNew_password(), new CustomizeConsumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    Log.d("handleChangePassword = account has update");
                } else {
                    Log.d("handleChangePassword = account has not update");
                }
            }
        }, context);

        newInstance().updateAccountGenderInDb(model.getUser().getUser_name(), 1, new CustomizeConsumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    Log.d("updateAccountGenderInDb = account has update");
                } else {
                    Log.d("updateAccountGenderInDb = account has not update");
                }
            }
        }, context);
    }
}
