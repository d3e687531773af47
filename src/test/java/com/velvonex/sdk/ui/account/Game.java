package com.velvonex.sdk.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.velvonex.sdk.VelvonexSDK;
import com.velvonex.sdk.action.AccountAction;
import com.velvonex.sdk.action.ExitAction;
import com.velvonex.sdk.action.PayAction;
import com.velvonex.sdk.configuration.LoginClsConfiguration;
import com.velvonex.sdk.database.DaoHelper;
import com.velvonex.sdk.database.DbHelper;
import com.velvonex.sdk.database.util.ObservableHelper;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.LoginResult;
import com.velvonex.sdk.logic.AccountManager;
import com.velvonex.sdk.utils.CacheUtil;
import com.velvonex.sdk.utils.StringUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.StubServers;

/** Test helper: a game activity with the SDK initialised against the stand-in servers, and the player's steps. */
public class Game {
    /**
     * Stays -1 until the SDK calls callback; after that it holds the last code passed in.
     */
    public final Activity activity;
    public int code = -1;
    public LoginResult result;
    private int requestCode;
    private final Map<Activity, ActivityController<? extends Activity>> screens = new HashMap<>();
    public final ApiCallBack<LoginResult> callback = (c, r) -> {
        code = c;
        result = r;
    };

    /**
     * Resets the SDK's singletons before the activity is built, so init runs on fresh instances
     * instead of ones left by an earlier test.
     */
    public Game() throws Exception {
        newProcess();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] init = {0};
        VelvonexSDK.newInstance().init(activity, (c, r) -> init[0] = c);
        // Blocks until init reports code 100. Any other code fails here as a timeout.
        await(() -> init[0] == 100);
    }

    /** A new process against the stand-in servers: the SDK's singletons go, and the app holds its permissions. */
    public static void newProcess() throws Exception {
        StubServers.start();
        // Clearing each static instance makes the next getter build a new one. A renamed field
        // makes getDeclaredField throw NoSuchFieldException.
        for (Class<?> c : new Class<?>[]{AccountManager.class, DbHelper.class, DaoHelper.class, CacheUtil.class, ExitAction.class}) {
            reset(c, "mInstance");
        }
        for (Class<?> c : new Class<?>[]{VelvonexSDK.class, AccountAction.class, PayAction.class, LoginClsConfiguration.class}) {
            reset(c, "instance");
        }
        reset(ObservableHelper.class, "mObservableHelper");
        Application app = RuntimeEnvironment.getApplication();
        // Grants every permission the manifest requests, so no permission prompt stands between
        // the game and the SDK.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    /** An email account made at the stand-in server (as on another device: nothing is kept here). */
    public static void registered(String email, String password) throws Exception {
        // The verify call must come first: it makes the server issue the code that codeFor reads
        // for register.
        post("verify", "{\"user\":{\"email\":\"" + email + "\"},\"verify\":{\"api_action\":\"register\"}}");
        post("register", "{\"user\":{\"email\":\"" + email + "\",\"password\":\"" + StringUtil.generatePassword(password)
                + "\"},\"verify\":{\"code\":\"" + StubServers.codeFor(email) + "\"}}");
    }

    /**
     * The base address is read from the velvonex.api system property, with the API name appended.
     * Opening the input stream sends the request, and a 4xx or 5xx answer throws IOException.
     */
    private static void post(String api, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("velvonex.api") + api).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(json.getBytes("UTF-8"));
        c.getInputStream().close();
    }

    /** Runs posted work until done holds (HTTP answers come on background threads). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Gives up after 800 rounds of idle plus 25 ms sleep, about 20 s.
        for (int i = 0; i < 800; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(25);
        }
        fail("timed out");
    }

    /** The next screen the game was asked to start: checks its class and builds it. */
    public <T extends Activity> T next(Class<T> cls) throws InterruptedException {
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // The one-element array lets the lambda keep the intent it found. The shadow returns each
        // started intent only once.
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        assertEquals(cls.getName(), started[0].intent.getComponent().getClassName());
        // Only the latest request code is kept, so back answers the screen opened most recently.
        requestCode = started[0].requestCode;
        ActivityController<T> screen = Robolectric.buildActivity(cls, started[0].intent).setup();
        // The controller is kept so back can run the screen's lifecycle. back on a screen not
        // built here throws NullPointerException.
        screens.put(screen.get(), screen);
        return screen.get();
    }

    /** A finger's tap (down, up), which a view that is not clickable ignores. */
    public static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        // The touch lands at (1,1) inside the view. Dispatching a touch, unlike performClick,
        // respects the view's clickable state.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the finished screen's result to the game and destroys the screen (ending its countdowns), as Android would. */
    public void back(Activity screen) {
        // A screen that never set a result fails here.
        assertNotNull(shadowOf(screen).getResultIntent());
        VelvonexSDK.newInstance().onActivityResult(requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        screens.remove(screen).pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Works only on static fields: set(null, …) needs no instance.
     */
    public static void reset(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }
}
