/*
 * Registers a new email account through the login-and-register screen and checks that the game
 * receives it. The test moves the host's pager to the register page and checks two refused email
 * inputs by their toasts. It then asks for a verification code and fills in the code the server
 * issued and a password. Finally it taps register twice, first with the terms unticked and then
 * ticked, and checks that only one register request reached the server.
 */
package com.velvonex.sdk.ui.account;

import static org.junit.Assert.assertEquals;

import android.widget.CheckBox;
import android.widget.TextView;

import com.velvonex.sdk.VelvonexSDK;
import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.logic.AccountManager;
import com.velvonex.sdk.ui.widget.AccountRegistView;
import com.velvonex.sdk.ui.widget.MyPagerAdapter;
import com.velvonex.sdk.ui.widget.MyViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StubServers;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Test
    public void registerWithEmailCodeAndPasswordSignsIn() throws Exception {
        Game game = new Game();
        AccountManager.newInstance().confirmProtocol(game.activity);
        VelvonexSDK.newInstance().login(game.callback);
        game.next(AccountIndexActivity.class).findViewById(R.id.account_login).performClick();
        AccountLoginAndRegistActivity host = game.next(AccountLoginAndRegistActivity.class);
        MyViewPager pager = host.findViewById(R.id.view_pager);
        host.findViewById(R.id.goto_account_regist).performClick();
        // Page 1 of the pager holds the register view; the adapter's view list is read directly to
        // reach it.
        assertEquals(1, pager.getCurrentItem());
        AccountRegistView page = (AccountRegistView) ((MyPagerAdapter) pager.getAdapter()).getViews().get(1);
        TextView email = page.findViewById(R.id.edit_email);

        // Each pair is an input and the toast it must bring: empty gives the first message,
        // "player@" with no domain gives the second.
        String[][] refused = {{"", "Please enter your email address."}, {"player@", "Please enter a valid email address."}};
        for (String[] input : refused) {
            email.setText(input[0]);
            page.findViewById(R.id.regist).performClick();
            assertEquals(input[1], ShadowToast.getTextOfLatestToast());
        }
        email.setText("new.player@game.example");
        page.findViewById(R.id.get_verification_code).performClick();
        // The code toast comes only after the server answers on a background thread, hence the
        // wait.
        Game.await(() -> "A code has been sent to your email.".equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) page.findViewById(R.id.edit_code)).setText(StubServers.codeFor("new.player@game.example"));
        ((TextView) page.findViewById(R.id.edit_password)).setText("secret77");

        CheckBox terms = page.findViewById(R.id.protocol_checkbox);
        terms.setChecked(false);
        // Game.tap sends touch events instead of calling performClick. If the register button is
        // not clickable while the terms are unticked, this tap does nothing.
        Game.tap(page.findViewById(R.id.regist));
        terms.setChecked(true);
        Game.tap(page.findViewById(R.id.regist));

        Game.await(host::isFinishing);
        game.back(host);
        assertEquals(0, game.code);
        assertEquals("new.player@game.example", game.result.getAccount().getEmail());
        // Only the tap with the terms ticked reached the server.
        assertEquals(1, StubServers.requests().stream()
                .filter(r -> r.startsWith("/v1/register ") && r.contains("new.player@game.example")).count());
    }
}
