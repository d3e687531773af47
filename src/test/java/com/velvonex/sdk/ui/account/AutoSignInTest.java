/*
 * Walks the returning-player path through the SDK's account screens. A first Game registers
 * accounts and saves one as the last account, then a second Game calls login and the saved account
 * is signed in with no input. The first test then checks the welcome banner from onLoginRsp and
 * switches to another account through the switch screen and the email login page. The second test
 * shows that a saved account with an empty nickname is not signed in, and the player lands on the
 * index screen. game.next, game.back and Game.await move between started activities, hand back
 * results and wait for conditions.
 */
package com.velvonex.sdk.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.velvonex.sdk.VelvonexSDK;
import com.velvonex.sdk.bean.User;
import com.velvonex.sdk.database.entity.Account;
import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.logic.AccountManager;
import com.velvonex.sdk.ui.widget.AutoLoginDialog;
import com.velvonex.sdk.ui.widget.MyPagerAdapter;
import com.velvonex.sdk.ui.widget.MyViewPager;
import com.velvonex.sdk.utils.StringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;
import java.util.List;

import server.StubServers;

@RunWith(RobolectricTestRunner.class)
public class AutoSignInTest {

    @Test
    public void returningPlayerIsSignedInAndSwitchesAccountFromTheBanner() throws Exception {
        Game first = new Game();
        Game.registered("back.player@game.example", "secret77");
        Game.registered("second.player@game.example", "secret88");
        // The saved nickname here equals the email and is non-empty, so the automatic sign-in goes
        // ahead.
        leaveLastAccount(first, "back.player@game.example", "back.player@game.example", "secret77");

        // A fresh Game stands for the next launch. The protocol confirmation and the account saved
        // through the first one are expected to still be in place.
        Game game = new Game();

        VelvonexSDK.newInstance().login(game.callback);
        AccountAutoLoginActivity auto = game.next(AccountAutoLoginActivity.class);
        Game.await(auto::isFinishing);
        // The auto-login activity finishes on its own, and back hands its result to the game so
        // the callback sees code 0.
        game.back(auto);
        assertEquals(0, game.code);
        assertEquals("back.player@game.example", game.result.getAccount().getEmail());

        // onLoginRsp gets the uid and temporary token from the login result. The name set here is
        // the one the banner greets: "Back Player, welcome back!".
        User user = new User();
        user.setUid(game.result.getAccount().getUid());
        user.setSessionId(game.result.getAccount().getTempToken());
        user.setName("Back Player");
        VelvonexSDK.newInstance().onLoginRsp(user);
        AutoLoginDialog banner = (AutoLoginDialog) ShadowDialog.getLatestDialog();
        assertTrue(banner.isShowing());
        assertEquals("Back Player, welcome back!", ((TextView) banner.findViewById(R.id.account_text)).getText().toString());

        banner.findViewById(R.id.account_switch).performClick();
        game.next(SwitchAccountActivity.class).findViewById(R.id.account_btn).performClick();
        AccountLoginAndRegistActivity host = game.next(AccountLoginAndRegistActivity.class);
        // The login form is page 0 of the pager adapter's views, so its fields are looked up on
        // that view, not on the activity.
        View page = ((MyPagerAdapter) ((MyViewPager) host.findViewById(R.id.view_pager)).getAdapter()).getViews().get(0);
        ((TextView) page.findViewById(R.id.edit_email)).setText("second.player@game.example");
        ((TextView) page.findViewById(R.id.edit_password)).setText("secret88");
        page.findViewById(R.id.login).performClick();
        // Signing in with the second account finishes the host, and its result replaces the
        // earlier one on game.
        Game.await(host::isFinishing);
        game.back(host);
        assertEquals(0, game.code);
        assertEquals("second.player@game.example", game.result.getAccount().getEmail());
    }

    @Test
    public void savedAccountWithoutNicknameIsNotSignedIn() throws Exception {
        Game first = new Game();
        Game.registered("no.nick@game.example", "secret66");
        // The empty nickname is the only difference from the first test's saved account, and it
        // keeps this account from being signed in automatically.
        leaveLastAccount(first, "no.nick@game.example", "", "secret66");

        Game game = new Game();
        VelvonexSDK.newInstance().login(game.callback);
        AccountAutoLoginActivity auto = game.next(AccountAutoLoginActivity.class);
        Game.await(auto::isFinishing);
        // The sleep and an extra idle wait give a sign-in request time to arrive, so its absence
        // from the stub's request log below shows none was sent.
        Thread.sleep(1000); // a sign-in request would have reached the server by now
        Game.await(() -> true);
        // The activity ends with AUTO_LOGIN_CANCELED, and handing that back leads the game to the
        // index screen.
        assertEquals(AccountAutoLoginActivity.AUTO_LOGIN_CANCELED, shadowOf(auto).getResultCode());
        assertFalse(StubServers.requests().stream().anyMatch(r -> r.contains("\"user_name\":\"no.nick@game.example\"")));
        game.back(auto);
        game.next(AccountIndexActivity.class);
    }

    /** What the first run leaves on the device: the protocol confirmed and the last account saved. */
    private static void leaveLastAccount(Game first, String email, String nickName, String password) throws Exception {
        // Confirming the protocol keeps the second launch from opening the terms screen first.
        AccountManager.newInstance().confirmProtocol(first.activity);
        Account last = new Account();
        last.setUserType(0);
        last.setEmail(email);
        last.setUserName(email);
        last.setNickName(nickName);
        // The password is stored in its generatePassword form, the same form the sign-in requests
        // use.
        last.setPassword(StringUtil.generatePassword(password));
        last.setCreateTime(new Date());
        AccountManager.newInstance().saveAccountInDb(last, first.activity);
        // The array cell lets the lambda store the list. The wait re-queries until the saved
        // account can be read, so the second launch starts only after the save is visible.
        List<?>[] stored = {null};
        Game.await(() -> {
            AccountManager.newInstance().getAccountsInDbByUserType(new String[]{"0", "1"}, a -> stored[0] = a, first.activity);
            return stored[0] != null && !stored[0].isEmpty();
        });
    }
}
