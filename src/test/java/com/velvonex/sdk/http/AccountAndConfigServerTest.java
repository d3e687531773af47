package com.velvonex.sdk.http;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.LoginResult;
import com.velvonex.sdk.utils.StringUtil;

import oblaren.OblaRenMgr;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import java.util.function.Consumer;

import server.StubServers;

@RunWith(RobolectricTestRunner.class)
public class AccountAndConfigServerTest {
    private final Context context = Robolectric.buildActivity(Activity.class).setup().get();
    private String base;

    @Before
    public void setUp() {
        base = StubServers.start();
    }

    @Test
    public void signsUpSignsInAndRefusesAWrongPassword() throws Exception {
        String email = "player" + System.nanoTime() + "@game.example";
        Model model = new Model(context);
        model.getUser().setEmail(email);
        model.getVerify().setWay("email");
        model.getVerify().setApi_action("register");
        assertEquals(6, await(cb -> VelvonexHttpHelper.requestVerificationCode(context, model, cb)).code);

        Model regist = new Model(context);
        regist.getUser().setEmail(email);
        regist.getUser().setUser_from("email");
        regist.getUser().setUser_type(0);
        regist.getUser().setPassword(StringUtil.generatePassword("secret1"));
        regist.getVerify().setApi_action("register");
        regist.getVerify().setWay("email");
        regist.getVerify().setCode(StubServers.codeFor(email));
        assertEquals(3, await(cb -> VelvonexHttpHelper.regist(context, regist, cb)).code);

        Result in = await(cb -> VelvonexHttpHelper.login(context, login(email, StringUtil.generatePassword("secret1")), cb));
        assertEquals(0, in.code);
        assertFalse(in.result.getAccount().getUid().isEmpty());
        assertFalse(in.result.getAccount().getTempToken().isEmpty());

        Result wrong = await(cb -> VelvonexHttpHelper.login(context, login(email, StringUtil.generatePassword("secret2")), cb));
        assertEquals(1, wrong.code);
        assertEquals("Wrong password", wrong.result.getMessage());
    }

    @Test
    public void fetchesTheGameConfig() throws Exception {
        int before = StubServers.requests().size();
        new OblaRenMgr().onInitPlaformSdkSucc();
        for (int i = 0; i < 500 && !fetched(before); i++) {
            Thread.sleep(10);
        }
        assertTrue(fetched(before));
        assertTrue(OblaRenMgr.getInstance().getGameUrl()
                .startsWith(base + "/game/indexForApp.html?gameid=1&appid=djx_android_velvonex_20200211"));
    }

    private boolean fetched(int before) {
        return StubServers.requests().stream().skip(before).anyMatch(r -> r.startsWith("/ard/appcommon/appconfig.txt"))
                && OblaRenMgr.getInstance().getGameUrl().startsWith(base);
    }

    private Model login(String email, String password) {
        Model model = new Model(context);
        model.getUser().setUser_from("email");
        model.getUser().setUser_type(0);
        model.getUser().setUser_name(email);
        model.getUser().setEmail(email);
        model.getUser().setPassword(password);
        return model;
    }

    private static class Result {
        int code = -1;
        LoginResult result;
    }

    private Result await(Consumer<ApiCallBack<LoginResult>> call) throws InterruptedException {
        Result got = new Result();
        call.accept((code, result) -> {
            got.code = code;
            got.result = result;
        });
        for (int i = 0; i < 500 && got.result == null; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        return got;
    }
}
