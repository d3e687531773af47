/*
 * Drives the splash dialog through the JSBridge calls the game script makes: progress, tips, text
 * colour, text visibility and background. It also checks the config script that initAppData hands
 * to the game, and that hideSplash closes the dialog. The bridge calls post UI work, so the main
 * looper is idled before the views are read.
 */
package demo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.lorvelin.game.R;

import eldetia.game.browser.ConchJNI;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServers;

@RunWith(RobolectricTestRunner.class)
public class SplashDialogTest {
    @Test
    public void splashShowsAtStartAndFollowsTheScript() throws Exception {
        Shell.start();
        SplashDialog splash = MainActivity.mSplashDialog;
        assertTrue(splash.isShowing());

        // The fraction is dropped rather than rounded: 42.9 shows as "42%".
        JSBridge.loading(42.9);
        JSBridge.setTips(new JSONArray("[\"Tip one\",\"Tip two\"]"));
        JSBridge.setFontColor("#FFFF00");
        // Hides the tip line, so isShown is false even though the tip was set to the first entry
        // of the array.
        JSBridge.showTextInfo(false);
        JSBridge.bgColor("#336699");
        shadowOf(getMainLooper()).idle();
        TextView percent = splash.findViewById(R.id.splash_percent);
        TextView tip = splash.findViewById(R.id.splash_tip);
        assertEquals("42%", percent.getText().toString());
        assertEquals("Tip one", tip.getText().toString());
        // "#FFFF00" is the same ARGB value as Color.YELLOW.
        assertEquals(Color.YELLOW, tip.getCurrentTextColor());
        assertFalse(tip.isShown());
        assertEquals(Color.parseColor("#336699"), ((ColorDrawable) splash.findViewById(R.id.splash_root).getBackground()).getColor());

        ConchJNI.scripts.clear();
        JSBridge.initAppData(); // the config the game was started with
        assertTrue(ConchJNI.scripts.get(0).contains("window['appConfigJson']['resDomain'] = '" + StubServers.start() + "/game'; "
                + "window['appConfigJson']['enterFile'] = '/indexForApp.html'; window['appConfigJson']['appDesc'] = 'stand-in game';"));

        JSBridge.hideSplash();
        shadowOf(getMainLooper()).idle();
        assertFalse(splash.isShowing());
    }
}
