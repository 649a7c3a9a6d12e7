/*
 * Walks the settings screen and the update check through the real activities, then tests the
 * version comparison on its own. A download offer is taken as an alert dialog titled with the new
 * version whose positive button starts a view intent for APK. Which offer appears depends on the
 * version name the shadow package manager reports, which setAppVersion rewrites. Logout is checked
 * on the device and on the server, where get queries the local server straight over HTTP.
 */
package com.sybenix.mall;

import static com.sybenix.mall.AccountJobsTest.click;
import static com.sybenix.mall.TestUtil.idle;
import static com.sybenix.mall.AccountJobsTest.launchMain;
import static com.sybenix.mall.AccountJobsTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.sybenix.mall.Activity.AboutActivity;
import com.sybenix.mall.Activity.LoginActivity;
import com.sybenix.mall.Activity.SettingActivity;
import com.sybenix.mall.Fragment.home.HomeFragment;
import com.sybenix.mall.Main.MainActivity;
import com.sybenix.mall.Model.Version;
import com.sybenix.mall.Utils.UpdateVersion;
import com.sybenix.mall.business.base.MKBaseObject;
import com.sybenix.mall.business.user.MKUserCenter;
import com.sybenix.mall.foundation.storage.MKStorage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Jobs 20-21: settings (version, about, update check, logout) and the update check at launch. */
public class SettingsJobsTest extends MallTestBase {

    /**
     * The download link both the update check and version() carry; downloadOffered expects it as
     * the data of the started intent.
     */
    private static final String APK = "http://mall.example/download/mall-2.0.apk";

    @Test
    public void job20_settingsShowVersionAboutUpdateAndLogOut() throws Exception {
        login();
        // The token is kept so that after logout the server can be asked whether it still accepts
        // it.
        String token = MKUserCenter.getAccessToken();
        ActivityController<MainActivity> launched = launchMain();
        MainActivity main = launched.get();
        click(main, R.id.navigation_mine);
        click(main, R.id.mine_setting);
        SettingActivity settings = start(main, SettingActivity.class);
        assertEquals("V1.0", ((TextView) settings.findViewById(R.id.setting_version)).getText().toString());
        ListView list = settings.findViewById(R.id.setting_list);
        // The first row of the settings list opens the About screen.
        list.performItemClick(list.getChildAt(0), 0, 0);
        AboutActivity about = start(settings, AboutActivity.class);
        assertEquals("V1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());

        // At the initial version name the check offers the download; after setAppVersion makes it
        // "2.0", the same click only toasts that the app is up to date.
        click(settings, R.id.update_layout);
        downloadOffered(settings);
        setAppVersion(settings, "2.0");
        click(settings, R.id.update_layout);
        TestUtil.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        click(settings, R.id.logout);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals("确定退出吗？", ((TextView) ask.findViewById(R.id.pay_type_label)).getText().toString());
        // method_two confirms the dialog that asks whether to log out.
        ask.findViewById(R.id.method_two).performClick();
        assertFalse(MKUserCenter.isLogin());
        assertEquals("", MKStorage.getStringValue("user_name", null));
        // The old token is sent directly to the server, which must now refuse it with 50004;
        // waitFor covers the logout request finishing in the background.
        TestUtil.waitFor(() -> get("app=user&act=getCartList&access_token=" + token).contains("\"50004\""));
        Intent home = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Logout starts MainActivity again; delivering that intent to the running instance must
        // bring back the home tab.
        launched.newIntent(home);
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(HomeFragment.TAG).isVisible());
        // Logged out, both the mine tab and the cart tab start LoginActivity while home stays
        // shown.
        for (int tab : new int[]{R.id.navigation_mine, R.id.navigation_cart}) {
            click(main, tab);
            start(main, LoginActivity.class);
            assertTrue(main.getSupportFragmentManager().findFragmentByTag(HomeFragment.TAG).isVisible());
        }
    }

    @Test
    public void job21_launchOffersTheNewerVersion() throws Exception {
        // Only building MainActivity is needed: the launch itself runs the update check.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        downloadOffered(main);
    }

    /** Dotted versions compare as numbers part by part; missing parts are 0. */
    @Test
    public void versionsCompareNumericallyPartByPart() {
        Activity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setAppVersion(activity, "1.9");
        UpdateVersion update = new UpdateVersion(activity);
        // "1.10" beats 1.9 because 10 > 9 as numbers, though as text it would sort lower; "1.9.1"
        // wins on its extra part and "2" on its first part.
        for (String newer : new String[]{"1.10", "1.9.1", "2"}) {
            assertTrue(newer, update.update(version(newer)));
        }
        // "1.8.10" loses because 8 < 9 decides before the 10 is reached, and "0.10" loses on 0 <
        // 1.
        for (String notNewer : new String[]{"1.9", "1.9.0", "1.8.10", "0.10"}) {
            assertFalse(notNewer, update.update(version(notNewer)));
        }
    }

    private static void downloadOffered(Activity activity) throws Exception {
        TestUtil.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 V2.0", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle runs the work the button click posted before the started intent is read.
        idle();
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(APK, download.getDataString());
    }

    private static void setAppVersion(Activity activity, String name) {
        // Overwrites the version name in Robolectric's package info, which the app reads back
        // through the PackageManager.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = name;
    }

    private static Version version(String name) {
        // Builds a Version from the same JSON fields the server sends, with the given name and the
        // APK link.
        return MKBaseObject.parseModel("{\"version_name\":\"" + name + "\",\"url\":\"" + APK + "\"}", Version.class);
    }

    private String get(String query) throws Exception {
        // A plain request to the test server on loopback, outside the app's network layer, so no
        // stored token is added to the query.
        URL url = new URL("http://127.0.0.1:" + server.getPort() + "/jk/index.php?" + query);
        return new String(url.openStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
