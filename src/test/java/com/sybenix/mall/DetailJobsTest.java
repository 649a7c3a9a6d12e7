/*
 * Robolectric tests cover DetailActivity: showing a goods item, the spec sheet with its quantity
 * limits, add to cart, buy now and the share dialog. Every activity a test opens through open is
 * recorded and shut down after the test. detail waits until the activity has loaded its item.
 * sheet and chip open the spec sheet and pick a spec chip by its text through a fixed view path.
 * Cart and order state is set or checked through the server calls wrapped in ok, and logging in
 * uses login from the base class.
 */
package com.sybenix.mall;

import static com.sybenix.mall.TestUtil.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.mockuai.uikit.component.refresh.PullToRefreshGridView;
import com.sybenix.mall.Activity.CartOrderActivity;
import com.sybenix.mall.Activity.DetailActivity;
import com.sybenix.mall.Activity.GoodsListActivity;
import com.sybenix.mall.Activity.LoginActivity;
import com.sybenix.mall.Fragment.home.HomeFragment;
import com.sybenix.mall.Main.MainActivity;
import com.sybenix.mall.Model.GoodsModel;
import com.sybenix.mall.Model.MKCartGoodsModel;
import com.sybenix.mall.Model.OrderParamtersModel;
import com.sybenix.mall.Utils.DataUtil;
import com.sybenix.mall.business.order.MKOrderCenter;
import com.sybenix.mall.business.trade.MKCartCenter;
import com.sybenix.mall.business.trade.cart.MKCartResponse;
import com.sybenix.mall.custom.ShareDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Jobs 8-11: goods detail, spec sheet with add to cart, buy now, share. */
public class DetailJobsTest extends MallTestBase {

    /**
     * Controllers in the order they were opened; closeScreens tears them down in the same order.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * Each recorded activity is paused, stopped and destroyed, so a screen left from one test does
     * not receive the next test's events.
     */
    @After
    public void closeScreens() {
        // DetailActivity stays on the app-wide event bus until destroyed.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    /**
     * setup takes the activity through create, start and resume before it is recorded for
     * teardown.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /**
     * mkItem is set once the item reply arrives. An unknown id never sets it, so that case uses
     * open and waits on the no-goods view instead.
     */
    private DetailActivity detail(Intent intent) throws Exception {
        DetailActivity d = open(DetailActivity.class, intent);
        TestUtil.waitFor(() -> d.mkItem != null);
        return d;
    }

    private DetailActivity detail(String id) throws Exception {
        return detail(new Intent().putExtra("item_uid", id));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void tap(View v) {
        v.performClick();
        idle();
    }

    /**
     * Consumes the next started intent and checks which screen it targets.
     */
    private static Intent started(Activity a, Class<?> screen) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Opens the spec sheet with the given button and taps the chip showing value (if any). */
    private static void sheet(DetailActivity d, int button, String value) {
        // The tap runs first, so the chips exist when chip searches for them.
        tap(d.findViewById(button));
        chip(d, value);
    }

    private static void chip(DetailActivity d, String value) {
        // The sheet's first attribute row; its second child holds the chips. Every chip whose text
        // equals value is tapped, and a null value matches none, which leaves the sheet open with
        // nothing chosen.
        ViewGroup chips = (ViewGroup) ((ViewGroup) ((ViewGroup) d.findViewById(R.id.sku_item_attr)).getChildAt(0)).getChildAt(1);
        for (int i = 0; i < chips.getChildCount(); i++) {
            if (((TextView) chips.getChildAt(i)).getText().toString().equals(value)) tap(chips.getChildAt(i));
        }
    }

    @Test
    public void job8_detailFromAListCellShowsTheGoodsPagesBannerBrandAndBadge() throws Exception {
        // Stores a badge count of 3 before the detail opens; the detail shows it without being
        // logged in.
        DataUtil.setCartNum(null, 3);
        GoodsListActivity list = open(GoodsListActivity.class, new Intent().putExtra("brand_id", "101"));
        GridView grid = ((PullToRefreshGridView) list.findViewById(R.id.listView)).getRefreshableView();
        TestUtil.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        int cell = 0;
        while (!"1001".equals(((GoodsModel) grid.getAdapter().getItem(cell)).getGoods_id())) cell++;
        // Scans the adapter for goods 1001; if it were missing the index would run past the end
        // and throw. The click passes a null view, so only the position is used.
        grid.performItemClick(null, cell, cell);
        DetailActivity d = detail(started(list, DetailActivity.class));
        // Joins the shown texts with '|' so one assertion covers every field and its exact
        // formatting.
        StringBuilder shown = new StringBuilder();
        for (int id : new int[] {R.id.title, R.id.price, R.id.origin_price, R.id.discount, R.id.brand_name, R.id.sourcearea, R.id.sku_attr_select, R.id.cart_num}) {
            shown.append(text(d, id)).append('|');
        }
        assertEquals("纯棉圆领T恤|59.00|原价 ￥129|4.6折|森林鹿|货源地 浙江杭州|选择  颜色|3|", shown.toString());
        assertEquals(View.GONE, d.findViewById(R.id.sellout).getVisibility());

        // the description tab's web page
        assertEquals("http://mall.example/jk/index.php?app=goods&act=goodsDesc&goods_id=1001",
                shadowOf((WebView) d.findViewById(R.id.item_desc_webview)).getLastLoadedUrl());
        // Switching to the comments tab hides the description page.
        tap(d.findViewById(R.id.item_comment));
        assertEquals(View.GONE, d.findViewById(R.id.item_desc_webview_layout).getVisibility());

        // the title bar fades in with the scroll: half way at 250
        d.findViewById(R.id.scrollview).scrollTo(0, 250);
        // Alpha grows with the scroll: 255 × 250 / 500 ≈ 127, checked with a tolerance of one.
        assertEquals(127, ((ColorDrawable) d.findViewById(R.id.titlebar).getBackground()).getAlpha(), 1);

        // a banner image opens the full-screen pager
        ViewGroup pager = (ViewGroup) ((ViewGroup) d.findViewById(R.id.banner)).getChildAt(0);
        // The banner's first child is its pager; pages arrive after the images are set, so the tap
        // waits for one.
        TestUtil.waitFor(() -> pager.getChildCount() > 0);
        tap(pager.getChildAt(0));
        Dialog big = ShadowDialog.getLatestDialog();
        assertTrue(big.isShowing() && big.findViewById(R.id.bigbanner) != null);

        // The brand row opens a goods list for that brand, titled with its name.
        tap(d.findViewById(R.id.brand_layout));
        Intent brand = started(d, GoodsListActivity.class);
        assertEquals("101", brand.getStringExtra("brand_id"));
        assertEquals("森林鹿", brand.getStringExtra("title"));
    }

    @Test
    public void linkOpensDetailUnknownIdShowsNoGoodsAndOffSaleOrSoldOutGoodsCannotBeBought() throws Exception {
        String link = "http://mall.example/detail.html?item_uid=";
        // A view intent whose link carries item_uid opens that goods item.
        assertEquals("修身牛仔裤", text(detail(new Intent(Intent.ACTION_VIEW, Uri.parse(link + "1003"))), R.id.title));

        DetailActivity unknown = open(DetailActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link + "9999")));
        // For an unknown id the no-goods view appears and the goods view is hidden.
        TestUtil.waitFor(() -> unknown.findViewById(R.id.detail_no_good).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, unknown.findViewById(R.id.detail_have_good).getVisibility());
        assertEquals("商品不存在或已下架", text(unknown, R.id.detail_no_good_text));

        DetailActivity offSale = detail("1009");
        // An item that is off sale shows a banner saying it cannot be bought yet.
        assertEquals(View.VISIBLE, offSale.findViewById(R.id.sellout).getVisibility());
        assertEquals("商品暂不能购买", text(offSale, R.id.sellout));

        // an order for the whole stock of 1007 leaves it sold out, though it is still on sale
        login();
        // An order for the whole stock of spec 100701, three pieces, placed directly on the
        // server.
        OrderParamtersModel order = new OrderParamtersModel();
        order.setStore_id("1");
        order.setType("2");
        order.setConsignee_uid("201");
        order.setSpec_id("100701");
        order.setQuantity("3");
        ok(l -> MKOrderCenter.addOrder(order, l));
        DetailActivity soldOut = detail("1007");
        assertEquals(View.VISIBLE, soldOut.findViewById(R.id.sellout).getVisibility());
        assertEquals("商品已售罄", text(soldOut, R.id.sellout));
        // Sold-out goods show their banner, and the buy button stops taking clicks.
        assertFalse(soldOut.findViewById(R.id.buy).isClickable());
    }

    @Test
    public void job9_chosenSpecAndQuantityGoIntoTheCartAndRaiseTheBadge() throws Exception {
        login();
        DetailActivity d = detail("1001");
        // The badge is hidden while the logged-in user's cart count is zero.
        assertEquals(View.GONE, d.findViewById(R.id.cart_num).getVisibility());
        sheet(d, R.id.addcart, "黑色");
        tap(d.findViewById(R.id.sku_plus));
        tap(d.findViewById(R.id.sku_confirm));
        TestUtil.waitFor(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));
        // Quantity 2 of the chosen spec raises the badge from hidden to 2.
        assertEquals("2", text(d, R.id.cart_num));
        MKCartResponse cart = (MKCartResponse) ok(MKCartCenter::getCartList).object;
        // The added line is appended as the third line of the first store, with the chosen spec
        // and quantity.
        MKCartGoodsModel added = cart.getData().getCart_list()[0].getGoods()[2];
        assertEquals("100102", added.getSpec_id());
        assertEquals("2", added.getQuantity());
    }

    @Test
    public void quantityStaysWithinOneAndTheChosenSpecsStockAndNoSpecOrNoStockToasts() throws Exception {
        login();
        DetailActivity d = detail("1002");
        // Opens the sheet without choosing a size, so confirming asks for one.
        sheet(d, R.id.addcart, null);
        tap(d.findViewById(R.id.sku_root));  // the sheet's background does nothing
        tap(d.findViewById(R.id.sku_confirm));
        assertEquals("请选择尺码", ShadowToast.getTextOfLatestToast());
        chip(d, "M");  // stock 3
        // At quantity 1 the minus button is disabled, and tapping it leaves 1.
        assertFalse(d.findViewById(R.id.sku_minus).isEnabled());
        tap(d.findViewById(R.id.sku_minus));
        assertEquals("1", text(d, R.id.sku_number));
        // The first two taps reach the stock of 3; the third leaves 3 and toasts that the limit is
        // reached.
        tap(d.findViewById(R.id.sku_plus));
        tap(d.findViewById(R.id.sku_plus));
        tap(d.findViewById(R.id.sku_plus));
        assertEquals("3", text(d, R.id.sku_number));
        assertEquals("最大库存了", ShadowToast.getTextOfLatestToast());
        chip(d, "L");  // stock 0
        // Choosing a spec with stock 0 resets the quantity to 1; confirming then toasts that stock
        // is short.
        assertEquals("1", text(d, R.id.sku_number));
        tap(d.findViewById(R.id.sku_confirm));
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loggedOutAddToCartLogsInAndThenAdds() throws Exception {
        DetailActivity d = detail("1001");
        sheet(d, R.id.addcart, "白色");
        tap(d.findViewById(R.id.sku_confirm));
        // Without a login, confirming opens the login screen with a context naming the pending
        // add.
        Intent toLogin = started(d, LoginActivity.class);
        assertEquals("detail-addcart", toLogin.getStringExtra("loginContext"));

        LoginActivity login = open(LoginActivity.class, toLogin);
        ((EditText) login.findViewById(R.id.phone)).setText("13800000000");
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        // After login the pending add runs: the toast appears, the login screen finishes, and the
        // detail screen still open behind it raises its badge to 1.
        tap(login.findViewById(R.id.login));
        TestUtil.waitFor(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(login.isFinishing());
        assertEquals("1", text(d, R.id.cart_num));
    }

    @Test
    public void job10_buyNowOpensTheOrderWithTheChosenSpecAndQuantity() throws Exception {
        login();
        DetailActivity d = detail("1001");
        sheet(d, R.id.buy, "黑色");
        tap(d.findViewById(R.id.sku_plus));
        tap(d.findViewById(R.id.sku_confirm));
        Intent order = started(d, CartOrderActivity.class);
        // Buy now sends source type 2 and a single line carrying the chosen spec, quantity and
        // label.
        assertEquals(2, order.getIntExtra("source_type", 0));
        MKCartGoodsModel line = ((ArrayList<MKCartGoodsModel>) order.getSerializableExtra("cart_items")).get(0);
        assertEquals("100102", line.getSpec_id());
        assertEquals("2", line.getQuantity());
        assertEquals("颜色:黑色", line.getSpecification());
        // The checkout built from that intent shows 2 × 59.00 = 118.00.
        assertEquals("118.00", text(open(CartOrderActivity.class, order), R.id.sum_pay_value));
    }

    @Test
    public void job11_shareSheetSendsSmsTellsWhatIsMissingAndOpensHomeAndDialer() throws Exception {
        DetailActivity d = detail("1001");
        Dialog sheet = shareSheet(d);
        // The SMS option sends an empty smsto: address, with the title followed by the goods link
        // as the body, and closes the sheet.
        tap(sheet.findViewById(R.id.share_message));
        Intent sms = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        assertEquals("纯棉圆领T恤http://mall.example/jk/index.php?app=goods&id=1001", sms.getStringExtra("sms_body"));
        assertFalse(sheet.isShowing());

        // The SMS tap closed the sheet, so it is opened again for the next options.
        sheet = shareSheet(d);
        tap(sheet.findViewById(R.id.share_wechat));
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
        // The WeChat tap toasted and left the sheet open, so the other share option is tapped on
        // the same sheet; it reports that sharing failed.
        tap(sheet.findViewById(R.id.share_sina));
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());

        // The home option opens MainActivity on the home tab.
        tap(shareSheet(d).findViewById(R.id.goto_home));
        assertEquals(HomeFragment.TAG, started(d, MainActivity.class).getStringExtra("tag"));
        // The service option opens the dialer with the number from the custom_service string.
        tap(shareSheet(d).findViewById(R.id.goto_service));
        Intent dial = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + d.getString(R.string.custom_service), dial.getDataString());

        // a dialog once shown without the share row offers it again as a picker
        ShareDialog again = new ShareDialog(d);
        // Shows and dismisses once without the share row before showing with it, so the row's
        // visibility must be restored.
        again.showWithoutShare();
        again.dismiss();
        again.showWithShare("纯棉圆领T恤", "纯棉圆领T恤", "http://mall.example/detail.html?item_uid=1001", null, "");
        assertEquals(View.VISIBLE, again.findViewById(R.id.share_layout).getVisibility());
    }

    /**
     * Opens the dialog from the more button and checks it is showing before handing it back.
     */
    private static Dialog shareSheet(DetailActivity d) {
        tap(d.findViewById(R.id.more));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        return sheet;
    }
}
