/*
 * On each user-center screen, an email player first has a wrong old password refused and then
 * changes the password. A new guest then sets its first password. Japan screens use yes_confirm
 * for a change, and a single set_new_password field with no_confirm for the guest. The others use
 * the old and new fields and confirm for both.
 */
package com.velvonex.sdk.usercenter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.ui.account.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordTest {

    @Test
    public void aWrongOldPasswordIsRefusedTheRightOneChangesItAndAGuestSetsOne() throws Exception {
        Game game = new Game();
        int n = 0;
        for (Class<? extends Activity> cls : Uc.HOSTS) {
            boolean japan = cls.getSimpleName().contains("Japan");
            // n makes a fresh email for each screen, so each pass registers a new account.
            Uc.player(game, "pw" + n++ + "@game.example", "secret77");
            View page = passwordPage(game, cls);
            Uc.type(page, R.id.old_password, "wrong777");
            Uc.type(page, R.id.new_password, "better88");
            page.findViewById(japan ? R.id.yes_confirm : R.id.confirm).performClick();
            // The refusal shows in the page's own toast view rather than an Android toast, so it
            // is read as text.
            Game.await(() -> "Wrong old password".equals(Uc.text(page, R.id.toast)));
            Uc.type(page, R.id.old_password, "secret77");
            Uc.type(page, R.id.new_password, "better88");
            page.findViewById(japan ? R.id.yes_confirm : R.id.confirm).performClick();
            // The password view appears once the change succeeds and shows the new password.
            Game.await(() -> page.findViewById(R.id.psw_view).isShown());
            assertEquals("better88", Uc.text(page, R.id.user_psw));

            // A guest has no password of its own yet: it sets one.
            Uc.guest(game);
            View set = passwordPage(game, cls);
            if (japan) {
                Uc.type(set, R.id.set_new_password, "mine1234");
            } else {
                // For a guest, the non-Japan page takes the new password in both fields.
                Uc.type(set, R.id.old_password, "mine1234");
                Uc.type(set, R.id.new_password, "mine1234");
            }
            set.findViewById(japan ? R.id.no_confirm : R.id.confirm).performClick();
            Game.await(() -> set.findViewById(R.id.psw_view).isShown());
            assertEquals("mine1234", Uc.text(set, R.id.user_psw));
        }
    }

    /**
     * Opens a new user-center screen on the personal page and switches it to the password
     * sub-page, which Uc.page finds by its back button.
     */
    private static View passwordPage(Game game, Class<? extends Activity> cls) throws Exception {
        Activity host = Uc.open(game, cls, "personal");
        host.findViewById(R.id.uc_edit_password).performClick();
        return Uc.page(host);
    }
}
