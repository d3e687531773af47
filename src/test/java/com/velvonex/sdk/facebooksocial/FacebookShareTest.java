package com.velvonex.sdk.facebooksocial;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.facebook.AccessToken;
import com.velvonex.sdk.VelvonexSDK;
import com.velvonex.sdk.iapi.common.ISDKInterfaces;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StubServers;

@RunWith(RobolectricTestRunner.class)
public class FacebookShareTest {

    @After
    public void tearDown() {
        AccessToken.setCurrentAccessToken(null);
    }

    @Test
    public void shareSuccessCancelAndErrorReachTheGame() throws Exception {
        ISDKInterfaces sdk = initSdk();
        List<Integer> codes = new ArrayList<>();
        // Signed in to Facebook: the share dialog posts the link.
        AccessToken.setCurrentAccessToken(new AccessToken("token", "fb-1"));
        sdk.facebookShare("https://game.example/share", (code, result) -> codes.add(code));
        shadowOf(Looper.getMainLooper()).idle();
        // Nobody signed in: the dialog is closed without posting.
        AccessToken.setCurrentAccessToken(null);
        sdk.facebookShare("https://game.example/share", (code, result) -> codes.add(code));
        shadowOf(Looper.getMainLooper()).idle();
        // No link: refused before any dialog.
        sdk.facebookShare("", (code, result) -> codes.add(code));
        assertEquals(Arrays.asList(300, 301, 302), codes);
    }

    /** The SDK set up as a game does it (config assets, actions), on a new game activity. */
    public static ISDKInterfaces initSdk() throws Exception {
        return initSdk(Robolectric.buildActivity(Activity.class).setup().get());
    }

    public static ISDKInterfaces initSdk(Activity game) throws Exception {
        StubServers.start();
        Field f = VelvonexSDK.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ISDKInterfaces sdk = VelvonexSDK.newInstance();
        int[] init = {0};
        sdk.init(game, (code, result) -> init[0] = code);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(100, init[0]);
        return sdk;
    }
}
