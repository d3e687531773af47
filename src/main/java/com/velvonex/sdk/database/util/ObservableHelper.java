/*
 * Wraps greenDAO queries on the Account table as RxJava ObservableOnSubscribe sources, so nothing
 * touches the database until a caller subscribes. Each source emits a single value through onNext
 * and does not call onComplete or onError; any exception is caught, logged and replaced by a
 * fallback (an empty list, a blank Account, or false). The singleton keeps the Application from
 * the first getInstance call in a static field, and every subscription uses it to reach DaoHelper.
 * Reads return accounts newest first by CreateTime. The two update methods reset CreateTime to
 * now, which moves the edited account to the front of those reads.
 */
package com.velvonex.sdk.database.util;

import android.app.Application;

import com.velvonex.sdk.database.DaoHelper;
import com.velvonex.sdk.database.entity.Account;
import com.velvonex.sdk.database.entity.AccountDao;
import com.velvonex.sdk.utils.Log;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class ObservableHelper {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ObservableHelper mObservableHelper = null;
    private static Application mApp;

    /**
     * Only the first call's application is stored; arguments passed on later calls are ignored.
     */
    public static ObservableHelper getInstance(Application application) {
        if (mObservableHelper == null) {
            synchronized (ObservableHelper.class) {
                if (mObservableHelper == null) {
                    mApp = application;
                    mObservableHelper = new ObservableHelper();
                }
            }
        }
        return mObservableHelper;
    }

    public ObservableOnSubscribe<List<Account>> getAllAccountObservable() {
        return new ObservableOnSubscribe<List<Account>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Account>> e) {
                try {
                    // orderDesc on CreateTime puts the most recently created or updated account
                    // first.
                    List<Account> result = DaoHelper.getInstance(mApp).getAccountDao().queryBuilder().
                            orderDesc(AccountDao.Properties.CreateTime).build().list();
                    // Turns a null result into an empty list, so subscribers always receive a
                    // list.
                    if (result == null) {
                        result = new ArrayList<>();
                    }
                    e.onNext(result);
                } catch (Exception exp) {
                    Log.e("getAllAccountObservable == " + exp.getMessage());
                    e.onNext(new ArrayList<Account>());
                }
            }
        };
    }

    /**
     * Emits the first row of the newest-first list, which is the account with the latest
     * CreateTime; when there are no rows or the query fails, it emits a new blank Account instead
     * of nothing.
     */
    public ObservableOnSubscribe<Account> getLastLoginAccount() {
        return new ObservableOnSubscribe<Account>() {
            @Override
            public void subscribe(ObservableEmitter<Account> e) {
                try {
                    List<Account> result = DaoHelper.getInstance(mApp).getAccountDao().queryBuilder().
                            orderDesc(AccountDao.Properties.CreateTime).build().list();
                    if (result != null && result.size() > 0) {
                        e.onNext(result.get(0));
                    } else {
                        e.onNext(new Account());
                    }
                } catch (Exception exp) {
                    Log.e("getLastLoginAccount == " + exp.getMessage());
                    e.onNext(new Account());
                }
            }
        };
    }

    /**
     * Emits accounts whose USER_TYPE equals any entry of userType, newest first, using one bound
     * placeholder per array entry.
     */
    public ObservableOnSubscribe<List<Account>> getAccountObservableByUserType(final String[] userType) {
        return new ObservableOnSubscribe<List<Account>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Account>> e) {
                try {
                    // For {"1","2","3"} the loop builds "where (USER_TYPE = ? OR USER_TYPE = ? OR
                    // USER_TYPE = ?) ORDER BY CREATE_TIME DESC".
                    String sqlStr = "where (";
                    for (int i = 0; i < userType.length; i++) {
                        if (i == 0) {
                            // A one-element array closes the parenthesis right away, giving "where
                            // (USER_TYPE = ?)".
                            sqlStr += userType.length == 1 ? "USER_TYPE = ?)" : "USER_TYPE = ?";
                        } else if (i == userType.length - 1) {
                            sqlStr += " OR USER_TYPE = ?)";
                        } else {
                            sqlStr += " OR USER_TYPE = ?";
                        }
                    }
                    sqlStr += " ORDER BY CREATE_TIME DESC";
                    Log.d("getAccountObservableByUserType sql string is ==> " + sqlStr);
                    // queryRaw appends this clause to the DAO's own SELECT, and binds the userType
                    // entries in order to the placeholders.
                    List<Account> result = DaoHelper.getInstance(mApp).getAccountDao().queryRaw(sqlStr, userType);
                    if (result == null) {
                        result = new ArrayList<>();
                    }
                    e.onNext(result);
                } catch (Exception exp) {
                    Log.e("getAccountObservableByUserType == " + exp.getMessage());
                    e.onNext(new ArrayList<Account>());
                }
            }
        };
    }

    public ObservableOnSubscribe<Boolean> saveAccountObservable(final Account account, int... limit) {
        return new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) {
                try {
                    Log.d("saveAccountObservable has been take");
                    // Accounts of types 2 to 5 are matched by OpenId, and all other accounts by
                    // UserName.
                    QueryBuilder<Account> queryBuilder = DaoHelper.getInstance(mApp).getAccountDao().queryBuilder();
                    // third-party account types are matched by open id, the rest by user name
                    if (account.getUserType() == 2 ||
                            account.getUserType() == 3 ||
                            account.getUserType() == 4 ||
                            account.getUserType() == 5) {
                        queryBuilder.where(AccountDao.Properties.OpenId.eq(account.getOpenId()));
                    } else {
                        queryBuilder.where(AccountDao.Properties.UserName.eq(account.getUserName()));
                    }

                    // Deletes each stored row with the same key before inserting, so the new
                    // account replaces earlier copies instead of duplicating them.
                    List<Account> sameAccounts = queryBuilder.build().list();
                    for (Account sameAccount : sameAccounts) {
                        DaoHelper.getInstance(mApp).getAccountDao().delete(sameAccount);
                    }

                    long id = DaoHelper.getInstance(mApp).getAccountDao().insert(account);
                    // Emits true when the insert returns a non-negative row id.
                    e.onNext(id >= 0 ? true : false);
                } catch (Exception exp) {
                    e.onNext(false);
                    Log.e("saveAccountObservable == " + exp.getMessage());
                }
            }
        };
    }

    /**
     * Removes each row matching the account by the same OpenId or UserName rule used when saving,
     * and emits true even when no row matched.
     */
    public ObservableOnSubscribe<Boolean> deleteAccountObservable(final Account account) {
        return new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) {
                try {
                    QueryBuilder<Account> queryBuilder = DaoHelper.getInstance(mApp).getAccountDao().queryBuilder();
                    if (account.getUserType() == 2 ||
                            account.getUserType() == 3 ||
                            account.getUserType() == 4 ||
                            account.getUserType() == 5) {
                        queryBuilder.where(AccountDao.Properties.OpenId.eq(account.getOpenId()));
                    } else {
                        queryBuilder.where(AccountDao.Properties.UserName.eq(account.getUserName()));
                    }
                    List<Account> sameAccounts = queryBuilder.build().list();
                    for (Account sameAccount : sameAccounts) {
                        DaoHelper.getInstance(mApp).getAccountDao().delete(sameAccount);
                    }
                    e.onNext(true);
                } catch (Exception exp) {
                    e.onNext(false);
                    Log.e("deleteAccountObservable == " + exp.getMessage());
                }
            }
        };
    }

    public ObservableOnSubscribe<Boolean> updateAccountPwdInDb(final String username, final String password) {
        return new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) {
                try {
                    // Each row with this user name gets the new password and a fresh CreateTime,
                    // so it sorts first in later reads; it emits true even when no row matched.
                    List<Account> result = DaoHelper.getInstance(mApp).getAccountDao().queryBuilder().
                            where(AccountDao.Properties.UserName.eq(username)).build().list();
                    for (Account everyResultItem : result) {
                        everyResultItem.setPassword(password);
                        everyResultItem.setCreateTime(new Date());
                        DaoHelper.getInstance(mApp).getAccountDao().update(everyResultItem);
                    }
                    e.onNext(true);
                } catch (Exception exp) {
                    e.onNext(false);
                    Log.e("updateAccountPwdInDb == " + exp.getMessage());
                }
            }
        };
    }

    public ObservableOnSubscribe<Boolean> updateAccountGenderInDb(final String username, final Integer gender) {
        return new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) {
                try {
                    // Same flow as the password update, but it writes the gender.
                    List<Account> result = DaoHelper.getInstance(mApp).getAccountDao().queryBuilder().
                            where(AccountDao.Properties.UserName.eq(username)).build().list();
                    for (Account everyResultItem : result) {
                        everyResultItem.setGender(gender);
                        everyResultItem.setCreateTime(new Date());
                        DaoHelper.getInstance(mApp).getAccountDao().update(everyResultItem);
                    }
                    e.onNext(true);
                } catch (Exception exp) {
                    e.onNext(false);
                    Log.e("updateAccountGenderInDb == " + exp.getMessage());
                }
            }
        };
    }
}
