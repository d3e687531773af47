/*
 * Exercises the account HTTP helper against stub servers: a verification code, registration, and
 * sign-in with the right and then a wrong password. It also checks the request body's media type
 * and the device's Wi-Fi IP. Each request goes through await(), which passes a callback that
 * records the code and the LoginResult into a Result holder and waits until the code leaves its -1
 * start value. The email carries System.nanoTime() so each run signs up a fresh address.
 */
package com.velvonex.sdk.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.velvonex.sdk.common.DeviceInfo;

import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.LoginResult;
import com.velvonex.sdk.ui.account.Game;
import com.velvonex.sdk.utils.StringUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.function.Consumer;

import okhttp3.RequestBody;

import server.StubServers;

@RunWith(RobolectricTestRunner.class)
public class AccountServerTest {
    /**
     * One activity per test instance serves as the Context for every Model and every request.
     */
    private final Context context = Robolectric.buildActivity(Activity.class).setup().get();

    @Before
    public void setUp() {
        // The helper's calls go to these stubs, and StubServers.codeFor later reads back the code
        // they issued.
        StubServers.start();
    }

    @Test
    public void signsUpSignsInAndRefusesAWrongPassword() throws Exception {
        String email = "player" + System.nanoTime() + "@game.example";
        Model model = new Model(context);
        model.getUser().setEmail(email);
        model.getVerify().setWay("email");
        model.getVerify().setApi_action("register");
        // The test expects this request to report callback code 6. The code itself is read back
        // from the stub at registration.
        assertEquals(6, await(cb -> VelvonexHttpHelper.requestVerificationCode(context, model, cb)).code);

        Model regist = new Model(context);
        regist.getUser().setEmail(email);
        regist.getUser().setUser_from("email");
        regist.getUser().setUser_type(0);
        // The password is transformed by StringUtil.generatePassword before sending. Both sign-in
        // calls apply the same transform, so the right and wrong attempts differ only in the plain
        // text given.
        regist.getUser().setPassword(StringUtil.generatePassword("secret1"));
        regist.getVerify().setApi_action("register");
        regist.getVerify().setWay("email");
        regist.getVerify().setCode(StubServers.codeFor(email));
        assertEquals(3, await(cb -> VelvonexHttpHelper.regist(context, regist, cb)).code);

        // A successful sign-in reports code 0 together with a non-empty uid and a non-empty
        // temporary token.
        Result in = await(cb -> VelvonexHttpHelper.login(context, login(email, StringUtil.generatePassword("secret1")), cb));
        assertEquals(0, in.code);
        assertFalse(in.result.getAccount().getUid().isEmpty());
        assertFalse(in.result.getAccount().getTempToken().isEmpty());

        // The wrong password gives code 1, and the result still carries the server's message
        // rather than being empty.
        Result wrong = await(cb -> VelvonexHttpHelper.login(context, login(email, StringUtil.generatePassword("secret2")), cb));
        assertEquals(1, wrong.code);
        assertEquals("Wrong password", wrong.result.getMessage());
    }

    @Test
    public void requestBodiesAreJsonAndTheDeviceIpReadsInOrder() throws Exception {
        // createRequestBody is private, so it is reached by reflection; invoke(null, ...) works
        // because the method is static.
        Method body = VelvonexHttpHelper.class.getDeclaredMethod("createRequestBody", Context.class, Model.class);
        body.setAccessible(true);
        RequestBody request = (RequestBody) body.invoke(null, context, new Model(context));
        // Only type and subtype are compared, so a charset parameter on the media type does not
        // fail the check.
        assertEquals("application/json", request.contentType().type() + "/" + request.contentType().subtype());

        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("192.168.1.20"));
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        assertEquals("192.168.1.20", DeviceInfo.getInstance(context).getLocalIpAddress(context));
    }

    /**
     * Builds a sign-in model with user_name and email both set to the address. The password passed
     * in has already been transformed.
     */
    private Model login(String email, String password) {
        Model model = new Model(context);
        model.getUser().setUser_from("email");
        model.getUser().setUser_type(0);
        model.getUser().setUser_name(email);
        model.getUser().setEmail(email);
        model.getUser().setPassword(password);
        return model;
    }

    /**
     * Holder that the callback writes into. The value -1 marks that no reply has arrived yet.
     */
    private static class Result {
        int code = -1;
        LoginResult result;
    }

    /**
     * Runs the given helper call with a recording callback, waits through Game.await until a code
     * arrives, and returns the filled holder.
     */
    private Result await(Consumer<ApiCallBack<LoginResult>> call) throws InterruptedException {
        Result got = new Result();
        call.accept((code, result) -> {
            got.code = code;
            got.result = result;
        });
        Game.await(() -> got.code != -1);
        return got;
    }
}
