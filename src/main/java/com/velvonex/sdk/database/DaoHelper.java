/*
 * Gives out the account DAO of the session DbHelper builds. DbHelper.initDb must run first: before
 * it, getDaoSession returns null and getAccountDao throws a NullPointerException.
 */
package com.velvonex.sdk.database;

import android.app.Application;

import com.velvonex.sdk.database.entity.Account;
import com.velvonex.sdk.database.entity.AccountDao;

/**
 * Hands out the DAOs of the session DbHelper opened.
 */
public class DaoHelper {
    private static DaoHelper mInstance;
    private final Application mApp;

    private DaoHelper(Application application) {
        mApp = application;
    }

    /**
     * Only the Application from the first call is kept; arguments of later calls are ignored.
     */
    public static synchronized DaoHelper getInstance(Application application) {
        if (mInstance == null) {
            mInstance = new DaoHelper(application);
        }
        return mInstance;
    }

    public AccountDao getAccountDao() {
        return (AccountDao) DbHelper.getInstance(mApp).getDaoSession().getDao(Account.class);
    }
}
