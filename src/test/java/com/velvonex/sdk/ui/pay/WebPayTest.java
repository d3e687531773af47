/*
 * Covers the case where the server picks web payment. Pay opens a PayActivity whose WebView loads
 * the server's pay page, and the page's JavaScript bridge named "android" both supplies the game's
 * order and carries the result back. Each test turns webPay on, and the teardown turns it off. The
 * second test destroys a separately built PaymentCenterActivity while the pay page is open and
 * checks that the result still reaches the callback.
 */
package com.velvonex.sdk.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.velvonex.sdk.VelvonexSDK;
import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.framework.business.pay.Shop;
import com.velvonex.sdk.http.JavaScriptInterface;
import com.velvonex.sdk.ui.account.PaymentCenterActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.StubServers;

@RunWith(RobolectricTestRunner.class)
public class WebPayTest {

    @After
    public void tearDown() throws Exception {
        // webPay is a static flag, so it is reset here or it would stay on for later tests.
        StubServers.webPay = false;
    }

    @Test
    public void serverChoosesWebPayAndThePagesAnswerReachesTheGame() throws Exception {
        Shop shop = new Shop();
        StubServers.webPay = true;
        VelvonexSDK.newInstance().pay(Shop.order("gems_60"), shop.callback);

        PayActivity page = shop.game.next(PayActivity.class);
        WebView web = page.findViewById(R.id.web_view);
        // StubServers.start() supplies the server's base address here, so the page loaded is that
        // base plus "/pay/web.html".
        assertEquals(StubServers.start() + "/pay/web.html", shadowOf(web).getLastLoadedUrl());
        JavaScriptInterface js = (JavaScriptInterface) shadowOf(web).getJavascriptInterface("android");
        // The order string the page reads must carry the product id passed to Shop.order.
        assertTrue(js.getGameProduct().contains("game-order-gems_60"));

        // The JSON is the page's answer: status 200 must arrive unchanged as the shop callback's
        // code.
        js.notifyPayResult("{\"status\":200,\"message\":\"paid\"}");
        // Running the main looper lets any work the bridge posted finish before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(200, shop.code);
        assertTrue(page.isFinishing());
    }

    @Test
    public void thePayPagesAnswerStillArrivesAfterAnotherWebScreenCloses() throws Exception {
        Shop shop = new Shop();
        StubServers.webPay = true;
        ActivityController<PaymentCenterActivity> records = Robolectric.buildActivity(PaymentCenterActivity.class).setup();
        VelvonexSDK.newInstance().pay(Shop.order("gems_60"), shop.callback);
        PayActivity page = shop.game.next(PayActivity.class);
        // Destroying the other web screen while the pay page is open is the case under test: its
        // teardown must not cut the pay page's bridge off from the callback.
        records.pause().stop().destroy();

        WebView web = page.findViewById(R.id.web_view);
        ((JavaScriptInterface) shadowOf(web).getJavascriptInterface("android")).notifyPayResult("{\"status\":200,\"message\":\"paid\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(200, shop.code);
        assertTrue(page.isFinishing());
    }
}
