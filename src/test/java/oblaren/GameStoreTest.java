package oblaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.velvonex.sdk.core.R;

import com.velvonex.sdk.ui.account.Game;

import demo.MainActivity;
import demo.Shell;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StubServers;

@RunWith(RobolectricTestRunner.class)
public class GameStoreTest {

    @Test
    public void payHandsTheGamesProductAmountAndRoleToTheSdkAndThePlayStore() throws Exception {
        MainActivity main = Shell.start().get();
        Shell.loginResponse(Shell.signIn(main));
        // Both logs keep earlier entries, so their sizes mark where this payment's records begin.
        int orders = StubServers.orders().size();
        int seen = StubServers.requests().size();
        XinAiConchJs.pay(new JSONObject().put("roleName", "Hero").put("roleId", "r1").put("roleLevel", "5").put("serverId", "s1")
                .put("serverName", "Server 1").put("vipLevel", "0").put("balance", "10").put("cpOrderId", "cp-1")
                .put("amount", "0.99").put("ratio", "10").put("productId", "gems_100").put("productName", "100 gems")
                .put("count", "1").put("extraData", "x").put("notifyUrl", "http://game.example/notify").toString());
        // The new order shows up in StubServers.orders once the SDK has created it.
        Game.await(() -> StubServers.orders().size() > orders);
        String create = StubServers.requests().subList(seen, StubServers.requests().size()).stream()
                .filter(r -> r.startsWith("/v1/order/create/ ")).findFirst().get();
        // Requests are logged as path, space, body, so everything after the first space is the
        // JSON order.
        JSONObject order = new JSONObject(create.substring(create.indexOf(' ') + 1));
        assertEquals("gems_100", order.getJSONObject("game_product").getString("product_id"));
        assertEquals("0.99", order.getJSONObject("game_product").getString("currency_amount"));
        assertEquals("r1", order.getJSONObject("role").getString("role_id"));
        assertEquals("s1", order.getJSONObject("role").getString("role_server_id"));

        // The Play Store stand-in answers unpaid: the player sees the result, which counts down and closes,
        // and the order stays unconfirmed.
        Game.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.velvonex_pay_result_title) != null);
        // The result dialog counts down and closes itself; the test waits for that rather than
        // pressing anything.
        Dialog result = ShadowDialog.getLatestDialog();
        Game.await(() -> !result.isShowing());
        // The entry at index orders belongs to this payment; FALSE means it was never confirmed.
        assertEquals(Boolean.FALSE, new ArrayList<>(StubServers.orders().values()).get(orders));
    }

    @Test
    public void pricesFromThePlayStoreReachTheGame() throws Exception {
        Shell.start();
        // Asks for two product ids; the answer comes back later as scripts.
        XinAiConchJs.getGoodShowInfo("[\"gems_100\",\"gems_500\"]");
        String prices = Shell.script("upGoodeInfo(");
        // 13 is the length of "upGoodeInfo('", so the substring is the JSON between the opening
        // quote and the final "')".
        JSONObject shown = new JSONObject(prices.substring(prices.indexOf("upGoodeInfo('") + 13, prices.lastIndexOf("')")));
        assertEquals(2, shown.length());
        assertEquals("US$0.99", shown.getString("gems_500"));
        assertTrue(Shell.script("upCcode(").endsWith(".upCcode('USD');"));
    }
}
