/*
 * Signs in through Facebook and then, after a logout, through Google, with both providers' test
 * hooks set during the test and cleared after it. A first Facebook tap with no test account is
 * cancelled and leaves the index screen open. A second tap with a token set finishes it. After
 * logout, login opens the switch-account screen, and a faked Google activity result completes the
 * second sign-in. At the end the test counts the authorize requests at the server that carry
 * either open id.
 */
package com.velvonex.sdk.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.velvonex.sdk.VelvonexSDK;
import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.logic.AccountManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.StubServers;

@RunWith(RobolectricTestRunner.class)
public class PlatformSignInTest {

    /**
     * Clears the Facebook and Google test accounts and the current access token, so later tests in
     * the same JVM start with no provider signed in.
     */
    @After
    public void tearDown() {
        LoginManager.setAccountForTest(null);
        GoogleSignIn.setAccountForTest(null);
        AccessToken.setCurrentAccessToken(null);
    }

    @Test
    public void facebookThenGoogleSignInReachAuthorize() throws Exception {
        Game game = new Game();
        AccountManager.newInstance().confirmProtocol(game.activity);
        VelvonexSDK.newInstance().login(game.callback);
        AccountIndexActivity index = game.next(AccountIndexActivity.class);
        // No Facebook account on this device: the sign-in is cancelled and nothing is authorized.
        index.findViewById(R.id.facebook_btn).performClick();
        // The cancel shows only as a toast, so the test waits for that text while the main looper
        // runs.
        Game.await(() -> "facebook login cancel".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(index.isFinishing());

        // "fb-4711" is the value later read back as the account's open id.
        LoginManager.setAccountForTest(new AccessToken("fb-token", "fb-4711"));
        index.findViewById(R.id.facebook_btn).performClick();
        Game.await(index::isFinishing);
        game.back(index);
        assertEquals(0, game.code);
        assertEquals("fb-4711", game.result.getAccount().getOpenId());
        assertFalse(game.result.getAccount().getUid().isEmpty());

        // Signed out, the player signs in again with Google from the switch screen.
        VelvonexSDK.newInstance().logout((c, r) -> { });
        GoogleSignIn.setAccountForTest(new GoogleSignInAccount("g-815", "g.player@game.example", "G Player"));
        Thread.sleep(1100); // AccountAction drops a login less than a second after the last one
        VelvonexSDK.newInstance().login(game.callback);
        // This second login, after the logout, opens the switch screen rather than the index
        // screen.
        SwitchAccountActivity change = game.next(SwitchAccountActivity.class);
        change.findViewById(R.id.google_btn).performClick();
        // The Google sign-in activity is never run; an OK result with an empty intent is handed
        // straight back to the switch screen in its place.
        ShadowActivity.IntentForResult google = shadowOf(change).getNextStartedActivityForResult();
        shadowOf(change).receiveResult(google.intent, Activity.RESULT_OK, new Intent());
        Game.await(change::isFinishing);
        game.back(change);
        assertEquals(0, game.code);
        assertEquals("g-815", game.result.getAccount().getOpenId());
        // The space ends the path in the recorded request, so only this authorize path matches.
        // Exactly two matches means one authorize request per provider.
        assertEquals(2, StubServers.requests().stream()
                .filter(r -> r.startsWith("/v1/authorize/ ") && (r.contains("fb-4711") || r.contains("g-815"))).count());
    }
}
