package com.velvonex.sdk.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.velvonex.sdk.VelvonexSDK;
import com.velvonex.sdk.action.PayAction;
import com.velvonex.sdk.bean.PayInfo;
import com.velvonex.sdk.bean.RoleInfo;
import com.velvonex.sdk.bean.User;
import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.http.JavaScriptInterface;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.PayResult;
import com.velvonex.sdk.iapi.common.ISDKInterfaces;
import com.velvonex.sdk.logic.AccountManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

import server.StubServers;

@RunWith(RobolectricTestRunner.class)
public class WebPayTest {

    @After
    public void tearDown() throws Exception {
        StubServers.webPay = false;
    }

    @Test
    public void serverChoosesWebPayAndThePagesAnswerReachesTheGame() throws Exception {
        String base = StubServers.start();
        StubServers.webPay = true;
        reset(VelvonexSDK.class, "instance");
        reset(PayAction.class, "instance");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        ISDKInterfaces sdk = VelvonexSDK.newInstance();
        final int[] init = {0};
        sdk.init(game, (code, result) -> init[0] = code);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(100, init[0]);
        User user = new User();
        user.setUid("10001");
        user.setSessionId("session");
        AccountManager.newInstance().setUser(user);

        PayInfo info = new PayInfo();
        info.setOrderId("game-order-1");
        info.setProductName("60 gems");
        info.setAmount("99");
        info.setCurrencyCode("USD");
        RoleInfo role = new RoleInfo();
        role.setRoleId("r1");
        info.setRoleInfo(role);
        final int[] paid = {0};
        sdk.pay(info, (ApiCallBack<PayResult>) (code, result) -> paid[0] = code);

        ShadowActivity.IntentForResult started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(game).getNextStartedActivityForResult();
        }
        assertEquals(PayActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1001, started.requestCode);

        PayActivity page = Robolectric.buildActivity(PayActivity.class, started.intent).setup().get();
        WebView web = page.findViewById(R.id.web_view);
        assertEquals(base + "/pay/web.html", shadowOf(web).getLastLoadedUrl());
        JavaScriptInterface js = (JavaScriptInterface) shadowOf(web).getJavascriptInterface("android");
        assertTrue(js.getGameProduct().contains("game-order-1"));

        js.notifyPayResult("{\"status\":200,\"message\":\"paid\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(200, paid[0]);
        assertTrue(page.isFinishing());
    }

    private static void reset(Class<?> cls, String field) throws Exception {
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}
