package com.velvonex.sdk.usercenter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;

import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.ui.account.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FaqTest {

    @Test
    public void theFaqListsItsItems() throws Exception {
        Game game = new Game();
        Uc.guest(game);
        for (Class<? extends Activity> cls : Uc.HOSTS) {
            ViewGroup list = Uc.open(game, cls, "faq").findViewById(R.id.uc_faq_list);
            Game.await(() -> list.getChildCount() == 2);
            assertEquals("How do I bind an email?", Uc.text(list.getChildAt(0), R.id.title));
            assertEquals("Use forgot password on the sign-in page.", Uc.text(list.getChildAt(1), R.id.text));
        }
    }
}
