// The app's start (host code, not a test): Robolectric plays Android, the engine stand-in plays the engine, and the
// steps of -Dsteps play the game script (static bridge calls), a game's own SDK calls (sdk.), a web page's script
// (page) and the player (tap, type, back). See README "Start".
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.AchievementsClient;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.gson.Gson;
import com.velvonex.sdk.VelvonexSDK;
import com.velvonex.sdk.iapi.callback.ApiCallBack;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import androidx.test.platform.app.InstrumentationRegistry;

import eldetia.game.browser.ConchJNI;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives the app's activities, in a Robolectric test, from the launch intent through the steps in
 * the steps system property. Each step runs through play, then settle, then report: play acts as
 * the player, the page, the SDK or the game script, settle runs posted work until the script
 * count, the activity stack and the window count stop changing, and report prints the new scripts,
 * HTTP requests, games calls, the latest toast and the top window's texts. The stack list holds
 * the started activities, bottom first. The callers map ties each intent that an activity starts
 * to that activity, so results go back to it. System.exit is turned into a SecurityException,
 * which ends the step loop.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /** One started activity: its controller, and the activity that asked for its result with which request code. */
    private static class Screen {
        ActivityController<? extends Activity> controller;
        Activity caller;
        int requestCode;
    }

    private final List<Screen> stack = new ArrayList<>();
    private final Map<Intent, Context> callers = new IdentityHashMap<>();
    private Application app;
    private int scriptsSeen;
    private int requestsSeen;
    private int gamesSeen;
    private int toastsSeen;

    @Test
    public void run() throws Exception {
        server.StubServers.start();
        app = RuntimeEnvironment.getApplication();
        String[] permissions = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(permissions);
        // The quit dialog ends the process with System.exit: here that ends the run, not Maven's JVM.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("System.exit(" + status + ")");
            }
        });
        // Notes which activity started each intent, so its result goes back to that activity.
        InstrumentationRegistry.getInstrumentation().addMonitor(new Instrumentation.ActivityMonitor() {
            @Override
            public Instrumentation.ActivityResult onStartActivity(Context who, Intent intent, Bundle options) {
                callers.put(intent, who);
                return null;
            }
        });
        try {
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (System.getProperty("applink") != null) {
                // As a Facebook app link opens the game: bolts' app link data with its target url.
                Bundle appLinkData = new Bundle();
                appLinkData.putString("target_url", System.getProperty("applink"));
                launch.putExtra("al_applink_data", appLinkData);
            }
            open(launch, null, -1);
            settle();
            if (System.getProperty("firebase.token") != null) {
                // Firebase creates the service that the manifest registers for its messaging event and hands it the token.
                Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
                ResolveInfo info = app.getPackageManager().resolveService(event, 0);
                Service service = Robolectric.buildService(Class.forName(info.serviceInfo.name).asSubclass(Service.class), event).create().get();
                ((FirebaseMessagingService) service).onNewToken(System.getProperty("firebase.token"));
                settle();
            }
            report("start");
            for (String step : split(System.getProperty("steps", ""), ';')) {
                if (stack.isEmpty() || step.trim().isEmpty()) {
                    continue;
                }
                try {
                    play(step.trim());
                    settle();
                } catch (SecurityException e) {
                    System.out.println("the app ended its process: " + e.getMessage());
                    stack.clear();
                } catch (Exception e) {
                    System.out.println("step failed: " + e);
                }
                report(step.trim());
            }
        } finally {
            System.setSecurityManager(before);
        }
    }

    private void play(String step) throws Exception {
        String filled = fill(step);
        String[] words = filled.split("\\s+", 3);
        if (words[0].equals("back")) {
            View top = topWindow();
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else if (words[0].equals("tap")) {
            find(words[1]).performClick();
        } else if (words[0].equals("type")) {
            ((TextView) find(words[1])).setText(words.length > 2 ? words[2] : "");
        } else if (words[0].equals("page")) {
            // The showing page's script calls the JavaScript interface that the app added under this name.
            String call = filled.substring(filled.indexOf(' ') + 1).trim();
            String name = call.substring(0, call.indexOf('.'));
            Object js = shadowOf((WebView) find(v -> v instanceof WebView)).getJavascriptInterface(name);
            invoke(js, js.getClass(), call.substring(name.length() + 1));
        } else if (filled.startsWith("sdk.")) {
            Object sdk = VelvonexSDK.newInstance();
            invoke(sdk, sdk.getClass(), filled.substring(4));
        } else {
            String target = filled.substring(0, filled.indexOf('('));
            int dot = target.lastIndexOf('.');
            invoke(null, Class.forName(target.substring(0, dot)), filled.substring(dot + 1));
        }
    }

    /** {code:EMAIL}: the code mailed to EMAIL (the stand-in prints it); {uid}, {secretKey}, {userName}: from the game's last loginBack. */
    private static String fill(String step) throws Exception {
        Matcher m = Pattern.compile("\\{(code:[^}]+|uid|secretKey|userName)\\}").matcher(step);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String key = m.group(1);
            m.appendReplacement(out, Matcher.quoteReplacement(key.startsWith("code:")
                    ? String.valueOf(server.StubServers.codeFor(key.substring(5))) : lastLogin().optString(key)));
        }
        return m.appendTail(out).toString();
    }

    private static JSONObject lastLogin() throws Exception {
        for (int i = ConchJNI.scripts.size() - 1; i >= 0; i--) {
            String script = ConchJNI.scripts.get(i);
            int at = script.lastIndexOf("loginBack(");
            if (at >= 0) {
                return new JSONObject(new JSONArray("[" + script.substring(at + 10, script.lastIndexOf(')')) + "]").getString(0));
            }
        }
        return new JSONObject();
    }

    /**
     * A call such as loading(42) on a static bridge (on == null, as the engine calls it for the game script), the SDK
     * or a page's JavaScript interface. The args are literals; an ApiCallBack parameter gets one that prints what it
     * is told, a Context or Activity the top activity.
     */
    private void invoke(Object on, Class<?> cls, String call) throws Exception {
        int open = call.indexOf('(');
        String name = call.substring(0, open);
        List<String> args = split(call.substring(open + 1, call.lastIndexOf(')')), ',');
        args.removeIf(a -> a.trim().isEmpty());
        for (Method m : cls.getMethods()) {
            Class<?>[] types = m.getParameterTypes();
            long filled = Arrays.stream(types).filter(t -> t == ApiCallBack.class || Context.class.isAssignableFrom(t)).count();
            if (m.getName().equals(name) && (on != null || Modifier.isStatic(m.getModifiers()))
                    && types.length - filled == args.size()) {
                Object[] values = new Object[types.length];
                Iterator<String> literals = args.iterator();
                for (int i = 0; i < values.length; i++) {
                    values[i] = types[i] == ApiCallBack.class
                            ? (ApiCallBack<Object>) (code, result) -> System.out.println("sdk callback: " + name + " " + code + " " + result)
                            : Context.class.isAssignableFrom(types[i]) ? top()
                            : value(literals.next().trim(), types[i], m.getGenericParameterTypes()[i]);
                }
                try {
                    m.invoke(on, values);
                } catch (InvocationTargetException e) {
                    if (e.getCause() instanceof SecurityException) {
                        throw (SecurityException) e.getCause();
                    }
                    System.out.println("call threw: " + e.getCause());
                }
                return;
            }
        }
        System.out.println("no such call: " + call);
    }

    /** A literal: a text, a JSON text where a JSONArray or JSONObject is taken, else JSON (numbers, true/false, beans). */
    private static Object value(String literal, Class<?> type, Type generic) throws Exception {
        boolean quoted = literal.startsWith("\"") || literal.startsWith("'");
        String text = quoted ? literal.substring(1, literal.length() - 1) : literal;
        if (type == String.class) return text;
        if (type == JSONArray.class) return new JSONArray(text);
        if (type == JSONObject.class) return new JSONObject(text);
        return new Gson().fromJson(text, generic);
    }

    /** Splits at sep outside '...' and "..." quotes. */
    private static List<String> split(String s, char sep) {
        List<String> parts = new ArrayList<>();
        StringBuilder part = new StringBuilder();
        char quote = 0;
        for (char c : s.toCharArray()) {
            if (quote == 0 && c == sep) {
                parts.add(part.toString());
                part.setLength(0);
                continue;
            }
            if (quote == 0 && (c == '"' || c == '\'')) quote = c;
            else if (c == quote) quote = 0;
            part.append(c);
        }
        parts.add(part.toString());
        return parts;
    }

    /** Runs posted work and lets time pass until the app has been quiet for a second; opens and closes activities. */
    private void settle() throws Exception {
        long state = -1;
        int quiet = 0;
        for (int i = 0; i < 600 && (i < 60 || quiet < 20) && !stack.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            hostActivities();
            long now = ConchJNI.scripts.size() * 31L + stack.size() * 7L + windows().size();
            quiet = now == state ? quiet + 1 : 0;
            state = now;
        }
    }

    /** What Android's activity manager does: starts requested activities, closes finished ones, returns results. */
    private void hostActivities() throws Exception {
        ShadowActivity.IntentForResult started;
        // Robolectric only records an activity start and creates nothing. This loop drains those
        // records and builds each started activity itself, as Android's activity manager would
        // have done.
        while (!stack.isEmpty() && (started = shadowOf(top()).getNextStartedActivityForResult()) != null) {
            Context caller = callers.remove(started.intent);
            open(started.intent, caller instanceof Activity ? (Activity) caller : null, started.requestCode);
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen screen = stack.get(i);
            Activity activity = screen.controller.get();
            if (!activity.isFinishing()) {
                continue;
            }
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            if (wasTop) {
                screen.controller.pause().stop();
            }
            screen.controller.destroy();
            // A result goes back only to a caller that still exists and asked with a request code
            // of zero or more. When the caller has been destroyed, the result is dropped.
            if (screen.caller != null && screen.requestCode >= 0 && !screen.caller.isDestroyed()) {
                ShadowActivity shadow = shadowOf(activity);
                shadowOf(screen.caller).callOnActivityResult(screen.requestCode, shadow.getResultCode(), shadow.getResultIntent());
            }
            if (wasTop && !stack.isEmpty()) {
                stack.get(stack.size() - 1).controller.restart().resume();
            }
        }
    }

    private void open(Intent intent, Activity caller, int requestCode) throws Exception {
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            // Android fails such a start with ActivityNotFoundException. Here the start has
            // already been recorded, so it is only printed, and a request for a result gets the
            // fixed answer below.
            System.out.println("started outside the app: " + intent);
            if (caller != null && requestCode >= 0) {
                // Google's sign-in screen, as the player answers it; Google's games permission screen, whose
                // scopes the stand-in grants when asked, the player accepts; any other screen that nothing
                // here shows is cancelled.
                boolean granted = "com.google.android.gms.auth.GRANT_SCOPES".equals(intent.getAction());
                boolean signedIn = granted || "com.google.android.gms.auth.GOOGLE_SIGN_IN".equals(intent.getAction())
                        && GoogleSignIn.signInOnScreen();
                System.out.println("  answered: " + (granted ? "granted" : signedIn ? "signed in" : "cancelled"));
                shadowOf(caller).callOnActivityResult(requestCode,
                        signedIn ? Activity.RESULT_OK : Activity.RESULT_CANCELED, signedIn ? new Intent() : null);
            }
            return;
        }
        if (!stack.isEmpty()) {
            // Android pauses the old top, creates and resumes the new one, and only then stops the
            // old top. Here the old top is paused and stopped before the new activity is even
            // created.
            stack.get(stack.size() - 1).controller.pause().stop();
        }
        Screen screen = new Screen();
        screen.controller = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent).setup();
        screen.caller = caller;
        screen.requestCode = requestCode;
        stack.add(screen);
    }

    private Activity top() {
        return stack.get(stack.size() - 1).controller.get();
    }

    /** Every showing window (activities, their dialogs and pop-ups), bottom first, ordered as Android stacks them. */
    private List<View> windows() {
        Map<IBinder, Integer> ranks = new HashMap<>();
        for (int i = 0; i < stack.size(); i++) {
            ranks.put(stack.get(i).controller.get().getActivityToken(), i * 2);
        }
        Map<View, Integer> views = new LinkedHashMap<>();
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View root = WindowManagerGlobal.getInstance().getRootView(name);
            if (root != null && root.getVisibility() == View.VISIBLE) {
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
                Integer owner = ranks.get(params.token);
                int rank = owner == null ? stack.size() * 2
                        : owner + (params.type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION ? 0 : 1);
                ranks.put(root.getWindowToken(), rank);
                views.put(root, rank);
            }
        }
        List<View> sorted = new ArrayList<>(views.keySet());
        sorted.sort(Comparator.comparingInt(views::get));
        return sorted;
    }

    private View topWindow() {
        List<View> windows = windows();
        return windows.isEmpty() ? top().getWindow().getDecorView() : windows.get(windows.size() - 1);
    }

    /** The shown view with this id, preferring one inside the screen (a pager's other pages hold the same ids). */
    private View find(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        if (id == 0) {
            id = app.getResources().getIdentifier(idName, "id", "android");
        }
        final int wanted = id;
        View view = find(v -> v.getId() == wanted && v.getGlobalVisibleRect(new Rect()));
        if (view == null) {
            view = find(v -> v.getId() == wanted);
        }
        if (view == null) {
            throw new IllegalArgumentException("no view '" + idName + "' on the screen");
        }
        return view;
    }

    /** The first shown view that matches, from the top window down. */
    private View find(Predicate<View> match) {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = shown(windows.get(i), match);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    private static View shown(View view, Predicate<View> match) {
        if (view.isShown() && match.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void report(String step) {
        System.out.println("== " + step);
        synchronized (ConchJNI.scripts) {
            for (String js : ConchJNI.scripts.subList(scriptsSeen, ConchJNI.scripts.size())) {
                System.out.println("  js: " + js);
            }
            scriptsSeen = ConchJNI.scripts.size();
        }
        List<String> requests = server.StubServers.requests();
        for (String request : requests.subList(requestsSeen, requests.size())) {
            String[] pathAndBody = request.split(" ", 2);
            try { // the SDK's common blocks (device, time, game, sign) are left out
                JSONObject body = new JSONObject(pathAndBody[1]);
                for (String common : new String[]{"device", "time", "game", "sign"}) {
                    body.remove(common);
                }
                pathAndBody[1] = body.toString();
            } catch (Exception notJson) {
            }
            System.out.println("  http: " + pathAndBody[0] + " " + pathAndBody[1]);
        }
        requestsSeen = requests.size();
        List<String> games = AchievementsClient.CALLS_FOR_TEST;
        for (String call : games.subList(gamesSeen, games.size())) {
            System.out.println("  games: " + call);
        }
        gamesSeen = games.size();
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        if (stack.isEmpty()) {
            System.out.println("  (no activity: the app has ended)");
            return;
        }
        View window = topWindow();
        String name = top().getClass().getName();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow().getDecorView() == window) {
                name += " > dialog " + dialog.getClass().getName();
            }
        }
        System.out.println("  screen: " + name);
        print(window);
    }

    /** Visible texts; [id] marks what can be tapped. */
    private void print(View view) {
        if (view.getVisibility() != View.VISIBLE || (view.getWidth() > 0 && !view.getGlobalVisibleRect(new Rect()))) {
            return;
        }
        String id = "";
        if (view.getId() > 0) {
            try {
                id = view.getResources().getResourceEntryName(view.getId());
            } catch (Exception ignored) {
            }
        }
        String text = view instanceof TextView ? ((TextView) view).getText().toString().trim() : "";
        if (text.isEmpty() && view instanceof TextView) {
            CharSequence hint = ((TextView) view).getHint();
            text = hint == null ? "" : "(" + hint + ")";
        }
        if (!text.isEmpty() || (view.isClickable() && !id.isEmpty())) {
            System.out.println("    " + (view.isClickable() ? "[" + id + "]" : id) + " " + text.replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
