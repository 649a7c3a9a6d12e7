/*
 * Robolectric tests that drive login, registration, password reset and the mine tab through the
 * real activities against the local test server. System.out is teed into a buffer for each test so
 * smsCode can read the verification codes the server prints. Each step clicks a view, then follows
 * the intent the click started with start, which builds the next screen from that intent.
 * Countdown timers are cancelled by reflection so they stop ticking once the test has read them,
 * and launchMain clears the update dialog shown at launch.
 */
package com.sybenix.mall;

import static com.sybenix.mall.TestUtil.idle;
import static com.sybenix.mall.TestUtil.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.sybenix.mall.Activity.AddressManageActivity;
import com.sybenix.mall.Activity.CouponManageActivity;
import com.sybenix.mall.Activity.ForgetPasswordActivity;
import com.sybenix.mall.Activity.LoginActivity;
import com.sybenix.mall.Activity.MyOrderActivity;
import com.sybenix.mall.Activity.RegisterActivity;
import com.sybenix.mall.Activity.SettingActivity;
import com.sybenix.mall.Fragment.MineFragment;
import com.sybenix.mall.Fragment.ShopCartFragment;
import com.sybenix.mall.Main.MainActivity;
import com.sybenix.mall.business.user.MKUserCenter;
import com.sybenix.mall.foundation.storage.MKStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Jobs 16-19: login, register, forgot password and the mine tab, through the app's own screens. */
public class AccountJobsTest extends MallTestBase {

    /**
     * A new buffer per test instance; it keeps everything printed during that test.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private PrintStream stdout;

    @Before
    public void teeStdout() {
        stdout = System.out;
        // Each byte goes to the buffer and to the real stdout; synchronized so writes from several
        // threads do not interleave within the buffer.
        System.setOut(new PrintStream(new OutputStream() {
            public synchronized void write(int b) {
                printed.write(b);
                stdout.write(b);
            }
        }, true));
    }

    @After
    public void restoreStdout() {
        // Puts the original stream back so later tests do not keep writing into this buffer.
        System.setOut(stdout);
    }

    @Test
    public void job16_loginFromTheMineGateStoresTheTokenAndOpensTheTab() throws Exception {
        // Opening the mine tab logged out starts the login screen; an empty user name and then an
        // empty password are refused with toasts.
        MainActivity main = launchMain().get();
        click(main, R.id.navigation_mine);
        LoginActivity login = start(main, LoginActivity.class);
        click(login, R.id.login);
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        type(login, R.id.phone, "13800000000");
        click(login, R.id.login);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.password, "654321");
        click(login, R.id.login);
        // A wrong password closes the progress dialog, keeps the screen open and stores no login.
        TestUtil.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(login.isFinishing());
        assertFalse(MKUserCenter.isLogin());

        type(login, R.id.password, "123456");
        click(login, R.id.login);
        // The right password finishes the screen; after idling, main shows the mine fragment, the
        // tab that asked for login.
        TestUtil.waitFor(login::isFinishing);
        assertTrue(MKUserCenter.isLogin());
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(MineFragment.TAG).isVisible());
    }

    @Test
    public void job17_registerWithTheSmsCodeLogsTheNewUserIn() throws Exception {
        MainActivity main = launchMain().get();
        click(main, R.id.navigation_cart);
        LoginActivity login = start(main, LoginActivity.class);
        // Pressing register finishes the login screen and starts registration from it.
        click(login, R.id.register);
        assertTrue(login.isFinishing());
        RegisterActivity reg = start(login, RegisterActivity.class);
        click(reg, R.id.regist);
        assertEquals("请正确输入注册信息", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.phone, "13900000001");
        click(reg, R.id.send_msg);
        TextView send = reg.findViewById(R.id.send_msg);
        // The countdown text replaces the button label and the button stops taking clicks.
        TestUtil.waitFor(() -> send.getText().toString().startsWith("剩余"));
        assertFalse(send.isClickable());
        stopTimer(reg);
        type(reg, R.id.sms_text, smsCode("13900000001"));
        type(reg, R.id.password, "abc12");
        click(reg, R.id.regist);
        // Five characters break the 6-to-16 letters-and-digits rule.
        assertEquals("请输入6至16位的字母与数字的密码", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.password, "abc123");
        click(reg, R.id.regist);
        TestUtil.waitFor(reg::isFinishing);
        assertTrue(MKUserCenter.isLogin());
        assertEquals("13900000001", MKStorage.getStringValue("user_name", ""));
        idle();
        // The new user ends up logged in, the mobile stored under user_name, and main back on the
        // cart fragment.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(ShopCartFragment.TAG).isVisible());
    }

    @Test
    public void job18_forgotPasswordSetsTheNewPassword() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.forget_password);
        ForgetPasswordActivity forget = start(login, ForgetPasswordActivity.class);
        type(forget, R.id.phone, "13800000000");
        click(forget, R.id.send_msg);
        // Waits for the sent toast before stopping the countdown and reading the code.
        TestUtil.waitFor(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        stopTimer(forget);
        type(forget, R.id.sms_text, smsCode("13800000000"));
        type(forget, R.id.password, "newpass1");
        click(forget, R.id.save);
        TestUtil.waitFor(forget::isFinishing);
        assertEquals("重置成功", ShadowToast.getTextOfLatestToast());
        // After the reset the old password gets result fail and the new one logs in.
        assertEquals("fail", call(l -> MKUserCenter.login("13800000000", "123456", 1, l)).result);
        ok(l -> MKUserCenter.login("13800000000", "newpass1", 1, l));
    }

    @Test
    public void job19_mineTabShowsTheUserAndOpensItsScreens() throws Exception {
        login();
        MainActivity main = launchMain().get();
        click(main, R.id.navigation_mine);
        assertEquals("演示用户", ((TextView) main.findViewById(R.id.user_name)).getText().toString());
        // Each shortcut must open MyOrderActivity on the pager page of its index, 0 to 4 in this
        // array's order.
        int[] shortcuts = {R.id.all_order_layout, R.id.unpay_layout, R.id.unsend_layout, R.id.unreceive_layout, R.id.uncomment_layout};
        for (int i = 0; i < shortcuts.length; i++) {
            click(main, shortcuts[i]);
            MyOrderActivity orders = start(main, MyOrderActivity.class);
            assertEquals(i, ((ViewPager) orders.findViewById(R.id.order_moretab_viewPager)).getCurrentItem());
        }
        click(main, R.id.mine_address);
        start(main, AddressManageActivity.class);
        click(main, R.id.mine_eujing_voucher);
        start(main, CouponManageActivity.class);
        click(main, R.id.mine_setting);
        start(main, SettingActivity.class);
        click(main, R.id.mine_connection);
        // The contact entry opens a VIEW intent on a tel: URI rather than a screen of the app.
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }

    /** getLoginType: phone (1[34578] + 9 digits) or e-mail pass to the server, anything else is refused here. */
    @Test
    public void accountTypeCheckRefusesMalformedAccounts() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.password, "123456");
        // Ten digits, a second digit of 2, twelve digits and a bare word each fail the local
        // pattern, so no request is sent.
        for (String bad : new String[]{"1380000000", "12800000000", "113800000000", "demo"}) {
            ShadowToast.reset();
            type(login, R.id.phone, bad);
            click(login, R.id.login);
            assertEquals(bad, "请正确输入用户账号", ShadowToast.getTextOfLatestToast());
        }
        ShadowToast.reset();
        type(login, R.id.phone, "demo@example.com");
        click(login, R.id.login);
        // An e-mail passes the local check; the server refuses it, the dialog closes with no toast
        // and the screen stays.
        TestUtil.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    /**
     * No register code for a taken mobile; a code is good only for the mobile it was sent to, and
     * once. The password goes out as its MD5 hex digest, which the server keeps and checks.
     */
    @Test
    public void smsCodeSessionAndPasswordDigest() throws Exception {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(reg, R.id.phone, "13800000000");
        click(reg, R.id.send_msg);
        // An already registered mobile gets no code, and the send button stays clickable.
        TestUtil.waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(reg.findViewById(R.id.send_msg).isClickable());

        type(reg, R.id.phone, "13900000002");
        click(reg, R.id.send_msg);
        TestUtil.waitFor(() -> ((TextView) reg.findViewById(R.id.send_msg)).getText().toString().startsWith("剩余"));
        stopTimer(reg);
        String code = smsCode("13900000002");
        // The code sent to ...0002 is refused when typed with ...0003.
        type(reg, R.id.phone, "13900000003");
        type(reg, R.id.sms_text, code);
        type(reg, R.id.password, "abc123");
        click(reg, R.id.regist);
        TestUtil.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Back on the mobile it was sent to, the same code registers the account.
        type(reg, R.id.phone, "13900000002");
        click(reg, R.id.regist);
        TestUtil.waitFor(reg::isFinishing);
        // A second use of that code is refused.
        assertEquals("验证码错误", call(l -> MKUserCenter.register("13900000002", "abc123", code, null, l)).object.getMsg());

        // The stored digest string logs in while the plain password does not, so the server
        // accepts only the digest.
        assertTrue(rawLogin("13900000002", "e9a5b934db6905019371cfe0d9a9ede8").contains("\"10000\""));
        assertFalse(rawLogin("13900000002", "abc123").contains("\"10000\""));
    }

    private String rawLogin(String mobile, String password) throws Exception {
        // Posts the form straight to the test server, bypassing the app's client, and returns the
        // raw reply body.
        URL url = new URL("http://127.0.0.1:" + server.getPort() + "/jk/index.php?app=user&act=login");
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("mobile=" + mobile + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Starts the main screen and closes the update offer it shows at launch (job 21). */
    static ActivityController<MainActivity> launchMain() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Dismisses and resets the update alert, so later calls to getLatestAlertDialog see only
        // dialogs that appear afterwards.
        TestUtil.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        ShadowAlertDialog.reset();
        return main;
    }

    private String smsCode(String mobile) throws Exception {
        // Matches "SMS to <mobile>: <word> <digits>" and keeps the last match, so a re-sent code
        // wins; null if none was printed.
        Matcher m = Pattern.compile("SMS to " + mobile + ": \\S+ (\\d+)").matcher(printed.toString("UTF-8"));
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    /** The countdown Timer ticks for 60 s while its screen lives; stop it so it does not tick into other tests. */
    static void stopTimer(Activity activity) throws Exception {
        // getDeclaredField looks only at the activity's own class, so a timer declared in a
        // superclass is not found and the call throws.
        java.lang.reflect.Field f = activity.getClass().getDeclaredField("timer");
        f.setAccessible(true);
        ((Timer) f.get(activity)).cancel();
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Activity from, Class<T> type) {
        // If nothing was started, next is null and the component check throws instead of failing
        // the assertion.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // The new screen gets the exact intent that was sent, extras included, and runs through
        // its full setup.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    static void click(Activity activity, int id) {
        // idle() follows every click, so the caller can assert on the click's effects straight
        // away.
        activity.findViewById(id).performClick();
        idle();
    }
}
