/*
 * Checks page switching in the user center. First, on each screen, the tabs (non-Japan only) move
 * the pager, and the bind-email item swaps the personal page for its sub-page, which back
 * reverses. Then a portrait screen built from a three-item bean with naver first shows that
 * bind-email replaces the personal page's own slot. The second test swaps the adapter's page list
 * and checks that the pager then shows only the new page.
 */
package com.velvonex.sdk.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velvonex.sdk.bean.UserCenterBean;
import com.velvonex.sdk.bean.UserCenterItem;
import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.ui.account.Game;
import com.velvonex.sdk.ui.account.UserCenterActivity;
import com.velvonex.sdk.ui.account.UserCenterPortActivity;
import com.velvonex.sdk.ui.widget.AccountBindEmailPortView;
import com.velvonex.sdk.ui.widget.MyPagerAdapter;
import com.velvonex.sdk.ui.widget.MyPagerPortAdapter;
import com.velvonex.sdk.ui.widget.UserCenterFaqPortView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTabsTest {

    @Test
    public void tabsAndPersonalItemsSwitchPages() throws Exception {
        Game game = new Game();
        Uc.guest(game);
        for (Class<? extends Activity> cls : Uc.HOSTS) {
            Activity host = Uc.open(game, cls, "personal");
            // Tabs are checked only on the non-Japan screens.
            if (!cls.getSimpleName().contains("Japan")) {
                ViewGroup tabs = host.findViewById(R.id.tablayout);
                ViewPager pager = host.findViewById(R.id.view_pager);
                // The tab layout's children are the tabs; clicking the second moves the pager to
                // index 1, and clicking the first moves it back to 0.
                tabs.getChildAt(1).performClick();
                assertEquals(1, pager.getCurrentItem());
                tabs.getChildAt(0).performClick();
                assertEquals(0, pager.getCurrentItem());
            }
            host.findViewById(R.id.uc_bind_email).performClick();
            // While the sub-page shows, the personal page is out of the view tree, so its
            // bind-email item cannot be found.
            assertNull(host.findViewById(R.id.uc_bind_email));
            assertNotNull(Uc.page(host).findViewById(R.id.edit_email));
            Uc.page(host).findViewById(R.id.back).performClick();
            assertNotNull(host.findViewById(R.id.uc_bind_email));
        }

        // Portrait, with a hidden naver item before personal: the personal page's own slot is replaced.
        ArrayList<UserCenterItem> items = new ArrayList<>();
        // naver comes before personal so that the test can show the replaced slot is personal's
        // own, not simply the first in the list.
        for (String name : new String[]{"naver", "personal", "faq"}) {
            UserCenterItem item = new UserCenterItem();
            item.setItemIdentifier(name);
            item.setItem(name);
            item.setIconResId(R.drawable.velvonex_centern_sidebar_per_nor);
            item.setSelectIconResId(R.drawable.velvonex_centern_sidebar_per_sel);
            items.add(item);
        }
        Intent intent = new Intent(game.activity, UserCenterPortActivity.class).putExtra("action_params", new UserCenterBean(0, items));
        Activity port = Robolectric.buildActivity(UserCenterPortActivity.class, intent).setup().get();
        port.findViewById(R.id.uc_bind_email).performClick();
        // After the click there are two pages and naver has none: index 0, which held the personal
        // page, now holds the bind-email page, and index 1 still holds the FAQ page.
        List<View> pages = ((MyPagerPortAdapter) ((ViewPager) port.findViewById(R.id.view_pager)).getAdapter()).getViews();
        assertTrue(pages.get(0) instanceof AccountBindEmailPortView);
        assertTrue(pages.get(1) instanceof UserCenterFaqPortView);
    }

    @Test
    public void aSwappedPageListReplacesTheShownPages() throws Exception {
        Game game = new Game();
        Uc.guest(game);
        for (Class<? extends Activity> cls : List.of(UserCenterActivity.class, UserCenterPortActivity.class)) {
            ViewPager pager = Uc.open(game, cls, "personal").findViewById(R.id.view_pager);
            // Before the swap, the pager has both pages as children.
            assertEquals(2, pager.getChildCount());
            View only = new View(game.activity);
            // The single view is wrapped in an ArrayList rather than passed as an unmodifiable
            // List.of.
            List<View> one = new ArrayList<>(List.of(only));
            PagerAdapter adapter = pager.getAdapter();
            // The landscape and portrait screens use different adapter classes, each with its own
            // setViews.
            if (adapter instanceof MyPagerAdapter) {
                ((MyPagerAdapter) adapter).setViews(one);
            } else {
                ((MyPagerPortAdapter) adapter).setViews(one);
            }
            // notifyDataSetChanged makes the pager rebuild its children from the new list.
            adapter.notifyDataSetChanged();
            assertEquals(1, pager.getChildCount());
            // assertSame checks that the pager shows the very view that was passed in, not a copy.
            assertSame(only, pager.getChildAt(0));
        }
    }
}
