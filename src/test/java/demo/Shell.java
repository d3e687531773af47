package demo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.logic.AccountManager;
import com.velvonex.sdk.ui.account.AccountIndexActivity;
import com.velvonex.sdk.ui.account.AccountMemoryActivity;
import com.velvonex.sdk.ui.account.Game;
import com.velvonex.sdk.ui.widget.AutoLoginDialog;

import eldetia.game.browser.ConchJNI;

import oblaren.OblaRenMgr;
import oblaren.XinAiConchJs;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Test helper: the app started as Android starts it, against the stand-in servers, until the engine runs. */
public class Shell {

    /**
     * Waits until isLoad is set, so callers get a running engine. Each call throws away the SDK
     * state left by earlier tests.
     */
    public static ActivityController<MainActivity> start() throws Exception {
        // A new process: the SDK's singletons go, and the config is fetched again (its flags are public).
        Game.newProcess();
        OblaRenMgr.getInstance().isInitPlaformSdk = false;
        OblaRenMgr.getInstance().isGetAppConfig = false;
        OblaRenMgr.getInstance().isInitLayaSdk = false;
        // Only scripts from this launch remain, so script() cannot match one left by an earlier
        // test.
        ConchJNI.scripts.clear();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Game.await(() -> main.get().isLoad);
        return main;
    }

    /** A guest signs in from the game's login call (terms already accepted); returns what loginBack gave the game. */
    public static JSONObject signIn(MainActivity main) throws Exception {
        // The terms are accepted first, so the sign-in flow skips that screen.
        AccountManager.newInstance().confirmProtocol(main);
        XinAiConchJs.login();
        // The SDK screens are built here by hand, and each result is handed back to the screen
        // that asked for it, as Android would.
        ShadowActivity.IntentForResult login = next(AccountIndexActivity.class);
        Activity index = Robolectric.buildActivity(AccountIndexActivity.class, login.intent).setup().get();
        index.findViewById(R.id.fastlogin_btn).performClick();
        ShadowActivity.IntentForResult shown = next(AccountMemoryActivity.class);
        Activity memory = Robolectric.buildActivity(AccountMemoryActivity.class, shown.intent).setup().get();
        memory.findViewById(R.id.screen_shots).performClick();
        Game.await(memory::isFinishing);
        shadowOf(index).receiveResult(shown.intent, shadowOf(memory).getResultCode(), shadowOf(memory).getResultIntent());
        Game.await(index::isFinishing);
        main.onActivityResult(login.requestCode, shadowOf(index).getResultCode(), shadowOf(index).getResultIntent());
        String script = script("xasdk.AndroidConch.loginBack(");
        // The offset 10 is the length of "loginBack(". The argument is a JS string literal, so
        // JSONTokener yields the JSON text as a String, which is parsed again.
        String arg = script.substring(script.lastIndexOf("loginBack(") + 10, script.lastIndexOf(")"));
        return new JSONObject((String) new JSONTokener(arg).nextValue());
    }

    /** The game's answer once its server accepted the sign-in: it hands the user to the SDK, whose welcome banner closes itself. */
    public static void loginResponse(JSONObject back) throws Exception {
        XinAiConchJs.onLoginResponseWithData(new JSONObject().put("userName", back.getString("userName"))
                .put("accessToken", back.getString("secretKey")).put("userID", back.getString("uid")).toString());
        shadowOf(Looper.getMainLooper()).idle();
        Dialog banner = ShadowDialog.getLatestDialog();
        // The latest dialog is read once. If it is not the welcome banner, the wait ends at once.
        Game.await(() -> !(banner instanceof AutoLoginDialog) || !banner.isShowing());
    }

    /** The last script handed to the game that contains part (waits for it). */
    public static String script(String part) throws InterruptedException {
        String[] found = new String[1];
        Game.await(() -> {
            // The list is locked while it is walked, so a script added during the wait cannot
            // break the iteration.
            synchronized (ConchJNI.scripts) {
                for (String js : ConchJNI.scripts) {
                    // Later matches overwrite earlier ones, so the last matching script wins.
                    if (js.contains(part)) found[0] = js;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The next screen the app asked Android to start (from any of its screens). */
    public static ShadowActivity.IntentForResult next(Class<? extends Activity> cls) throws InterruptedException {
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // Each call takes the intent off Robolectric's queue, so a second call sees the screen
        // started after it.
        Game.await(() -> (started[0] = shadowOf(OblaRenMgr.getInstance().mainActivity).getNextStartedActivityForResult()) != null);
        assertEquals(cls.getName(), started[0].intent.getComponent().getClassName());
        return started[0];
    }
}
