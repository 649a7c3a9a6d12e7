package com.sybenix.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.sybenix.mall.Activity.LoginActivity;
import com.sybenix.mall.Fragment.ClassifyFragment;
import com.sybenix.mall.Fragment.ShopCartFragment;
import com.sybenix.mall.Fragment.home.HomeFragment;
import com.sybenix.mall.Main.MainActivity;
import com.sybenix.mall.business.user.MKUserCenter;

import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.sybenix.mall.Activity.DetailActivity;
import com.sybenix.mall.nav.Nav;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class NavigationJobsTest extends MallTestBase {

    private static boolean visible(MainActivity main, String tag) {
        return main.getSupportFragmentManager().findFragmentByTag(tag).isVisible();
    }

    @Test
    public void tabsGateCartBehindLoginAndBackReturnsHome() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tag", HomeFragment.TAG)).setup();
        MainActivity main = c.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(visible(main, HomeFragment.TAG));
        ((RadioButton) main.findViewById(R.id.navigation_category)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(visible(main, ClassifyFragment.TAG));
        main.findViewById(R.id.navigation_cart_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(ShopCartFragment.TAG, login.getStringExtra("loginContext"));
        assertTrue(visible(main, ClassifyFragment.TAG));
        assertTrue(((RadioButton) main.findViewById(R.id.navigation_category)).isChecked());

        LoginActivity la = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) la.findViewById(R.id.phone)).setText("13800000000");
        ((EditText) la.findViewById(R.id.password)).setText("123456");
        la.findViewById(R.id.login).performClick();
        TestUtil.waitFor(la::isFinishing);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MKUserCenter.isLogin());
        assertTrue(visible(main, ShopCartFragment.TAG));

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(visible(main, HomeFragment.TAG));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
        c.destroy();
    }

    private static Intent view(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage("com.sybenix.mall");
    }

    private static String resolve(Intent intent) {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        return info == null ? null : info.activityInfo.name;
    }

    @Test
    public void carouselLinkOpensDetailAndTabLinksPickTabs() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tag", HomeFragment.TAG)).setup();
        MainActivity main = c.get();
        ExpandableListView list = main.findViewById(R.id.list_view);
        TestUtil.waitFor(() -> list.getExpandableListAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) ((ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(0)).getChildAt(0);
        pager.getChildAt(0).performClick();
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals("http://mall.example/detail.html?item_uid=1001", link.getDataString());
        assertEquals(DetailActivity.class.getName(), resolve(link));
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, link).setup().get();
        TestUtil.waitFor(() -> "纯棉圆领T恤".equals(((TextView) detail.findViewById(R.id.title)).getText().toString()));

        Nav.from(main).toUri("https://shop.example/categories.html");
        Intent tab = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), resolve(tab));
        c.newIntent(tab);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(visible(main, ClassifyFragment.TAG));
        c.destroy();
    }
}
