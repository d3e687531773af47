/*
 * Checks that facebookShare reports 300 when signed in, 301 when no token is set and 302 for an
 * empty link, each to the game's callback in call order. The access token is static, so tearDown
 * clears it.
 */
package com.velvonex.sdk.facebooksocial;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.AccessToken;
import com.velvonex.sdk.VelvonexSDK;
import com.velvonex.sdk.iapi.common.ISDKInterfaces;
import com.velvonex.sdk.ui.account.Game;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacebookShareTest {

    @After
    public void tearDown() {
        AccessToken.setCurrentAccessToken(null);
    }

    @Test
    public void shareSuccessCancelAndErrorReachTheGame() throws Exception {
        new Game();
        ISDKInterfaces sdk = VelvonexSDK.newInstance();
        // Codes are appended in call order, and the final assertion depends on that order.
        List<Integer> codes = new ArrayList<>();
        // Signed in to Facebook: the share dialog posts the link.
        AccessToken.setCurrentAccessToken(new AccessToken("token", "fb-1"));
        sdk.facebookShare("https://game.example/share", (code, result) -> codes.add(code));
        // Idled so the first result is delivered before the token is cleared.
        shadowOf(Looper.getMainLooper()).idle();
        // Nobody signed in: the dialog is closed without posting.
        AccessToken.setCurrentAccessToken(null);
        sdk.facebookShare("https://game.example/share", (code, result) -> codes.add(code));
        shadowOf(Looper.getMainLooper()).idle();
        // No link: refused before any dialog.
        sdk.facebookShare("", (code, result) -> codes.add(code));
        assertEquals(Arrays.asList(300, 301, 302), codes);
    }
}
