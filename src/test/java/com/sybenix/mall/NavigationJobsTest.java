/*
 * Drives the main screen's tabs, the login gate on the cart and mine tabs, the back key and the
 * app's link handling, all against the per-test server from the base class. Tab visibility is read
 * from the fragments the support fragment manager holds under each tag. Started activities are
 * read back from the shadow so that the next screen can be built from the exact intent. Links are
 * resolved through the package manager, so the intent filters decide which screen answers each
 * URL.
 */
package com.sybenix.mall;

import static com.sybenix.mall.TestUtil.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mockuai.uikit.component.refresh.PullToRefreshGridView;
import com.sybenix.mall.Activity.DetailActivity;
import com.sybenix.mall.Activity.ExpressActivity;
import com.sybenix.mall.Activity.GoodsListActivity;
import com.sybenix.mall.Activity.LoginActivity;
import com.sybenix.mall.Activity.MyOrderActivity;
import com.sybenix.mall.Activity.OrderDetailActivity;
import com.sybenix.mall.Fragment.ClassifyFragment;
import com.sybenix.mall.Fragment.MineFragment;
import com.sybenix.mall.Fragment.ShopCartFragment;
import com.sybenix.mall.Fragment.home.HomeFragment;
import com.sybenix.mall.Main.MainActivity;
import com.sybenix.mall.business.user.MKUserCenter;
import com.sybenix.mall.nav.Nav;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2 and 3 (issue 6): tabs with the login gate and the back key; links into the screens. */
public class NavigationJobsTest extends MallTestBase {

    private static boolean visible(MainActivity main, String tag) {
        // Throws a NullPointerException when no fragment has been added under the tag.
        return main.getSupportFragmentManager().findFragmentByTag(tag).isVisible();
    }

    private static void back(MainActivity main) {
        // A full press is sent, down then up, and queued work is run so that the resulting tab
        // switch or finish shows at once.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    @Test
    public void tabsGateCartBehindLoginAndBackReturnsHome() throws Exception {
        // The tag extra picks the tab shown at start.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tag", HomeFragment.TAG)).setup();
        MainActivity main = c.get();
        idle();
        assertTrue(visible(main, HomeFragment.TAG));
        // a recreated screen shows its tabs through the fragments the manager restored
        main = c.recreate().get();
        // After recreation the home tab must still be visible, with no further clicks.
        idle();
        assertTrue(visible(main, HomeFragment.TAG));
        ((RadioButton) main.findViewById(R.id.navigation_category)).performClick();
        idle();
        assertTrue(visible(main, ClassifyFragment.TAG));
        // While logged out, the cart tab opens the login screen instead and passes the cart tag as
        // the context to return to, leaving the category tab shown and checked.
        main.findViewById(R.id.navigation_cart_layout).performClick();
        idle();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(ShopCartFragment.TAG, login.getStringExtra("loginContext"));
        assertTrue(visible(main, ClassifyFragment.TAG));
        assertTrue(((RadioButton) main.findViewById(R.id.navigation_category)).isChecked());

        // The login screen is built from the intent main started, so it carries the same login
        // context.
        LoginActivity la = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) la.findViewById(R.id.phone)).setText("13800000000");
        ((EditText) la.findViewById(R.id.password)).setText("123456");
        la.findViewById(R.id.login).performClick();
        // Login answers asynchronously, so the test waits for the screen to finish before checking
        // that main switched to the cart.
        TestUtil.waitFor(la::isFinishing);
        idle();
        assertTrue(MKUserCenter.isLogin());
        assertTrue(visible(main, ShopCartFragment.TAG));

        ExpandableListView cart = main.findViewById(R.id.cart_list_view);
        // The server's cart for this account holds two groups.
        TestUtil.waitFor(() -> cart.getExpandableListAdapter().getGroupCount() == 2);

        // The first back leaves the cart for home, the second back on home only shows the
        // exit-hint toast, and the third finishes the activity.
        back(main);
        assertTrue(visible(main, HomeFragment.TAG));
        back(main);
        assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
        c.destroy();
    }

    private static Intent view(String url) {
        // Setting the package limits resolution to this app's activities.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage("com.sybenix.mall");
    }

    private static String resolve(Intent intent) {
        // Null means no intent filter in the app matched.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        return info == null ? null : info.activityInfo.name;
    }

    @Test
    public void carouselLinkOpensDetailAndTabLinksPickTabs() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tag", HomeFragment.TAG)).setup();
        MainActivity main = c.get();
        ExpandableListView list = main.findViewById(R.id.list_view);
        TestUtil.waitFor(() -> list.getExpandableListAdapter() != null);
        idle();
        // The carousel pager is the first child of the first child of the list's first row;
        // clicking its first page launches a view intent for the linked goods.
        ViewPager pager = (ViewPager) ((ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(0)).getChildAt(0);
        pager.getChildAt(0).performClick();
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals("http://mall.example/detail.html?item_uid=1001", link.getDataString());
        // The detail screen both answers the link and loads the goods title from the server.
        assertEquals(DetailActivity.class.getName(), resolve(link));
        ActivityController<DetailActivity> detail = Robolectric.buildActivity(DetailActivity.class, link).setup();
        TestUtil.waitFor(() -> "纯棉圆领T恤".equals(((TextView) detail.get().findViewById(R.id.title)).getText().toString()));
        detail.destroy();

        // A category link resolves to the main screen, and passing it in through newIntent
        // switches the running screen to the category tab.
        Nav.from(main).toUri("https://shop.example/categories.html");
        Intent tab = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), resolve(tab));
        c.newIntent(tab);
        idle();
        assertTrue(visible(main, ClassifyFragment.TAG));
        c.destroy();
    }

    @Test
    public void linksResolveByPathAndHostAndALoggedOutCartLinkAsksLoginOnce() throws Exception {
        // Each pair is a link and the activity expected to answer it, or null; the last link has a
        // handled path but another host, so it must resolve to nothing.
        String[][] links = {{"http://mall.example/index.html", MainActivity.class.getName()},
                {"https://shop.example/mine.html", MainActivity.class.getName()},
                {"https://shop.example/list.html?brand_id=101", GoodsListActivity.class.getName()},
                {"http://mall.example/my_order.html?order_type=20", MyOrderActivity.class.getName()},
                {"http://mall.example/order_detail.html?order_uid=301", OrderDetailActivity.class.getName()},
                {"http://mall.example/express.html?order_uid=303", ExpressActivity.class.getName()},
                {"http://other.example/detail.html?item_uid=1001", null}};
        for (String[] link : links) {
            assertEquals(link[0], link[1], resolve(view(link[0])));
        }
        // The percent-encoded keyword arrives decoded in the search box, and the grid fills with
        // the two matching goods.
        GoodsListActivity list = Robolectric.buildActivity(GoodsListActivity.class, view("http://mall.example/list.html?keyword=T%E6%81%A4")).setup().get();
        assertEquals("T恤", ((TextView) list.findViewById(R.id.good_list_search)).getText().toString());
        GridView grid = ((PullToRefreshGridView) list.findViewById(R.id.listView)).getRefreshableView();
        TestUtil.waitFor(() -> grid.getAdapter().getCount() == 2);

        // Opening the cart link while logged out asks for login and falls back to the home tab.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, view("http://mall.example/cart.html")).setup();
        MainActivity main = c.get();
        idle();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(ShopCartFragment.TAG, login.getStringExtra("loginContext"));
        // No second login intent was queued, so login is asked only once.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(visible(main, HomeFragment.TAG));
        ((RadioButton) main.findViewById(R.id.navigation_mine)).performClick();
        idle();
        // The mine tab is gated the same way and also leaves home showing.
        assertEquals(MineFragment.TAG, shadowOf(main).getNextStartedActivity().getStringExtra("loginContext"));
        assertTrue(visible(main, HomeFragment.TAG));
        c.destroy();
    }
}
