package com.velvonex.sdk.usercenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvonex.sdk.VelvonexSDK;
import com.velvonex.sdk.action.AccountAction;
import com.velvonex.sdk.bean.User;
import com.velvonex.sdk.database.entity.Account;
import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.http.Model;
import com.velvonex.sdk.iapi.callback.LoginResult;
import com.velvonex.sdk.ui.account.Game;
import com.velvonex.sdk.ui.account.UserCenterActivity;
import com.velvonex.sdk.ui.account.UserCenterJapanActivity;
import com.velvonex.sdk.ui.account.UserCenterJapanPortActivity;
import com.velvonex.sdk.ui.account.UserCenterPortActivity;
import com.velvonex.sdk.utils.StringUtil;

import java.util.List;

/** Test helper: a player signed in at the stand-in server and handed to the SDK, and the user center's screens. */
public class Uc {

    /** A new guest, signed in as the index screen signs it in. */
    public static Account guest(Game game) throws Exception {
        // guestLogin only creates the guest. Its name and password are then sent through the
        // normal login as a tourist of type 1.
        LoginResult[] made = {null};
        AccountAction.getInstance().guestLogin(game.activity, new Model(game.activity), (c, r) -> made[0] = r);
        Game.await(() -> made[0] != null);
        Model model = new Model(game.activity);
        model.getUser().setUser_from("tourist");
        model.getUser().setUser_name(made[0].getAccount().getUserName());
        // The password goes out through generatePassword, as registered does for email accounts.
        model.getUser().setPassword(StringUtil.generatePassword(made[0].getAccount().getPassword()));
        model.getUser().setUser_type(1);
        return signIn(game, model);
    }

    /** An email account made at the server, signed in as the sign-in page signs it in. */
    public static Account player(Game game, String email, String password) throws Exception {
        Game.registered(email, password);
        Model model = new Model(game.activity);
        model.getUser().setUser_from("email");
        model.getUser().setUser_type(0);
        model.getUser().setUser_name(email);
        model.getUser().setEmail(email);
        model.getUser().setPassword(StringUtil.generatePassword(password));
        return signIn(game, model);
    }

    /**
     * Login must answer 0. The account is then handed to the SDK as a User, and idle runs the work
     * posted on the main thread, which shows the floating entry.
     */
    private static Account signIn(Game game, Model model) throws Exception {
        LoginResult[] in = {null};
        int[] code = {-1};
        AccountAction.getInstance().login(game.activity, model, 1, (c, r) -> {
            code[0] = c;
            in[0] = r;
        });
        Game.await(() -> in[0] != null);
        assertEquals(0, code[0]);
        Account account = in[0].getAccount();
        User user = new User();
        user.setUid(account.getUid());
        user.setName(account.getUserName());
        user.setSessionId(account.getTempToken());
        VelvonexSDK.newInstance().onLoginRsp(user);
        shadowOf(Looper.getMainLooper()).idle();
        return account;
    }

    /** The four user-center screens: landscape, portrait, Japan and Japan portrait. */
    public static final List<Class<? extends Activity>> HOSTS = List.of(UserCenterActivity.class,
            UserCenterPortActivity.class, UserCenterJapanActivity.class, UserCenterJapanPortActivity.class);

    /** Opens this screen as the player does: the floating entry, or for Japan gotoJapanFloatView with the page's name. */
    public static Activity open(Game game, Class<? extends Activity> cls, String page) throws InterruptedException {
        // The portrait setting follows the class name's PortActivity suffix.
        VelvonexSDK.newInstance().setScreenPortrait(cls.getSimpleName().endsWith("PortActivity"));
        if (cls.getSimpleName().contains("Japan")) {
            VelvonexSDK.newInstance().gotoJapanFloatView(game.activity, page);
        } else {
            game.activity.findViewById(R.id.velvonex_float_view).performClick();
        }
        return game.next(cls);
    }

    /** The sub-page that replaced the personal page: the page of the screen's pager (or Japan layout) with a back button. */
    public static View page(Activity host) {
        // Returns the first pager child that has a back button, or null when only the personal
        // page is shown.
        ViewGroup pages = host.findViewById(R.id.view_pager);
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).findViewById(R.id.back) != null) return pages.getChildAt(i);
        }
        return null;
    }

    public static String text(Activity host, int id) {
        return text(host.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }
}
