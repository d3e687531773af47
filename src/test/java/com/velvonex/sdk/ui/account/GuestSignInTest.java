/*
 * Drives the fast guest login from the SDK's login call to the game's callback under Robolectric.
 * The index screen's fast-login button gets a guest account and starts a memory screen that shows
 * its name and password. The test builds that screen by hand, presses its screenshot button and
 * passes its result back to the index screen. The index screen then finishes, and Game.back
 * reports the login to the game's callback.
 */
package com.velvonex.sdk.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.velvonex.sdk.VelvonexSDK;
import com.velvonex.sdk.database.entity.Account;
import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.logic.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GuestSignInTest {

    @Test
    public void fastLoginShowsTheGuestAccountThenSignsItIn() throws Exception {
        Game game = new Game();
        AccountManager.newInstance().confirmProtocol(game.activity);
        VelvonexSDK.newInstance().login(game.callback);
        AccountIndexActivity index = game.next(AccountIndexActivity.class);
        index.findViewById(R.id.fastlogin_btn).performClick();

        // A one-slot array lets the lambda keep the intent it polls for. The memory screen is
        // started by the index screen, not by the game, so Game.next cannot find it.
        ShadowActivity.IntentForResult[] memory = new ShadowActivity.IntentForResult[1];
        Game.await(() -> (memory[0] = shadowOf(index).getNextStartedActivityForResult()) != null);
        Account guest = (Account) memory[0].intent.getSerializableExtra("user_info");
        AccountMemoryActivity shown = Robolectric.buildActivity(AccountMemoryActivity.class, memory[0].intent).setup().get();
        // Both labels have a fixed prefix ("Account:", "Password:") with no space before the
        // guest's value.
        assertEquals("Account:" + guest.getUserName(), ((TextView) shown.findViewById(R.id.account_text)).getText().toString());
        assertEquals("Password:" + guest.getPassword(), ((TextView) shown.findViewById(R.id.account_pw)).getText().toString());
        shown.findViewById(R.id.screen_shots).performClick();
        // The screenshot button must finish the memory screen before its result exists to hand
        // back.
        Game.await(shown::isFinishing);
        // Robolectric does not pass results between activities built by hand, so the memory
        // screen's result goes to the index screen here.
        shadowOf(index).receiveResult(memory[0].intent, shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());

        Game.await(index::isFinishing);
        game.back(index);
        // Code 0 is the success code the game's callback receives.
        assertEquals(0, game.code);
        assertEquals(guest.getUserName(), game.result.getAccount().getUserName());
        assertFalse(game.result.getAccount().getUid().isEmpty());
        assertFalse(game.result.getAccount().getTempToken().isEmpty());
        // Guest names made by the server begin with "guest".
        assertTrue(guest.getUserName().startsWith("guest"));
    }
}
