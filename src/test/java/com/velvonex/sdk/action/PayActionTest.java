/*
 * Tests two guards of the pay call. A second pay made right after the first gets no answer and
 * sends no second payment-list request. A pay with nobody signed in answers 202 at once and shows
 * no dialog.
 */
package com.velvonex.sdk.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.velvonex.sdk.VelvonexSDK;
import com.velvonex.sdk.framework.business.pay.Shop;
import com.velvonex.sdk.ui.account.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StubServers;

@RunWith(RobolectricTestRunner.class)
public class PayActionTest {

    @Test
    public void secondPayWithinFiveSecondsIsIgnored() throws Exception {
        Shop shop = new Shop();
        int[] second = {-1};
        // The request log may already hold entries, so the count is compared against this
        // baseline.
        long asked = StubServers.requests().stream().filter(r -> r.startsWith("/v1/order/fetchAllPayments/")).count();
        VelvonexSDK.newInstance().pay(Shop.order("gems_60"), shop.callback);
        // This second call follows at once; its callback must never fire, so second stays -1.
        VelvonexSDK.newInstance().pay(Shop.order("gems_300"), (c, r) -> second[0] = c);

        Game.await(() -> shop.code != -1);
        assertEquals(202, shop.code);
        assertEquals(-1, second[0]);
        // Only the first pay reached the server: exactly one more payment-list request than
        // before.
        assertEquals(asked + 1, StubServers.requests().stream().filter(r -> r.startsWith("/v1/order/fetchAllPayments/")).count());
    }

    @Test
    public void payWithoutASignedInPlayerAnswers202() throws Exception {
        new Game();
        int[] code = {-1};
        VelvonexSDK.newInstance().pay(Shop.order("gems_60"), (c, r) -> code[0] = c);
        // Checked without waiting, so the 202 answer must be delivered before pay returns.
        assertEquals(202, code[0]);
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()));
    }
}
