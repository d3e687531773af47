package oblaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velvonex.sdk.VelvonexSDK;
import com.velvonex.sdk.database.entity.Account;
import com.velvonex.sdk.logic.AccountManager;
import com.velvonex.sdk.ui.account.Game;

import demo.MainActivity;
import demo.SdkProxy;
import demo.Shell;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import server.StubServers;

@RunWith(RobolectricTestRunner.class)
public class GameAccountTest {

    /**
     * Reads the SDK's login flag through its singleton; the cast is needed because newInstance's
     * declared type is not VelvonexSDK.
     */
    private static boolean signedIn() {
        return ((VelvonexSDK) VelvonexSDK.newInstance()).isLogin();
    }

    @Test
    public void guestSignInReachesTheGameWhichHandsTheUserToTheSdk() throws Exception {
        MainActivity main = Shell.start().get();
        JSONObject back = Shell.signIn(main);
        Account guest = AccountManager.newInstance().getAccount();
        assertEquals(guest.getUid(), back.getString("uid"));
        assertEquals(guest.getTempToken(), back.getString("secretKey"));
        assertEquals(guest.getUserName(), back.getString("userName"));
        // loginBack has given the game the account, but the SDK stays logged out until the game
        // answers.
        assertFalse(signedIn());

        Shell.loginResponse(back);
        assertTrue(signedIn());
        assertEquals(guest.getUid(), AccountManager.newInstance().getUser().getUid());
        // The guest's temporary token becomes the user's session id.
        assertEquals(guest.getTempToken(), AccountManager.newInstance().getUser().getSessionId());
    }

    @Test
    public void signOutSignsTheAccountOutAndTellsTheGame() throws Exception {
        MainActivity main = Shell.start().get();
        Shell.loginResponse(Shell.signIn(main));
        SdkProxy.logout();
        assertFalse(signedIn());
        assertNull(AccountManager.newInstance().getAccount());
        // Waits for the logout script to reach the game; the last matching script must be the
        // channel's logout call.
        assertTrue(Shell.script("logout()").endsWith("xasdk.VelvoNexAndroidChannel.getInstance().logout();"));
    }

    @Test
    public void roleReportsOfPoints0To2ReachTheStatisticsServerAndOtherPointsAreOnlyLogged() throws Exception {
        Shell.start();
        int seen = StubServers.requests().size();
        JSONObject role = new JSONObject("{power:'100',professionId:'1',professionName:'Mage',guildId:'7',guildName:'Owls',"
                + "guildTitleId:'2',guildTitleName:'Elder',roleId:'r1',roleName:'Hero',roleLevel:'5',roleGender:'1',"
                + "roleCreateTime:'1700000000',serverId:'s1',serverName:'Server 1',vipLevel:'0'}");
        // Sends points 0 through 3, reusing one JSONObject with point overwritten on each pass.
        for (int point = 0; point <= 3; point++) {
            XinAiConchJs.reportVelvoNex(role.put("point", point).toString());
        }
        List<String> events = new ArrayList<>();
        // await re-runs the lambda, so the list is rebuilt on each poll until exactly three
        // matching log requests have arrived.
        Game.await(() -> {
            events.clear();
            for (String request : StubServers.requests().subList(seen, StubServers.requests().size())) {
                if (request.startsWith("/v1/log ") && request.contains("\"role_id\":\"r1\"")) {
                    // Keeps only the event name: a body with "event":"enter_game" reduces to
                    // enter_game.
                    events.add(request.replaceAll(".*\"event\":\"(\\w+)\".*", "$1"));
                }
            }
            return events.size() == 3;
        });
        assertTrue(events.containsAll(List.of("enter_game", "create_role", "role_update")));
        List<ShadowLog.LogItem> channel = ShadowLog.getLogsForTag("XaiChannel");
        // Point 3 reaches no server; its only trace is this log line under the XaiChannel tag.
        assertEquals("not set submitaction", channel.get(channel.size() - 1).msg);
    }
}
