/*
 * Drives the SDK's achievement calls under Robolectric through the Google sign-in and
 * games-permission screens, and checks which calls reach the stubbed AchievementsClient. Each test
 * builds a Game activity and an SDK instance and issues a request. It then takes the next activity
 * started for a result with next(), feeds that request code back through sdk.onActivityResult, and
 * idles the main looper so queued work runs. The test account set on GoogleSignIn and the
 * CALLS_FOR_TEST list are static, so they are shared between tests and cleared in tearDown.
 */
package com.velvonex.sdk.googlesocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.AchievementsClient;
import com.velvonex.sdk.VelvonexSDK;
import com.velvonex.sdk.iapi.common.ISDKInterfaces;
import com.velvonex.sdk.ui.account.Game;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AchievementsTest {

    /**
     * Both pieces of static state would leak into the next test: a leftover account skips the
     * sign-in screen, and old entries would break the exact list comparison.
     */
    @After
    public void tearDown() {
        GoogleSignIn.setAccountForTest(null);
        AchievementsClient.CALLS_FOR_TEST.clear();
    }

    @Test
    public void achievementCallsReachTheGamesServiceAfterSignIn() throws Exception {
        Activity game = new Game().activity;
        ISDKInterfaces sdk = VelvonexSDK.newInstance();
        // Nobody signed in to Google: the unlock opens the sign-in screen first.
        sdk.unlockAchievement("ach_first_win");
        // With no account set, the first screen started is expected to be the Google sign-in
        // intent, before any games call.
        ShadowActivity.IntentForResult signIn = next(game);
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", signIn.intent.getAction());
        // The player signs in; the game hands the result on, then the games permission screen.
        GoogleSignIn.setAccountForTest(new GoogleSignInAccount("g-1", "player@example.com", "Player"));
        // The sign-in intent is passed back as the result data with the request code the SDK
        // chose, which resumes the pending unlock.
        sdk.onActivityResult(signIn.requestCode, Activity.RESULT_OK, signIn.intent);
        ShadowActivity.IntentForResult grant = next(game);
        assertEquals("com.google.android.gms.auth.GRANT_SCOPES", grant.intent.getAction());
        // Granting the scope lets the queued unlock run, and the idle that follows lets it land in
        // CALLS_FOR_TEST before the increment is issued.
        sdk.onActivityResult(grant.requestCode, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();

        // Only the last request waits for the silent sign-in, so the game makes one at a time.
        sdk.increment("ach_ten_wins", 3);
        shadowOf(Looper.getMainLooper()).idle();
        sdk.showAchievements();
        shadowOf(Looper.getMainLooper()).idle();
        // Order matters here: the unlock made before sign-in must be recorded first.
        // showAchievements adds no entry to the list and opens a screen instead.
        assertEquals(Arrays.asList("unlock ach_first_win", "increment ach_ten_wins 3"), AchievementsClient.CALLS_FOR_TEST);
        ShadowActivity.IntentForResult shown = next(game);
        assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", shown.intent.getAction());
    }

    @Test
    public void cancelledGamesPermissionDropsTheRequest() throws Exception {
        Activity game = new Game().activity;
        ISDKInterfaces sdk = VelvonexSDK.newInstance();
        // Here the account exists before the request, so the sign-in screen is skipped and the
        // first screen is the scope grant.
        GoogleSignIn.setAccountForTest(new GoogleSignInAccount("g-1", "player@example.com", "Player"));
        sdk.unlockAchievement("ach_first_win");
        ShadowActivity.IntentForResult grant = next(game);
        assertEquals("com.google.android.gms.auth.GRANT_SCOPES", grant.intent.getAction());
        // The player declines: nothing is unlocked and no screen opens again.
        sdk.onActivityResult(grant.requestCode, Activity.RESULT_CANCELED, null);
        // next() returns null when no further activity was started for a result, which shows the
        // declined grant is not retried.
        assertNull(next(game));
        assertTrue(AchievementsClient.CALLS_FOR_TEST.isEmpty());
    }

    /**
     * Idles the main looper before reading so that screens the SDK posts to the main thread have
     * been started. Each call consumes one started activity from the shadow's queue.
     */
    private static ShadowActivity.IntentForResult next(Activity game) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(game).getNextStartedActivityForResult();
    }
}
