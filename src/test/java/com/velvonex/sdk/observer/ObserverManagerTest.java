/*
 * Checks that an event carrying new role details, published through ObserverManager, produces two
 * things: a statistics request to the stub server's /v1/log path and a Firebase Analytics log
 * entry. setUp starts the stubs and puts a user and a type-2 account into the AccountManager
 * singleton, and their fields show up in the logged request. awaitRequest polls the stub's request
 * list and skips the requests made before the event.
 */
package com.velvonex.sdk.observer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.velvonex.sdk.bean.RoleInfo;
import com.velvonex.sdk.bean.User;
import com.velvonex.sdk.database.entity.Account;
import com.velvonex.sdk.logic.AccountManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;

import server.StubServers;

@RunWith(RobolectricTestRunner.class)
public class ObserverManagerTest {
    private Activity activity;

    @Before
    public void setUp() {
        StubServers.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        User user = new User();
        user.setUid("10042");
        user.setSessionId("session-1");
        Account account = new Account();
        account.setUserName("fb-player");
        account.setUserType(2);
        // The uid 10042 and the account type 2 are what the assertions later find as user_id and
        // user_from "facebook".
        AccountManager.newInstance().setUser(user);
        AccountManager.newInstance().setAccount(account);
    }

    /** The first request to path holding part among those made after the first `skip`. */
    private static String awaitRequest(int skip, String path, String part) throws InterruptedException {
        // Up to 100 rounds of 50 ms, about five seconds in all. Each round idles the main looper
        // so posted work can send its request.
        for (int i = 0; i < 100; i++) {
            List<String> requests = StubServers.requests();
            // subList(skip, size) hides the requests made before the event. skip must not exceed
            // the current size, or subList throws.
            for (String r : requests.subList(skip, requests.size())) {
                if (r.startsWith(path) && r.contains(part)) return r;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        throw new AssertionError("no request " + path + " with " + part);
    }

    @Test
    public void roleCreationReachesFirebaseAndTheSdkStatistics() throws Exception {
        RoleInfo role = new RoleInfo();
        role.setRoleId("r-7");
        role.setRoleName("Knight");
        role.setRoleLevel("3");
        role.setServerId("s1");
        HashMap<String, Object> map = new HashMap<>();
        map.put("role_info", role);
        map.put("context", activity);
        // Taken before notifying, so only requests caused by this event are searched.
        int before = StubServers.requests().size();
        ObserverManager.getInstance().notifyObservers(new EventMessage(9, map));

        String log = awaitRequest(before, "/v1/log", "\"create_role\"");
        assertTrue(log, log.contains("\"role_id\":\"r-7\"") && log.contains("\"role_server_id\":\"s1\""));
        assertTrue(log, log.contains("\"user_id\":\"10042\"") && log.contains("\"user_from\":\"facebook\""));
        // Only the presence of a sign field is checked, not its value.
        assertTrue(log, log.contains("\"sign\""));
        boolean firebase = false;
        // Firebase activity is seen through Robolectric's ShadowLog under the tag
        // FirebaseAnalytics. Any message starting with complete_create_role counts, and one is
        // enough.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            firebase |= item.msg.startsWith("complete_create_role");
        }
        assertTrue(firebase);
    }
}
