/*
 * Checks the first start, before any protocol is confirmed. Login opens the terms screen, each of
 * its two buttons opens a protocol page with its title and non-empty text, and back returns to the
 * terms screen. Confirming then finishes the terms screen and opens the account index with the
 * fast-login button enabled.
 */
package com.velvonex.sdk.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.velvonex.sdk.VelvonexSDK;
import com.velvonex.sdk.fanti.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

    @Test
    public void termsScreenShowsBothProtocolPagesAndConfirmOpensTheIndex() throws Exception {
        Game game = new Game();
        VelvonexSDK.newInstance().login(game.callback);
        IndexProtocolPortActivity terms = game.next(IndexProtocolPortActivity.class);
        String[] titles = {"User Agreement", "Privacy Policy"};
        int[] buttons = {R.id.left_protocol_btn, R.id.right_protocol_btn};
        // Round i=0 pairs the left button with "User Agreement", and round i=1 pairs the right
        // button with "Privacy Policy".
        for (int i = 0; i < 2; i++) {
            terms.findViewById(buttons[i]).performClick();
            Intent page = shadowOf(terms).getNextStartedActivity();
            // Robolectric does not launch started activities by itself, so the protocol page is
            // built from the started intent.
            UserProtocolActivity protocol = Robolectric.buildActivity(UserProtocolActivity.class, page).setup().get();
            assertEquals(titles[i], ((TextView) protocol.findViewById(R.id.title_tv)).getText().toString());
            assertFalse(((TextView) protocol.findViewById(R.id.left_protocol_text)).getText().toString().isEmpty());
            protocol.findViewById(R.id.back).performClick();
            // terms is reassigned to the screen opened after back, so the next click and the final
            // confirm go to that screen.
            terms = game.next(IndexProtocolPortActivity.class);
        }
        terms.findViewById(R.id.confirm).performClick();
        AccountIndexActivity index = game.next(AccountIndexActivity.class);
        assertTrue(terms.isFinishing());
        assertTrue(index.findViewById(R.id.fastlogin_btn).isEnabled());
    }
}
