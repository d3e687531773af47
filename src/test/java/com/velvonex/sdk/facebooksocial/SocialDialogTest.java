/*
 * Tests the Facebook social dialog as a whole, and three of its parts on their own. The first test
 * signs in a user whose account has a Facebook open id and makes the activity list fail, so each
 * tab shows a retry button. It then retries, checks the rows of the like, share and invite tabs,
 * and checks that a posted share is reported and marked completed. Finally it checks that closing
 * the dialog reports the recorded events and empties the local event table. The other tests cover
 * MyPagerAdapter with ViewPagerIndicator, and ImageLoader's handling of a late download.
 */
package com.velvonex.sdk.facebooksocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.facebook.AccessToken;
import com.velvonex.sdk.VelvonexSDK;
import com.velvonex.sdk.bean.RoleInfo;
import com.velvonex.sdk.bean.User;
import com.velvonex.sdk.database.entity.Account;
import com.velvonex.sdk.db.EventDao;
import com.velvonex.sdk.facebooksocial.adapter.InviteListViewAdapter;
import com.velvonex.sdk.facebooksocial.adapter.LikeListViewAdapter;
import com.velvonex.sdk.facebooksocial.adapter.MyPagerAdapter;
import com.velvonex.sdk.facebooksocial.adapter.ShareListViewAdapter;
import com.velvonex.sdk.facebooksocial.event.EventObservable;
import com.velvonex.sdk.facebooksocial.util.ImageLoader;
import com.velvonex.sdk.facebooksocial.wiget.ViewPagerIndicator;
import com.velvonex.sdk.iapi.common.ISDKInterfaces;
import com.velvonex.sdk.logic.AccountManager;
import com.velvonex.sdk.ui.account.Game;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StubServers;

@RunWith(RobolectricTestRunner.class)
public class SocialDialogTest {
    @After
    public void tearDown() {
        AccessToken.setCurrentAccessToken(null);
        StubServers.failing.clear();
    }

    @Test
    public void tabsListActivitiesRetryAfterErrorReportAFinishedShareAndSendEventsOnClose() throws Exception {
        // Drops the cached EventDao so the final empty-table check sees only this test's events.
        Game.reset(EventDao.class, "mInstance");
        new Game();
        ISDKInterfaces sdk = VelvonexSDK.newInstance();
        User user = new User();
        user.setUid("20001");
        user.setName("Fb Player");
        Account account = new Account();
        account.setUserName("Fb Player");
        account.setUserType(2);
        account.setOpenId("fb-9");
        AccountManager.newInstance().setUser(user);
        AccountManager.newInstance().setAccount(account);
        RoleInfo role = new RoleInfo();
        role.setRoleId("r1");
        role.setRoleName("Hero");
        role.setServerId("s1");

        // The activity list fails: each tab shows the error view; its retry loads the lists.
        StubServers.failing.add("/user/getFBActivityInfoList");
        // The callback is null; the outcome is read from the dialog's views and the request log
        // instead.
        sdk.showFacebookSocialDialog(role, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup pager = dialog.findViewById(R.id.view_pager);
        // The error view appears once the failed list request comes back, so poll until its
        // refresh button is in the pager.
        Game.await(() -> pager.findViewById(R.id.refresh_button) != null);
        // The failure is cleared before the retry; otherwise the retry would fail again.
        StubServers.failing.clear();
        pager.findViewById(R.id.refresh_button).performClick();
        // row returns null until the like list is a laid-out page with at least one row.
        Game.await(() -> row(pager, LikeListViewAdapter.class) != null);
        // After a successful retry the error view is gone from every page.
        assertNull(pager.findViewById(R.id.refresh_button));
        assertEquals("like once", text(row(pager, LikeListViewAdapter.class), R.id.title));
        assertEquals("100 gems", text(row(pager, LikeListViewAdapter.class), R.id.content));
        // Progress reads 0/1 because nothing has been liked yet.
        assertEquals("0/1", text(row(pager, LikeListViewAdapter.class), R.id.progress_text));

        // Share tab: the share is posted, reported to the server, and the tab shows it finished.
        dialog.findViewById(R.id.velvonex_share).performClick();
        // Idling lets the tab switch take effect before the share button and rows are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.facebook_share_button).getVisibility());
        assertEquals("share once", text(row(pager, ShareListViewAdapter.class), R.id.title));
        // The token's user id, fb-9, matches the account's open id set above.
        AccessToken.setCurrentAccessToken(new AccessToken("token", "fb-9"));
        dialog.findViewById(R.id.facebook_share_button).performClick();
        Game.await(() -> row(pager, ShareListViewAdapter.class).findViewById(R.id.completed).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, row(pager, ShareListViewAdapter.class).findViewById(R.id.completed).getVisibility());
        // The share was reported to the server with its activity type.
        assertTrue(has("/user/notifyFBActivity ", "activity_type=share"));

        dialog.findViewById(R.id.velvonex_invite).performClick();
        // The invite list loads on its own, so wait until it has a row.
        Game.await(() -> row(pager, InviteListViewAdapter.class) != null);
        assertEquals("invite once", text(row(pager, InviteListViewAdapter.class), R.id.title));

        // Closing the dialog sends the recorded events.
        dialog.findViewById(R.id.close).performClick();
        // Waits for the share-success entry; the two window-open entries are then checked without
        // waiting, as they are expected in the same report.
        Game.await(() -> has("/api/FBActivityReport ", "share_send_success"));
        assertTrue(has("/api/FBActivityReport ", "like_window_open"));
        assertTrue(has("/api/FBActivityReport ", "share_window_open"));
        // Once the events are reported the local event rows are removed, so the table ends empty.
        Game.await(() -> EventDao.getInstance(dialog.getContext()).prepareSendData(1).isEmpty());
        assertTrue(EventDao.getInstance(dialog.getContext()).prepareSendData(1).isEmpty());
    }

    @Test
    public void pagerKeepsARefilledListAndTabsFollowAnEarlyPage() throws Exception {
        // A plain activity, apart from the SDK's Game setup.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<View> views = new ArrayList<>(Arrays.asList(new View(activity), new View(activity), new View(activity)));
        // views is kept so it can be extended and passed back through setViews below.
        MyPagerAdapter adapter = new MyPagerAdapter(activity, views);
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(adapter);
        ViewPagerIndicator indicator = new ViewPagerIndicator(activity);
        // Added to the activity's content at a fixed 300 by 50 size so the indicator is laid out.
        activity.addContentView(indicator, new ViewGroup.LayoutParams(300, 50));
        indicator.setViewPager(pager);
        // The page is chosen before the tabs are made.
        pager.setCurrentItem(2);
        // Idling lets the indicator build its tabs when the page is already 2, and the invite tab
        // must still take the selected colour.
        shadowOf(Looper.getMainLooper()).idle();
        TextView invite = indicator.findViewById(R.id.velvonex_invite);
        assertEquals(activity.getResources().getColor(R.color.velvonex_tab_select_color), invite.getCurrentTextColor());

        // A fourth page is added to the same list and the adapter is notified; getCount must
        // follow the new list.
        views.add(new View(activity));
        adapter.setViews(views);
        adapter.notifyDataSetChanged();
        assertEquals(4, adapter.getCount());
    }

    @Test
    public void plainNotifyIsIgnoredAndALateIconDoesNotReplaceTheNewOne() throws Exception {
        // notifyObservers with no argument is expected to be ignored; the test only needs it not
        // to throw.
        EventObservable.getInstance().notifyObservers();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView icon = new ImageView(activity);
        // start() returns the base address that the image paths are appended to.
        String old = StubServers.start() + "/gift/7.png?late";
        String now = StubServers.start() + "/gift/8.png?cached";
        Bitmap cached = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ImageLoader loader = ImageLoader.getInstance();
        // Seeding the cache for now lets the second load set the icon at once, while old still has
        // to be downloaded.
        loader.addBitmapToMemory(now, cached);
        loader.loadImage(old, icon);
        loader.loadImage(now, icon);
        // Waits until the slow download has finished and been cached, then allows time for its
        // delivery and runs it on the main looper.
        Game.await(() -> loader.getBitmapFromMemCache(old) != null);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // The icon still shows the cached bitmap from the newer request, so the late result for
        // old was dropped.
        assertSame(cached, ((BitmapDrawable) icon.getDrawable()).getBitmap());
    }

    /** The first row of the tab's list, once the list is a page of the pager and laid out. */
    private static View row(ViewGroup pager, Class<?> tab) {
        // Only ListView pages count, and the adapter class tells the tabs apart.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child instanceof ListView && tab.isInstance(((ListView) child).getAdapter())
                    && ((ListView) child).getChildCount() > 0) {
                return ((ListView) child).getChildAt(0);
            }
        }
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Callers pass the path ending in a space, so a longer path with the same start does not
     * match.
     */
    private static boolean has(String request, String part) {
        for (String r : StubServers.requests()) {
            if (r.startsWith(request) && r.contains(part)) return true;
        }
        return false;
    }
}
