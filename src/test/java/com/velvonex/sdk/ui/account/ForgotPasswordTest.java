/*
 * Resets a forgotten password through the SDK's screens: the index, the login page, the
 * forgot-password link, a tip screen, and then the reset form. The code issued by the stub server
 * is read back with StubServers.codeFor and entered together with a new password. Submitting
 * finishes the reset activity, and back then gives the game code 0 with the same email, so a reset
 * here ends with the player signed in.
 */
package com.velvonex.sdk.ui.account;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.velvonex.sdk.VelvonexSDK;
import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.logic.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StubServers;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    @Test
    public void codeAndNewPasswordThenSignedInWithIt() throws Exception {
        Game game = new Game();
        Game.registered("forgot.player@game.example", "oldpass77");
        // Confirming the protocol first sends login to the index screen rather than the terms
        // screen.
        AccountManager.newInstance().confirmProtocol(game.activity);
        VelvonexSDK.newInstance().login(game.callback);
        game.next(AccountIndexActivity.class).findViewById(R.id.account_login).performClick();
        game.next(AccountLoginAndRegistActivity.class).findViewById(R.id.forget_password).performClick();
        game.next(PasswordTipActivity.class).findViewById(R.id.commit).performClick();

        ForgetPasswordActivity reset = game.next(ForgetPasswordActivity.class);
        ((TextView) reset.findViewById(R.id.edit_email)).setText("forgot.player@game.example");
        reset.findViewById(R.id.get_verification_code).performClick();
        // Waiting for this toast means the code request has returned before codeFor reads the code
        // on the next line.
        Game.await(() -> "A code has been sent to your email.".equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) reset.findViewById(R.id.edit_code)).setText(StubServers.codeFor("forgot.player@game.example"));
        ((TextView) reset.findViewById(R.id.edit_password)).setText("newpass77");
        reset.findViewById(R.id.commit).performClick();

        // The reset activity finishes once the new password is accepted, and back then passes its
        // result on to the game's callback.
        Game.await(reset::isFinishing);
        game.back(reset);
        assertEquals(0, game.code);
        assertEquals("forgot.player@game.example", game.result.getAccount().getEmail());
    }
}
