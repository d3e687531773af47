/*
 * Checks that a login response makes the given user current in AccountManager and raises the
 * refund notice only for a uid the server lists. Each login is expected to send one refund query.
 * StubServers.refundUsers is static, so tearDown empties it for later tests.
 */
package com.velvonex.sdk.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Dialog;

import com.velvonex.sdk.VelvonexSDK;
import com.velvonex.sdk.bean.User;
import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.logic.AccountManager;
import com.velvonex.sdk.ui.account.Game;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.stream.Collectors;

import server.StubServers;

@RunWith(RobolectricTestRunner.class)
public class AccountActionTest {

    @After
    public void tearDown() {
        StubServers.refundUsers.clear();
    }

    @Test
    public void loginRspStoresTheUserAndShowsTheRefundNoticeOnlyWhenFlagged() throws Exception {
        // Built and dropped; the test needs only its setup before the SDK calls below.
        new Game();
        // Only 30002 is flagged, so of the two logins below exactly one should raise a notice.
        StubServers.refundUsers.add("30002");
        for (String uid : new String[]{"30001", "30002"}) {
            User user = new User();
            user.setUid(uid);
            user.setSessionId("session-" + uid);
            user.setName("Player " + uid);
            VelvonexSDK.newInstance().onLoginRsp(user);
            assertSame(user, AccountManager.newInstance().getUser());
        }
        // The refund answer comes back asynchronously, so wait until one notice is showing; a
        // second notice would mean 30001 was flagged too.
        Game.await(() -> refundNotices().size() == 1);
        Dialog notice = refundNotices().get(0);
        notice.findViewById(R.id.confirm).performClick();
        assertFalse(notice.isShowing());
        // Two matching requests means one refund query per uid. The prefix ends in a space, so a
        // longer path that starts the same way does not match.
        assertEquals(2, StubServers.requests().stream().filter(r -> r.startsWith("/v1/user/isMaliciousRefunds/ ")
                && (r.contains("\"30001\"") || r.contains("\"30002\""))).count());
    }

    /**
     * A notice is told apart from other shown dialogs by its confirm button, and a dismissed
     * notice drops out through isShowing.
     */
    private static List<Dialog> refundNotices() {
        return ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.findViewById(R.id.confirm) != null && d.isShowing()).collect(Collectors.toList());
    }
}
