/*
 * Follows the Facebook invite flow through the SDK interface. Listing friends and inviting are
 * both refused with no access token, and both succeed once a token and graph responses are set. A
 * later role entry then reports the inviter to the server. AccessToken and GraphRequest keep
 * static test state, so tearDown clears the token and both set responses.
 */
package com.velvonex.sdk.facebooksocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.velvonex.sdk.VelvonexSDK;
import com.velvonex.sdk.bean.User;
import com.velvonex.sdk.iapi.callback.FacebookResult;
import com.velvonex.sdk.iapi.common.ISDKInterfaces;
import com.velvonex.sdk.logic.AccountManager;
import com.velvonex.sdk.ui.account.Game;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StubServers;

@RunWith(RobolectricTestRunner.class)
public class FacebookInviteTest {

    @After
    public void tearDown() {
        AccessToken.setCurrentAccessToken(null);
        GraphRequest.setResponseForTest("/me/invitable_friends", null);
        GraphRequest.setResponseForTest("/me/apprequests", null);
    }

    @Test
    public void friendsAndInvitesReachTheGameAndTheInviteIsReported() throws Exception {
        new Game();
        ISDKInterfaces sdk = VelvonexSDK.newInstance();
        // codes collects every callback in call order; results collects only the signed-in calls,
        // so index 0 is the friend list and index 1 is the invite.
        List<Integer> codes = new ArrayList<>();
        List<FacebookResult> results = new ArrayList<>();
        // Not signed in to Facebook: both calls are refused.
        sdk.getInvitableFriends((code, r) -> codes.add(code));
        sdk.inviteFriend("Join me", "Play with me", (code, r) -> codes.add(code));
        // Runs anything the refused calls posted before the token is set.
        shadowOf(Looper.getMainLooper()).idle();

        AccessToken.setCurrentAccessToken(new AccessToken("token", "fb-1"));
        // The graph response holds one friend, fb-2, named Ann.
        GraphRequest.setResponseForTest("/me/invitable_friends", new JSONObject()
                .put("data", new JSONArray().put(new JSONObject().put("id", "fb-2").put("name", "Ann"))));
        sdk.getInvitableFriends((code, r) -> { codes.add(code); results.add(r); });
        sdk.inviteFriend("Join me", "Play with me", new ArrayList<>(Arrays.asList("fb-2")),
                (code, r) -> { codes.add(code); results.add(r); });
        shadowOf(Looper.getMainLooper()).idle();
        // 307 and 309 are the two refusals and 306 and 308 the two successes, in the order the
        // calls were made.
        assertEquals(Arrays.asList(307, 309, 306, 308), codes);
        assertEquals("Ann", results.get(0).getFacebookData().getJSONArray("data").getJSONObject(0).getString("name"));
        assertTrue(results.get(1).getFacebookData().has("requestId"));

        // The invited player's game reports who invited it when its role enters (action 8).
        User user = new User();
        user.setUid("10001");
        user.setName("guest1");
        AccountManager.newInstance().setUser(user);
        // One pending app request from fb-1 to fb-2; the report built from it must name both ids.
        GraphRequest.setResponseForTest("/me/apprequests", new JSONObject().put("data", new JSONArray()
                .put(new JSONObject().put("id", "77_fb-2").put("from", new JSONObject().put("id", "fb-1"))
                        .put("to", new JSONObject().put("id", "fb-2")))));
        Bundle role = new Bundle();
        role.putInt("action", 8);
        role.putString("role_id", "r1");
        role.putString("role_name", "Hero");
        role.putString("server_id", "s1");
        // The report is sent asynchronously, so the loop polls the request log up to 100 times at
        // 50 ms and idles the looper each round.
        sdk.uploadUserData(role);
        String report = null;
        for (int i = 0; i < 100 && report == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            for (String r : StubServers.requests()) {
                // Matching on the path and the role id means a report for some other role cannot
                // satisfy the check.
                if (r.startsWith("/user/inviteApi ") && r.contains("role_id=r1")) report = r;
            }
        }
        // The request itself is the failure message, so a mismatch shows what was actually sent.
        assertTrue(report, report.contains("from_open_id=fb-1") && report.contains("to_open_id=fb-2")
                && report.contains("user_id=10001"));
    }
}
