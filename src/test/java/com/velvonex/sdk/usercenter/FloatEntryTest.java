/*
 * Checks that the floating entry appears only after sign-in, opens each user-center screen with
 * the guest's name shown, and is hidden when the SDK pauses.
 */
package com.velvonex.sdk.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;

import com.velvonex.sdk.VelvonexSDK;
import com.velvonex.sdk.database.entity.Account;
import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.ui.account.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FloatEntryTest {

    @Test
    public void afterSignInTheFloatingEntryOpensTheUserCenter() throws Exception {
        Game game = new Game();
        // Before sign-in the floating view is not in the game's layout at all.
        assertNull(game.activity.findViewById(R.id.velvonex_float_view));
        Account guest = Uc.guest(game);
        View entry = game.activity.findViewById(R.id.velvonex_float_view);
        assertEquals(View.VISIBLE, entry.getVisibility());

        for (Class<? extends Activity> cls : Uc.HOSTS) {
            Activity host = Uc.open(game, cls, "personal");
            // The label reads "Account: " with a space before the name.
            assertEquals("Account: " + guest.getUserName(), Uc.text(host, R.id.user));
        }

        // onPause sets the entry to GONE, not just INVISIBLE.
        VelvonexSDK.newInstance().onPause();
        assertEquals(View.GONE, entry.getVisibility());
    }
}
