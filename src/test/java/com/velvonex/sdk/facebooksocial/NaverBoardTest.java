/*
 * Checks that openNaverBBS starts a view intent for the board's home page from the game activity.
 */
package com.velvonex.sdk.facebooksocial;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.velvonex.sdk.VelvonexSDK;
import com.velvonex.sdk.ui.account.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NaverBoardTest {

    @Test
    public void openNaverBBSOpensTheBoardHomePage() throws Exception {
        Activity game = new Game().activity;
        VelvonexSDK.newInstance().openNaverBBS();
        // Robolectric records started activities instead of launching them, so the next recorded
        // intent is the one openNaverBBS sent.
        Intent opened = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://cafe.naver.example/", opened.getDataString());
    }
}
