package com.velvonex.sdk.action;

import static org.junit.Assert.assertEquals;

import com.velvonex.sdk.VelvonexSDK;
import com.velvonex.sdk.framework.business.pay.Shop;
import com.velvonex.sdk.ui.account.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServers;

@RunWith(RobolectricTestRunner.class)
public class PayActionTest {

    @Test
    public void secondPayWithinFiveSecondsIsIgnored() throws Exception {
        Shop shop = new Shop();
        int[] second = {-1};
        long asked = StubServers.requests().stream().filter(r -> r.startsWith("/v1/order/fetchAllPayments/")).count();
        VelvonexSDK.newInstance().pay(Shop.order("gems_60"), shop.callback);
        VelvonexSDK.newInstance().pay(Shop.order("gems_300"), (c, r) -> second[0] = c);

        Game.await(() -> shop.code != -1);
        assertEquals(202, shop.code);
        assertEquals(-1, second[0]);
        assertEquals(asked + 1, StubServers.requests().stream().filter(r -> r.startsWith("/v1/order/fetchAllPayments/")).count());
    }
}
