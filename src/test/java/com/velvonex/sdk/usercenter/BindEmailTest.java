/*
 * Binds an email from the personal page of each of the four user-center screens, signing in a new
 * guest for each. On each screen it waits for the bind page's two gift items and asks for a code.
 * It tries a wrong code and checks the refusal toast and that the account's extra stays null. Then
 * it enters the right code and checks that the extra, the bind page and the personal page all show
 * the email.
 */
package com.velvonex.sdk.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.logic.AccountManager;
import com.velvonex.sdk.ui.account.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StubServers;

@RunWith(RobolectricTestRunner.class)
public class BindEmailTest {

    @Test
    public void anEmailIsBoundWithItsCodeAndAWrongCodeIsRefused() throws Exception {
        Game game = new Game();
        String refused = game.activity.getString(R.string.velvonex_bind_fail);
        // n gives each screen its own email, so issued codes and requests from different passes do
        // not mix.
        int n = 0;
        for (Class<? extends Activity> cls : Uc.HOSTS) {
            Uc.guest(game);
            Activity host = Uc.open(game, cls, "personal");
            host.findViewById(R.id.uc_bind_email).performClick();
            View page = Uc.page(host);
            RecyclerView gifts = page.findViewById(R.id.gift_recyclerView);
            // Two items mean the gift list has loaded from the server.
            Game.await(() -> gifts.getAdapter().getItemCount() == 2);

            String email = "bind" + n++ + "@game.example";
            Uc.type(page, R.id.edit_email, email);
            page.findViewById(R.id.get_verification_code).performClick();
            Game.await(() -> StubServers.codeFor(email) != null);
            String code = StubServers.codeFor(email);
            // Choosing between two fixed values always gives a code that differs from the one
            // issued.
            Uc.type(page, R.id.edit_code, code.equals("123456") ? "654321" : "123456");
            page.findViewById(R.id.confirm).performClick();
            Game.await(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
            // The bound email is read back from the account's extra field, which must stay null
            // after a refused code.
            assertNull(AccountManager.newInstance().getAccount().getExtra());

            Uc.type(page, R.id.edit_code, code);
            page.findViewById(R.id.confirm).performClick();
            Game.await(() -> email.equals(AccountManager.newInstance().getAccount().getExtra()));
            assertTrue(Uc.text(page, R.id.tv_email).contains(email));
            page.findViewById(R.id.back).performClick();
            assertEquals(email, Uc.text(host, R.id.uc_bind_email));
        }
        // The space ends the path, so only the gift-info request matches.
        assertTrue(StubServers.requests().stream().anyMatch(r -> r.startsWith("/v1/gift/getGiftInfo/ ")));
    }
}
