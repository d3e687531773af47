/*
 * On each user-center screen, checks that the account-deletion notice and the terms page both show
 * the service email, and that back returns to the personal page each time.
 */
package com.velvonex.sdk.usercenter;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.ui.account.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceEmailTest {

    @Test
    public void theDeletionNoticeAndTheTermsShowTheServiceEmail() throws Exception {
        Game game = new Game();
        Uc.guest(game);
        for (Class<? extends Activity> cls : Uc.HOSTS) {
            Activity host = Uc.open(game, cls, "personal");
            host.findViewById(R.id.uc_account_cancellation).performClick();
            // Uc.page is looked up again on each poll, so a sub-page added after the click is
            // still found.
            Game.await(() -> Uc.text(Uc.page(host), R.id.text).contains("support@game.example"));
            Uc.page(host).findViewById(R.id.back).performClick();
            host.findViewById(R.id.uc_use_protocol).performClick();
            Game.await(() -> Uc.text(Uc.page(host), R.id.tv_content).contains("support@game.example"));
            Uc.page(host).findViewById(R.id.back).performClick();
            // The bind-email item exists only while the personal page is shown, so finding it
            // shows that back returned there.
            assertNotNull(host.findViewById(R.id.uc_bind_email));
        }
    }
}
