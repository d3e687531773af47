package demo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvonex.sdk.iapi.common.IObserver;
import com.velvonex.sdk.observer.ObserverManager;
import com.velvonex.sdk.ui.account.Game;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import eldetia.game.browser.ConchJNI;

import oblaren.AndroidNativeMgr;
import oblaren.OblaRenMgr;
import oblaren.XinAiConchJs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServers;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchStartsTheConfiguredGameAndPauseAndResumeReachTheGameAndTheSdk() throws Exception {
        // Requests made before this launch stay in the log, so only the entries after index seen
        // are checked.
        int seen = StubServers.requests().size();
        ActivityController<MainActivity> main = Shell.start();
        assertTrue(OblaRenMgr.getInstance().isInitPlaformSdk); // the SDK answered 100
        // Each request is logged as its path, a space and its body, so an exact entry of "path "
        // means the config fetch had an empty body.
        assertTrue(StubServers.requests().subList(seen, StubServers.requests().size()).contains("/ard/appcommon/appconfig.txt "));
        TextView engine = (TextView) ((ViewGroup) main.get().findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(engine.getText().toString().startsWith("game: " + StubServers.start()
                + "/game/indexForApp.html?gameid=1&appid=" + OblaRenMgr.getInstance().appID + "&version="));

        // Records only message.what. Pause should post 2 and resume should post 3, in that order.
        List<Integer> sdkEvents = new ArrayList<>();
        IObserver sdk = (observable, message) -> sdkEvents.add(message.what);
        ObserverManager.getInstance().addObserver(sdk);
        // Clears the launch scripts so the assertion below sees only the two lifecycle calls.
        ConchJNI.scripts.clear();
        main.pause().resume();
        ObserverManager.getInstance().deleteObserver(sdk);
        // The pause script uses dot access and the resume script uses bracket access; both strings
        // must match exactly.
        assertEquals(Arrays.asList("window.AndroidNativeMgr && window.AndroidNativeMgr.onPause();",
                "window[\"AndroidNativeMgr\"] && window[\"AndroidNativeMgr\"].onResume();"), ConchJNI.scripts);
        assertEquals(Arrays.asList(2, 3), sdkEvents);

        ConchJNI.scripts.clear();
        AndroidNativeMgr.onMessage("He said \"hi\"");
        // The inner quotes are escaped for the JS string literal, so He said "hi" reaches the game
        // as "He said \"hi\"".
        assertEquals(Arrays.asList("window[\"AndroidNativeMgr\"] && window[\"AndroidNativeMgr\"].onMessage(\"He said \\\"hi\\\"\");"), ConchJNI.scripts);
    }

    @Test
    public void aFailedConfigIsReportedAndTheOfflineCheckGoesOnWhenTheNetworkSettingsReturn() throws Exception {
        OblaRenMgr mgr = OblaRenMgr.getInstance();
        // clientDomain lives on a singleton that outlives this test, so it is saved here and
        // restored in the finally block.
        String domain = mgr.clientDomain;
        MainActivity main;
        try {
            mgr.clientDomain = StubServers.start() + "/gone"; // the config server answers 404
            // Resets the process and the three init flags the same way Shell.start does, so the
            // config is fetched again from the failing domain.
            Game.newProcess();
            mgr.isInitPlaformSdk = false;
            mgr.isGetAppConfig = false;
            mgr.isInitLayaSdk = false;
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Waits until the latest toast is the app's connection-failure message.
            Game.await(() -> "连接失败，请检查网络或与开发商联系".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            mgr.clientDomain = domain;
        }
        // The config never loaded, so the game was not started.
        assertFalse(main.isLoad);

        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network makes the app treat the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        main.checkApkUpdate(main);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click posts its work to the main looper; running it is what starts the
        // wireless-settings screen for a result.
        shadowOf(getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, settings.intent.getAction());
        shadowOf(connectivity).setActiveNetworkInfo(online); // the player turned the network on
        // The result code is CANCELED, yet the check runs again on return. With the network
        // restored it goes on to load, which sets isLoad.
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertTrue(main.isLoad);
    }

    @Test
    public void backAsksTheGameAndOnlyAConfirmedQuitEndsTheProcess() throws Exception {
        MainActivity main = Shell.start().get();
        ConchJNI.scripts.clear();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Both the press and the release are dispatched, but only one clickHomeBack2 script may be
        // sent to the game.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, ConchJNI.scripts.size());
        assertTrue(ConchJNI.scripts.get(0).endsWith(".clickHomeBack2();"));

        // Stands for the game asking to quit, which shows a confirm dialog. The negative button
        // must leave the activity running.
        XinAiConchJs.checkQuitCb();
        shadowOf(getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(main.isFinishing());

        XinAiConchJs.checkQuitCb();
        shadowOf(getMainLooper()).idle();
        SecurityManager before = System.getSecurityManager();
        // Allows every other permission so that only exit is blocked. System.exit(0) then surfaces
        // here as a SecurityException carrying its status.
        System.setSecurityManager(new SecurityManager() { // System.exit must not end the test run
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(getMainLooper()).idle();
            // fail throws AssertionError, which the catch below does not take, so a click that
            // never exits fails the test.
            fail("the process went on");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // Restores the previous manager so later tests can exit normally.
            System.setSecurityManager(before);
        }
        // The activity was finished before System.exit was reached.
        assertTrue(main.isFinishing());
    }
}
