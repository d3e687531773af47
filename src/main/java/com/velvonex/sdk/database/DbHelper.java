package com.velvonex.sdk.database;

import android.app.Application;

import com.velvonex.sdk.database.entity.Account;
import com.velvonex.sdk.database.entity.AccountDao;
import com.velvonex.sdk.utils.Log;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Opens the greenDAO account store; until initDb has run the DAO session is null.
 */
public class DbHelper {
    private static final String DB_NAME = "velvonex_account_db";
    /**
     * onCreate runs only when the database file is first made, so a changed ACCOUNT layout reaches
     * existing installs only if SCHEMA_VERSION is raised.
     */
    private static final int SCHEMA_VERSION = 1;
    private static DbHelper mInstance;
    private final Application mApp;
    /**
     * Null until initDb runs; getDaoSession hands it out unchecked.
     */
    private AbstractDaoSession mDaoSession;

    private DbHelper(Application application) {
        mApp = application;
    }

    /**
     * Only the first Application passed is kept; later arguments are ignored.
     */
    public static synchronized DbHelper getInstance(Application application) {
        if (mInstance == null) {
            mInstance = new DbHelper(application);
        }
        return mInstance;
    }

    public AbstractDaoSession getDaoSession() {
        return mDaoSession;
    }

    /**
     * The encrypted store needs SQLCipher, which this build does not hold, so the accounts are
     * kept in a plain database in the app's private storage whatever the flag says.
     */
    public synchronized void initDb(boolean encrypted) {
        Log.d("DbHelper initDb, encrypted = " + encrypted);
        // getWritableDb opens or creates the file on the calling thread, so this does disk I/O.
        Database db = new DatabaseOpenHelper(mApp, DB_NAME, SCHEMA_VERSION) {
            @Override
            public void onCreate(Database db) {
                // Passing true adds IF NOT EXISTS, so an existing table is left as it is.
                AccountDao.createTable(db, true);
            }
        }.getWritableDb();
        final AccountDao accountDao = new AccountDao(new DaoConfig(db, AccountDao.class));
        // Only Account is registered, so asking this session for any other entity's DAO finds
        // none.
        mDaoSession = new AbstractDaoSession(db) {
            {
                registerDao(Account.class, accountDao);
            }
        };
    }
}
