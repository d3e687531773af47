package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.velvonex.sdk.VelvonexSDK;
import com.velvonex.sdk.action.AccountAction;
import com.velvonex.sdk.action.PayAction;
import com.velvonex.sdk.database.DaoHelper;
import com.velvonex.sdk.database.DbHelper;
import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.logic.AccountManager;
import com.velvonex.sdk.ui.account.AccountIndexActivity;
import com.velvonex.sdk.ui.account.AccountMemoryActivity;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import eldetia.game.browser.ConchJNI;

import oblaren.OblaRenMgr;
import oblaren.XinAiConchJs;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import server.StubServers;

/** Test helper: the app started as Android starts it, against the stand-in servers, until the engine runs. */
public class Shell {

    public static ActivityController<MainActivity> start() throws Exception {
        StubServers.start();
        // A new process: the SDK's singletons go, and the config is fetched again (its flags are public).
        for (Class<?> c : new Class<?>[]{VelvonexSDK.class, AccountAction.class, PayAction.class}) {
            reset(c, "instance");
        }
        for (Class<?> c : new Class<?>[]{AccountManager.class, DbHelper.class, DaoHelper.class}) {
            reset(c, "mInstance");
        }
        OblaRenMgr.getInstance().isInitPlaformSdk = false;
        OblaRenMgr.getInstance().isGetAppConfig = false;
        OblaRenMgr.getInstance().isInitLayaSdk = false;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        ConchJNI.scripts.clear();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> main.get().isLoad);
        return main;
    }

    /** A guest signs in from the game's login call (terms already accepted); returns what loginBack gave the game. */
    public static JSONObject signIn(MainActivity main) throws Exception {
        AccountManager.newInstance().confirmProtocol(main);
        XinAiConchJs.login();
        ShadowActivity.IntentForResult login = next(AccountIndexActivity.class);
        Activity index = Robolectric.buildActivity(AccountIndexActivity.class, login.intent).setup().get();
        index.findViewById(R.id.fastlogin_btn).performClick();
        ShadowActivity.IntentForResult shown = next(AccountMemoryActivity.class);
        Activity memory = Robolectric.buildActivity(AccountMemoryActivity.class, shown.intent).setup().get();
        memory.findViewById(R.id.screen_shots).performClick();
        await(memory::isFinishing);
        shadowOf(index).receiveResult(shown.intent, shadowOf(memory).getResultCode(), shadowOf(memory).getResultIntent());
        await(index::isFinishing);
        main.onActivityResult(login.requestCode, shadowOf(index).getResultCode(), shadowOf(index).getResultIntent());
        String script = script("xasdk.AndroidConch.loginBack(");
        String arg = script.substring(script.lastIndexOf("loginBack(") + 10, script.lastIndexOf(")"));
        return new JSONObject((String) new JSONTokener(arg).nextValue());
    }

    /** The game's answer once its server accepted the sign-in: it hands the user to the SDK. */
    public static void loginResponse(JSONObject back) throws Exception {
        XinAiConchJs.onLoginResponseWithData(new JSONObject().put("userName", back.getString("userName"))
                .put("accessToken", back.getString("secretKey")).put("userID", back.getString("uid")).toString());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last script handed to the game that contains part (waits for it). */
    public static String script(String part) throws InterruptedException {
        String[] found = new String[1];
        await(() -> {
            synchronized (ConchJNI.scripts) {
                for (String js : ConchJNI.scripts) {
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
        await(() -> (started[0] = shadowOf(OblaRenMgr.getInstance().mainActivity).getNextStartedActivityForResult()) != null);
        assertEquals(cls.getName(), started[0].intent.getComponent().getClassName());
        return started[0];
    }

    /** Runs posted work until done holds (HTTP answers arrive on other threads). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(25);
        }
        fail("timed out");
    }

    private static void reset(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }
}
