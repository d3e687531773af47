/*
 * Signs in by email through the SDK's screens, going from the index screen to the login page,
 * first with a wrong password and then with the right one. The wrong attempt must leave the login
 * activity open, show the server's message as a toast, and leave game.code at -1, which shows the
 * game's callback was not called. The right attempt finishes the activity, and back delivers code
 * 0 along with the account.
 */
package com.velvonex.sdk.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.velvonex.sdk.VelvonexSDK;
import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.logic.AccountManager;
import com.velvonex.sdk.ui.widget.MyPagerAdapter;
import com.velvonex.sdk.ui.widget.MyViewPager;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EmailSignInTest {

    @Test
    public void wrongPasswordShowsTheServersMessageThenTheRightOneSignsIn() throws Exception {
        Game game = new Game();
        Game.registered("login.player@game.example", "secret77");
        // Confirming the protocol first makes login open the index screen instead of the terms
        // screen.
        AccountManager.newInstance().confirmProtocol(game.activity);
        VelvonexSDK.newInstance().login(game.callback);
        game.next(AccountIndexActivity.class).findViewById(R.id.account_login).performClick();
        AccountLoginAndRegistActivity host = game.next(AccountLoginAndRegistActivity.class);
        // The form is page 0 of the pager adapter's views. The email field is filled once and used
        // for both attempts.
        View page = ((MyPagerAdapter) ((MyViewPager) host.findViewById(R.id.view_pager)).getAdapter()).getViews().get(0);
        ((TextView) page.findViewById(R.id.edit_email)).setText("login.player@game.example");

        ((TextView) page.findViewById(R.id.edit_password)).setText("wrong777");
        page.findViewById(R.id.login).performClick();
        // The wait ends on the toast text, which carries the server's "Wrong password" message.
        Game.await(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(host.isFinishing());
        assertEquals(-1, game.code);

        ((TextView) page.findViewById(R.id.edit_password)).setText("secret77");
        page.findViewById(R.id.login).performClick();
        Game.await(host::isFinishing);
        // back hands the host's result to the game, which is what makes the callback fire with
        // code 0.
        game.back(host);
        assertEquals(0, game.code);
        assertEquals("login.player@game.example", game.result.getAccount().getEmail());
        assertFalse(game.result.getAccount().getUid().isEmpty());
    }
}
