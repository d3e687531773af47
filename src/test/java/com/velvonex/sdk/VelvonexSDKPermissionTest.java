/*
 * Robolectric tests of VelvonexSDK.init and queryPreRecord. Before each test, the SDK and DbHelper
 * singletons are reset and init is run on a fresh activity. A forwarded grant must open the
 * account database and a denial must leave it closed, with init answering 100 either way. A failed
 * configuration read answers 101, and a later init on the same instance must run again. Two
 * queryPreRecord calls must leave one IabBroadcastReceiver registered.
 */
package com.velvonex.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.velvonex.sdk.bean.User;
import com.velvonex.sdk.database.DbHelper;
import com.velvonex.sdk.database.entity.Account;
import com.velvonex.sdk.logic.AccountManager;
import com.velvonex.sdk.receiver.IabBroadcastReceiver;
import com.velvonex.sdk.iapi.common.ISDKInterfaces;
import com.velvonex.sdk.ui.account.Game;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;


@RunWith(RobolectricTestRunner.class)
public class VelvonexSDKPermissionTest {
    /**
     * Host activity that the SDK requests permissions through.
     */
    private Activity activity;
    private ISDKInterfaces sdk;
    /**
     * A one-element array lets the lambdas write the init code; -1 means no answer yet.
     */
    private final int[] initCode = {-1};

    @Before
    public void setUp() throws Exception {
        // Game.reset is given each singleton's class and static field name, so every test gets its
        // own VelvonexSDK and DbHelper.
        Game.reset(VelvonexSDK.class, "instance");
        Game.reset(DbHelper.class, "mInstance");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = VelvonexSDK.newInstance();
        sdk.init(activity, (code, result) -> initCode[0] = code);
        // Runs the work that init posted to the main looper, including the permission request.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The host forwards the answer of the request the SDK made through its Activity. */
    private void answer(int grant) {
        // The last request must ask for WRITE_EXTERNAL_STORAGE alone, which is why one grant value
        // is enough.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // Forwards the request's own code, as a host would from its Activity.
        sdk.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{grant});
    }

    @Test
    public void grantedStoragePermissionOpensTheAccountStoreAndInitAnswers100() {
        // Init does not answer until the permission result arrives.
        assertEquals(-1, initCode[0]);
        answer(PackageManager.PERMISSION_GRANTED);
        assertEquals(100, initCode[0]);
        // After a grant, the database session exists.
        assertNotNull(DbHelper.getInstance(activity.getApplication()).getDaoSession());
    }

    @Test
    public void deniedPermissionStillAnswers100WithoutTheStore() {
        answer(PackageManager.PERMISSION_DENIED);
        assertEquals(100, initCode[0]);
        // After a denial, init still answers 100, but no session was opened.
        assertNull(DbHelper.getInstance(activity.getApplication()).getDaoSession());
    }

    @Test
    public void initAfterAFailedConfigurationReadRunsAgain() throws Exception {
        Game.reset(VelvonexSDK.class, "instance");
        sdk = VelvonexSDK.newInstance();
        // The system AssetManager lacks the SDK's configuration file, so reading it fails.
        Context noAssets = new ContextWrapper(activity) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        };
        sdk.init(noAssets, (code, result) -> initCode[0] = code);
        // 101 is the init code for that failed read.
        assertEquals(101, initCode[0]);

        // The same instance must run its whole init again, not keep the failure.
        sdk.init(activity, (code, result) -> initCode[0] = code);
        answer(PackageManager.PERMISSION_GRANTED);
        assertEquals(100, initCode[0]);
        // The SDK reports the same user type that AccountManager holds.
        assertEquals(AccountManager.newInstance().getUserType(), sdk.getUserType());
    }

    @Test
    public void repeatedPreRecordQueryKeepsOneReceiver() {
        // An account with user type 1 and a User are set before the queries.
        Account account = new Account();
        account.setUserType(1);
        AccountManager.newInstance().setAccount(account);
        AccountManager.newInstance().setUser(new User());
        sdk.queryPreRecord((code, result) -> { });
        sdk.queryPreRecord((code, result) -> { });
        int receivers = 0;
        // Counts only IabBroadcastReceiver entries among the application's registered receivers.
        for (ShadowApplication.Wrapper w : shadowOf(activity.getApplication()).getRegisteredReceivers()) {
            if (w.broadcastReceiver instanceof IabBroadcastReceiver) receivers++;
        }
        // The second query must not register another receiver.
        assertEquals(1, receivers);
    }
}
