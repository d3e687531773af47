/*
 * Checks that the FAQ page of each of the four user-center screens lists two entries. It first
 * opens each screen from the UI with a guest signed in, then from intents built by hand with
 * new_password set. Japan screens take the page's name as action_params; the others take a
 * UserCenterBean listing one FAQ item.
 */
package com.velvonex.sdk.usercenter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.velvonex.sdk.bean.UserCenterBean;
import com.velvonex.sdk.bean.UserCenterItem;
import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.ui.account.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FaqTest {

    @Test
    public void theFaqListsItsItems() throws Exception {
        Game game = new Game();
        Uc.guest(game);
        for (Class<? extends Activity> cls : Uc.HOSTS) {
            ViewGroup list = Uc.open(game, cls, "faq").findViewById(R.id.uc_faq_list);
            // The list fills only after the FAQ request answers, so the test waits for both rows.
            Game.await(() -> list.getChildCount() == 2);
            // Only the first row's title and the second row's text are checked.
            assertEquals("How do I bind an email?", Uc.text(list.getChildAt(0), R.id.title));
            assertEquals("Use forgot password on the sign-in page.", Uc.text(list.getChildAt(1), R.id.text));
        }
    }

    @Test
    public void theFaqOpenedForANewPasswordStillShows() throws Exception {
        Game game = new Game();
        Uc.guest(game);
        UserCenterItem faq = new UserCenterItem();
        faq.setItemIdentifier("faq");
        faq.setItem("FAQ");
        faq.setIconResId(R.drawable.velvonex_centern_sidebar_faq_nor);
        faq.setSelectIconResId(R.drawable.velvonex_centern_sidebar_faq_sel);
        ArrayList<UserCenterItem> items = new ArrayList<>();
        items.add(faq);
        for (Class<? extends Activity> cls : Uc.HOSTS) {
            // Setting new_password to true is the case under test: the FAQ must still load when
            // the screen is opened with it.
            Intent intent = new Intent(game.activity, cls).putExtra("new_password", true);
            if (cls.getSimpleName().contains("Japan")) {
                intent.putExtra("action_params", "faq");
            } else {
                // The bean's item list holds only the FAQ item built above.
                intent.putExtra("action_params", new UserCenterBean(0, items));
            }
            ViewGroup list = Robolectric.buildActivity(cls, intent).setup().get().findViewById(R.id.uc_faq_list);
            Game.await(() -> list.getChildCount() == 2);
        }
    }
}
