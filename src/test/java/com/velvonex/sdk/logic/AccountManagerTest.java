/*
 * Checks how AccountManager stores accounts in the local database, reads them back by user type,
 * and restores the last signed-in account. It also checks that an account kept in shared
 * preferences is moved into the store. setUp clears four singletons through Game.reset so each
 * test gets a fresh database bound to its own Application, makes the io scheduler run work in
 * place, and then builds the manager. Results come back through callbacks, so each read is
 * followed by idling the main looper before the assertions.
 */
package com.velvonex.sdk.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.gson.Gson;
import com.velvonex.sdk.database.DaoHelper;
import com.velvonex.sdk.database.DbHelper;
import com.velvonex.sdk.database.entity.Account;
import com.velvonex.sdk.database.util.ObservableHelper;
import com.velvonex.sdk.ui.account.Game;
import com.velvonex.sdk.utils.SPUtil;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {
    private Activity activity;
    private AccountManager manager;

    @Before
    public void setUp() throws Exception {
        // Singletons hold the Application of an earlier test.
        Game.reset(AccountManager.class, "mInstance");
        Game.reset(ObservableHelper.class, "mObservableHelper");
        Game.reset(DbHelper.class, "mInstance");
        Game.reset(DaoHelper.class, "mInstance");
        // Store work runs on the io scheduler; run it in place so the order of saves is kept.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The database is set up on this test's Application through the freshly reset helper
        // before the manager is created.
        DbHelper.getInstance(activity.getApplication()).initDb(true);
        manager = AccountManager.newInstance();
    }

    @After
    public void tearDown() {
        // Restores the default schedulers so the trampoline handler does not carry over into other
        // test classes.
        RxJavaPlugins.reset();
    }

    private static Account account(int type, String userName, String openId, long time) {
        Account a = new Account();
        a.setUserType(type);
        a.setUserName(userName);
        a.setOpenId(openId);
        a.setUid("uid-" + userName);
        a.setPassword("pw-" + time);
        a.setCreateTime(new Date(time));
        return a;
    }

    @Test
    public void lastSavedAccountIsReadBackAfterRestart() {
        // Three saves at times 1000, 2000 and 3000. The first and third have the same type and
        // userName.
        manager.saveAccount(account(0, "a@example.com", null, 1000), activity);
        manager.saveAccount(account(2, "Fb Player", "fb-1", 2000), activity);
        // Saving the member account again replaces its row and makes it the last one.
        manager.saveAccount(account(0, "a@example.com", null, 3000), activity);
        shadowOf(Looper.getMainLooper()).idle();

        final Object[] members = new Object[1];
        // Types "0" and "1" are read together, and the two saves of the same member account yield
        // one row, not two.
        manager.getAccountsInDbByUserType(new String[]{"0", "1"}, list -> members[0] = list, activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((List<?>) members[0]).size());
        final Object[] facebook = new Object[1];
        manager.getAccountsInDbByUserType(new String[]{"2"}, list -> facebook[0] = list, activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((List<?>) facebook[0]).size());

        // Clearing the in-memory account makes initLastLoginAccount load from the store. The
        // expected result is the third save, with password pw-3000, not the Facebook account saved
        // at 2000.
        manager.setAccount(null);
        manager.initLastLoginAccount(activity);
        shadowOf(Looper.getMainLooper()).idle();
        Account last = manager.getAccount();
        assertEquals("a@example.com", last.getUserName());
        assertEquals("uid-a@example.com", last.getUid());
        assertEquals("pw-3000", last.getPassword());
        assertEquals(0, manager.getUserType());
    }

    @Test
    public void legacyPreferenceAccountMovesIntoTheStore() {
        // A type-1 account is serialized with Gson under the key velvonex_user_info in the file
        // velvonex_file, the place loadSpUserInfo2Db reads from.
        SPUtil.saveToSharedPreferences(activity, "velvonex_user_info",
                new Gson().toJson(account(1, "guest-7", null, 500)), "velvonex_file");
        manager.loadSpUserInfo2Db(activity);
        manager.initLastLoginAccount(activity);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("guest-7", manager.getAccount().getUserName());
        // Once moved, the preference reads back as an empty string, while the account itself is
        // found through the store.
        assertEquals("", SPUtil.getStringFromSharedPreferences(activity, "velvonex_user_info", "velvonex_file"));
    }

    @Test
    public void emptyStoreGivesAnUnavailablePlaceholder() {
        manager.initLastLoginAccount(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // With nothing stored, getAccount still returns an object, but its userType is null.
        // judgeAccountAvailable then reports false and getUserType reports -1.
        assertNull(manager.getAccount().getUserType());
        assertEquals(false, manager.judgeAccountAvailable(activity));
        assertEquals(-1, manager.getUserType());
    }

    @Test
    public void facebookResultBeforeAnyFacebookLoginIsIgnored() {
        // Passes a request code, a cancelled result and null data to a FacebookLogin that never
        // started a login. The test passes as long as no exception is thrown.
        new FacebookLogin().onActivityResult(64206, Activity.RESULT_CANCELED, null);
    }
}
