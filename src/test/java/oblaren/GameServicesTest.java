/*
 * Checks the game's calls into outside services, each of which ends in something observable.
 * Facebook share ends in a success script; Google achievements go through a permission round trip;
 * analytics ends in a log line; there are also the clipboard, toasts, the browser and a saved
 * screenshot path. Facebook and Google sign-in state and the recorded achievement calls are static
 * test hooks, which the @After method resets after every test.
 */
package oblaren;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.AchievementsClient;

import demo.MainActivity;
import demo.Shell;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameServicesTest {

    /**
     * The hooks are static and last for the whole JVM, so a signed-in player would otherwise leak
     * into the next test.
     */
    @After
    public void signOutOfTheServices() {
        AccessToken.setCurrentAccessToken(null);
        GoogleSignIn.setAccountForTest(null);
        AchievementsClient.CALLS_FOR_TEST.clear();
    }

    @Test
    public void shareAchievementsAndEventsReachTheirServices() throws Exception {
        MainActivity main = Shell.start().get();
        // With a current token set, the share completes and the game gets the success script.
        AccessToken.setCurrentAccessToken(new AccessToken("token", "fb-1")); // a Facebook player: the share succeeds
        XinAiConchJs.facebookShare("https://game.example/share");
        assertTrue(Shell.script("shareGameOnFacebookSucc").endsWith(".shareGameOnFacebookSucc();"));

        // A Google player: the unlock asks for the games permission, which comes back through the activity.
        GoogleSignIn.setAccountForTest(new GoogleSignInAccount("g-1", "player@example.com", "Player"));
        XinAiConchJs.unlockAchievement("ach_first_win");
        shadowOf(getMainLooper()).idle();
        // The unlock first starts the permission request; feeding RESULT_OK back through
        // onActivityResult is what lets the unlock run.
        ShadowActivity.IntentForResult grant = shadowOf(main).getNextStartedActivityForResult();
        main.onActivityResult(grant.requestCode, Activity.RESULT_OK, null);
        shadowOf(getMainLooper()).idle();
        // Exactly one call is recorded, so the unlock ran once, after the grant.
        assertEquals(Arrays.asList("unlock ach_first_win"), AchievementsClient.CALLS_FOR_TEST);
        XinAiConchJs.showAchievements();
        shadowOf(getMainLooper()).idle();
        assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", shadowOf(main).getNextStartedActivity().getAction());

        XinAiConchJs.reportTrackEvent("level_up");
        List<ShadowLog.LogItem> analytics = ShadowLog.getLogsForTag("FirebaseAnalytics");
        // The event goes out with an empty parameter bundle, logged as its name followed by the
        // Bundle text.
        assertEquals("level_up Bundle[{}]", analytics.get(analytics.size() - 1).msg);
    }

    @Test
    public void utilitiesCopyShowAToastOpenTheBrowserAndSaveTheScreenshotPath() throws Exception {
        MainActivity main = Shell.start().get();
        XinAiConchJs.copyString("invite-42");
        shadowOf(getMainLooper()).idle();
        assertEquals("invite-42", ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        // Copying also shows the app's copy-confirmation toast.
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        XinAiConchJs.showToast("Hello");
        shadowOf(getMainLooper()).idle();
        assertEquals("Hello", ShadowToast.getTextOfLatestToast());

        XinAiConchJs.openBrowerBySrc("https://game.example/news");
        // The URL is opened as an ACTION_VIEW intent with the URL as its data.
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://game.example/news", browser.getDataString());

        XinAiConchJs.saveData("/sdcard/shot.png");
        // The path is stored under key xh_cutimage in the preferences file named after the
        // package.
        assertEquals("/sdcard/shot.png", main.getSharedPreferences(main.getPackageName(), Context.MODE_PRIVATE)
                .getString("xh_cutimage", null));
        // Saving the path also finishes the activity.
        assertTrue(main.isFinishing());
    }
}
