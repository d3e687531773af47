/*
 * Tests the Google Play billing pay path through the SDK interface, with BillingClient's static
 * test hooks setting what the store holds and whether setup succeeds. Each test builds a Shop,
 * which supplies the game screen and a callback whose last code and result the test reads. Tests
 * then check the result dialog, the callback code and the orders StubServers recorded. StubServers
 * may already hold orders, so each check compares against a snapshot, and tearDown restores an
 * empty store and a working setup.
 */
package com.velvonex.sdk.framework.business.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.velvonex.sdk.VelvonexSDK;
import com.velvonex.sdk.core.R;
import com.velvonex.sdk.ui.account.Game;
import com.velvonex.sdk.utils.SPUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import server.StubServers;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayPayTest {

    /**
     * A store purchase of gems_60 with token token-1 and an empty developer payload; the second
     * argument is its signature.
     */
    private static final Purchase GEMS = new Purchase(
            "{\"productId\":\"gems_60\",\"purchaseToken\":\"token-1\",\"developerPayload\":\"\"}", "sig");

    @After
    public void tearDown() {
        BillingClient.setPurchaseForTest(null, false);
        BillingClient.setSetupResponseForTest(BillingClient.BillingResponseCode.OK);
    }

    @Test
    public void unpaidNativePayShowsTheResultAndConfirmsNothing() throws Exception {
        Shop shop = new Shop();
        // Snapshot of existing order ids; after removeAll only the order this pay created is left.
        List<String> before = new ArrayList<>(StubServers.orders().keySet());
        VelvonexSDK.newInstance().pay(Shop.order("gems_60"), shop.callback);

        Dialog dialog = resultDialog();
        assertEquals("Payment failed", text(dialog, R.id.velvonex_pay_result_title));
        Game.await(() -> shop.code != -1);
        assertEquals(202, shop.code);
        Map<String, Boolean> orders = StubServers.orders();
        orders.keySet().removeAll(before);
        assertEquals(1, orders.size());
        // The new order's flag is false because nothing was confirmed as paid.
        assertEquals(false, orders.values().iterator().next());
    }

    @Test
    public void purchaseMadeIsConfirmedConsumedAndPaid() throws Exception {
        Shop shop = new Shop();
        // The store now returns GEMS, so the pay completes with a purchase.
        BillingClient.setPurchaseForTest(GEMS, false);
        List<String> before = new ArrayList<>(StubServers.orders().keySet());
        VelvonexSDK.newInstance().pay(Shop.order("gems_60"), shop.callback);

        Dialog dialog = resultDialog();
        assertEquals("Payment successful", text(dialog, R.id.velvonex_pay_result_title));
        // The countdown text shows the dialog is counting down before it returns to the game.
        Game.await(() -> text(dialog, R.id.velvonex_time).equals("Back to the game in 3 s"));
        Game.await(() -> shop.code != -1);
        assertEquals(200, shop.code);
        Map<String, Boolean> orders = StubServers.orders();
        orders.keySet().removeAll(before);
        assertEquals(1, orders.size());
        assertEquals(true, orders.values().iterator().next());
        // consumed: the store no longer holds it
        assertTrue(BillingClient.newBuilder(shop.game.activity).build().queryPurchases("inapp").getPurchasesList().isEmpty());
    }

    @Test
    public void unfinishedPurchaseIsReportedWith321() throws Exception {
        Shop shop = new Shop();
        // With an empty store this query finds nothing, and the callback must not be called.
        VelvonexSDK.newInstance().queryPreRecord(shop.callback);
        Game.await(() -> true);
        Thread.sleep(2100); // PayAction takes one query per two seconds
        Game.await(() -> true);
        assertEquals(-1, shop.code);

        // Now the store holds GEMS with the flag set, and the next query must report it as 321
        // with the product id as its message.
        BillingClient.setPurchaseForTest(GEMS, true);
        VelvonexSDK.newInstance().queryPreRecord(shop.callback);
        Game.await(() -> shop.code != -1);
        assertEquals(321, shop.code);
        assertEquals("gems_60", shop.result.getMessage());
    }

    @Test
    public void pricesComeFromTheBillingService() throws Exception {
        Shop shop = new Shop();
        int[] code = {-1};
        List<Map<String, JSONObject>> got = new ArrayList<>();
        // Both ids are requested, and the answer map is keyed by product id.
        VelvonexSDK.newInstance().getSkuDetails(Arrays.asList("gems_60", "gems_300"), (c, map) -> {
            code[0] = c;
            got.add(map);
        });
        Game.await(() -> code[0] != -1);
        assertEquals(0, code[0]);
        assertEquals("gems_300", got.get(0).get("gems_300").getString("productId"));
        assertEquals(2, got.get(0).size());

        // An empty id list answers 1 with an empty map; since no wait comes before the check, the
        // answer must arrive before the call returns.
        VelvonexSDK.newInstance().getSkuDetails(new ArrayList<String>(), (c, map) -> {
            code[0] = c;
            got.add(map);
        });
        assertEquals(1, code[0]);
        assertTrue(got.get(1).isEmpty());
    }

    @Test
    public void billingUnavailableFailsThePayAndThePriceQuery() throws Exception {
        Shop shop = new Shop();
        // Setup now fails, so both the pay and the price query below must fail.
        BillingClient.setSetupResponseForTest(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE);
        VelvonexSDK.newInstance().pay(Shop.order("gems_60"), shop.callback);
        assertEquals("Payment failed", text(resultDialog(), R.id.velvonex_pay_result_title));
        Game.await(() -> shop.code != -1);
        assertEquals(202, shop.code);

        int[] code = {-1};
        VelvonexSDK.newInstance().getSkuDetails(Arrays.asList("gems_60"), (c, map) -> code[0] = c);
        Game.await(() -> code[0] != -1);
        // The price query fails with 1, the same code as for an empty id list.
        assertEquals(1, code[0]);
    }

    @Test
    public void skippedRecoveryQueryLetsTheGameClose() throws Exception {
        Shop shop = new Shop();
        // Marks a payment as in progress in the SDK's preferences before asking for unfinished
        // purchases.
        SPUtil.saveToSharedPreferences(shop.game.activity, "ispaying", true, "velvonex_file");
        VelvonexSDK.newInstance().queryPreRecord(shop.callback);
        Game.await(() -> true);
        // Destroying the SDK straight after the query must finish without the callback firing.
        VelvonexSDK.newInstance().onDestroy();
        assertEquals(-1, shop.code);
    }

    /**
     * Waits until the latest dialog is the pay result dialog, which is recognised by its title
     * view.
     */
    private static Dialog resultDialog() throws InterruptedException {
        Game.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.velvonex_pay_result_title) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
