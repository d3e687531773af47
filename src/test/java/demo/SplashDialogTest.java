package demo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.widget.TextView;

import com.lorvelin.game.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServers;

@RunWith(RobolectricTestRunner.class)
public class SplashDialogTest {
    @Test
    public void splashShowsAtStartAndFollowsTheScript() throws Exception {
        StubServers.start();
        Robolectric.buildActivity(MainActivity.class).setup();
        SplashDialog splash = MainActivity.mSplashDialog;
        assertTrue(splash.isShowing());

        JSBridge.loading(42.9);
        JSBridge.setTips(new JSONArray("[\"Tip one\",\"Tip two\"]"));
        JSBridge.setFontColor("#FFFF00");
        JSBridge.showTextInfo(false);
        shadowOf(getMainLooper()).idle();
        TextView percent = splash.findViewById(R.id.splash_percent);
        TextView tip = splash.findViewById(R.id.splash_tip);
        assertEquals("42%", percent.getText().toString());
        assertEquals("Tip one", tip.getText().toString());
        assertEquals(Color.YELLOW, tip.getCurrentTextColor());
        assertFalse(tip.isShown());

        JSBridge.hideSplash();
        shadowOf(getMainLooper()).idle();
        assertFalse(splash.isShowing());
    }
}
