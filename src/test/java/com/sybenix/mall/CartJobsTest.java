/*
 * Robolectric tests cover the cart tab in MainActivity, checkout in CartOrderActivity, paying an
 * unpaid order from MyOrderActivity and OrderDetailActivity, and PaySuccessActivity. Views
 * repeated for each cart line or store share an id, so views walks the decor view tree and the
 * helpers text and tap index the matches in tree order. Server state is read and changed directly
 * through the MK*Center calls wrapped in ok, next to the clicks. That lets a test set up a cart or
 * check the order a screen made. The payment SDK classes expose static switches, PayTask.paid and
 * PayActivity.result; tests change them, and the @After method puts them back.
 */
package com.sybenix.mall;

import static com.sybenix.mall.TestUtil.idle;
import static com.sybenix.mall.TestUtil.start;
import static org.junit.Assert.*;
import static com.sybenix.mall.TestUtil.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.sybenix.mall.Activity.*;
import com.sybenix.mall.Main.MainActivity;
import com.sybenix.mall.Model.MKCartGoodsModel;
import com.sybenix.mall.business.consignee.MKConsigneeCenter;
import com.sybenix.mall.business.order.MKOrderCenter;
import com.sybenix.mall.business.order.list.MKOrderListResponse;
import com.sybenix.mall.business.order.pay.MKPaymentResponse;
import com.sybenix.mall.business.trade.MKCartCenter;
import com.sybenix.mall.business.trade.cart.MKCartItem;
import com.sybenix.mall.business.trade.cart.MKCartResponse;
import com.sybenix.mall.custom.TitleBar;
import com.unionpay.uppay.PayActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Jobs 12-15: the cart tab, checkout, paying an unpaid order and the payment success screen. */
@Config(qualifiers = "w360dp-h1000dp")
public class CartJobsTest extends MallTestBase {

    /**
     * Set by openCart and read by settle; it stays null in tests that never open the cart.
     */
    private MainActivity main;

    /**
     * The payment switches are static and outlive a test, so they go back to unpaid and cancel
     * after every test.
     */
    @After
    public void unpaid() {
        PayTask.paid = false;
        PayActivity.result = "cancel";
    }

    /**
     * Depth-first, each view before its children and children in index order, so index 0 is the
     * first line's view. The root itself counts if its id matches. With no match the list is
     * empty, and a later get(index) throws.
     */
    static List<View> views(View v, int id) {
        List<View> out = new ArrayList<>();
        if (v.getId() == id) out.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) out.addAll(views(((ViewGroup) v).getChildAt(i), id));
        return out;
    }

    static String text(View root, int id, int index) {
        return ((TextView) views(root, id).get(index)).getText().toString();
    }

    /**
     * Runs work that the click posted, so the next read sees its effect.
     */
    static void tap(View root, int id, int index) {
        views(root, id).get(index).performClick();
        idle();
    }

    /**
     * Checkout and payment start their next screen only after a reply, so this polls with peek,
     * which leaves the intent queued, then consumes it.
     */
    static Intent next(Activity a) throws Exception {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Reads store i of the cart from the server rather than from the screen, to check what a
     * screen action changed.
     */
    static MKCartItem cartStore(int i) throws Exception {
        return ((MKCartResponse) ok(MKCartCenter::getCartList).object).getData().getCart_list()[i];
    }

    /**
     * The contact text is filled once the default address has loaded; checkout actions before that
     * would see no address.
     */
    static View ready(Activity a) throws Exception {
        View root = a.getWindow().getDecorView();
        waitFor(() -> text(root, R.id.default_cart_contact, 0).length() > 0);
        return root;
    }

    /** The checkout intent that buy now sends for one spec. */
    static Intent buyNow(String specId, String storeId, String price, String quantity) {
        // Source type 2 marks a buy-now order; a cart checkout sends 1, as the cart test checks.
        // The cart_items list holds the single line.
        MKCartGoodsModel model = new MKCartGoodsModel();
        model.setPrice(price);
        model.setQuantity(quantity);
        model.setSpec_id(specId);
        model.setStore_id(storeId);
        return new Intent().putExtra("cart_items", new ArrayList<>(List.of(model))).putExtra("source_type", 2);
    }

    View openCart() throws Exception {
        // Without a tag extra MainActivity opens on its default tab; the cart radio button
        // switches to the cart.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.navigation_cart).performClick();
        View root = main.getWindow().getDecorView();
        // Three quantity views mean the three lines of the logged-in user's cart are drawn.
        waitFor(() -> views(root, R.id.shop_cart_good_num).size() == 3);
        // The fragment's onResume and the tab switch both load the cart: let the second reply land too.
        Thread.sleep(300);
        // Runs the UI work posted by the second reply after the sleep.
        idle();
        return root;
    }

    /** Marks lines (list order) and settles the store. */
    Intent settle(View cart, int store, int... lines) throws Exception {
        // Line indexes count select boxes across all stores in list order, while the store index
        // picks that store's settle button.
        for (int line : lines) tap(cart, R.id.shop_cart_select, line);
        tap(cart, R.id.footer_gotopay, store);
        return next(main);
    }

    @Test
    public void job12CartTabChangesDeletesAndSettles() throws Exception {
        login();
        View cart = openCart();
        // Index 1 is the second store's heading.
        assertEquals("深圳优选店", text(cart, R.id.title_sotre, 1));
        // The top badge sums quantities, not lines: it goes from 6 to 7 when one line goes up by
        // one.
        assertEquals("6", text(cart, R.id.cart_top_num, 0));
        tap(cart, R.id.shop_cart_select, 0);
        assertEquals("￥118.00", text(cart, R.id.footer_totalprice, 0));
        tap(cart, R.id.shop_cart_add, 0);
        waitFor(() -> text(cart, R.id.shop_cart_good_num, 0).equals("3"));
        assertEquals("￥177.00", text(cart, R.id.footer_totalprice, 0));
        assertEquals("7", text(cart, R.id.cart_top_num, 0));

        // In the cart's title bar, child 0 is the hidden left item and child 2 the right button
        // that toggles edit mode.
        TitleBar title = cart.findViewById(R.id.cart_title);
        assertEquals(View.GONE, title.getChildAt(0).getVisibility());
        title.getChildAt(2).performClick();
        assertEquals("完成", title.getRightText());
        tap(cart, R.id.shop_cart_select_delete, 1);
        tap(cart, R.id.footer_delete, 0);
        // The confirm dialog's second option carries out the delete, after which one line is left
        // in the first store.
        ShadowDialog.getLatestDialog().findViewById(R.id.method_two).performClick();
        waitFor(() -> views(cart, R.id.shop_cart_good_num).size() == 2);
        assertEquals(1, cartStore(0).getGoods().length);

        // Leaves edit mode so the select boxes are used for settling again.
        title.getChildAt(2).performClick();
        Intent order = settle(cart, 0, 0);
        // A cart checkout sends source type 1, and the line's raised quantity of 3 goes with it.
        assertEquals(1, order.getIntExtra("source_type", 0));
        List<MKCartGoodsModel> items = (List<MKCartGoodsModel>) order.getSerializableExtra("cart_items");
        assertEquals("3", items.get(0).getQuantity());
        assertEquals(1, items.size());
    }

    @Test
    public void cartTotalsOfSelectedLinesQuantityLimitsAndEmptyCart() throws Exception {
        login();
        ok(l -> MKCartCenter.updateCart("100401", 30, l));
        View cart = openCart();
        tap(cart, R.id.shop_cart_select, 0);
        tap(cart, R.id.shop_cart_select, 1);
        assertEquals("￥377.00", text(cart, R.id.footer_totalprice, 0));
        tap(cart, R.id.shop_cart_select, 0);
        assertEquals("￥259.00", text(cart, R.id.footer_totalprice, 0));

        // At 1, - sends nothing and stops; after a + it works again.
        tap(cart, R.id.shop_cart_decrease, 1);
        // After the refused tap the − button is disabled for that line.
        assertFalse(views(cart, R.id.shop_cart_decrease).get(1).isEnabled());
        tap(cart, R.id.shop_cart_add, 1);
        waitFor(() -> text(cart, R.id.shop_cart_good_num, 1).equals("2"));
        assertTrue(views(cart, R.id.shop_cart_decrease).get(1).isEnabled());
        tap(cart, R.id.shop_cart_decrease, 1);
        waitFor(() -> text(cart, R.id.shop_cart_good_num, 1).equals("1"));
        // Stock 30 is the limit: + fails, toasts, and the line keeps its quantity.
        tap(cart, R.id.shop_cart_add, 2);
        // The stock check happens on the server, so the toast is waited for rather than read at
        // once.
        waitFor(() -> "库存不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("30", text(cart, R.id.shop_cart_good_num, 2));
        // The second store has no line selected, so settling only toasts and starts nothing.
        tap(cart, R.id.footer_gotopay, 1);
        assertEquals("请选择商品再结算", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Removes all three lines on the server; switching tabs away and back reloads the cart.
        ok(l -> MKCartCenter.removeCart("11,12,13", l));
        cart.findViewById(R.id.navigation_main).performClick();
        cart.findViewById(R.id.navigation_cart).performClick();
        // An empty cart shows the empty view and hides both the list and the top badge.
        waitFor(() -> cart.findViewById(R.id.cart_null).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, cart.findViewById(R.id.cart_list_view).getVisibility());
        assertEquals(View.GONE, cart.findViewById(R.id.cart_top_num).getVisibility());
    }

    @Test
    public void job13CheckoutKeepsThePickedAddressAndOpensTheUnpaidOrder() throws Exception {
        login();
        View cart = openCart();
        ActivityController<CartOrderActivity> controller = Robolectric.buildActivity(CartOrderActivity.class, settle(cart, 0, 0, 1)).setup();
        CartOrderActivity checkout = controller.get();
        View root = ready(checkout);
        assertEquals("浙江省-杭州市-西湖区", text(root, R.id.default_cart_area, 0));
        // The sum to pay equals the cart total of the two marked lines, 118.00 + 259.00.
        assertEquals("377.00", text(root, R.id.sum_pay_value, 0));

        tap(root, R.id.address_layout, 0);
        // The address row starts the address manager; the test runs it and taps the second saved
        // address.
        Intent pick = next(checkout);
        AddressManageActivity addresses = start(AddressManageActivity.class, pick);
        ListView list = addresses.findViewById(R.id.address_list);
        waitFor(() -> list.getChildCount() == 2);
        list.performItemClick(list.getChildAt(1), 1, 1);
        // Stopping, delivering the manager's result, then restarting follows the activity
        // lifecycle of a real return. A resume that reloaded the default address would then show
        // the wrong area.
        controller.pause().stop();
        shadowOf(checkout).receiveResult(pick, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        controller.restart().start().resume();
        assertEquals("广东省-深圳市-南山区", text(root, R.id.default_cart_area, 0));

        // Paying places the order and opens its detail screen, which shows it unpaid with the
        // picked consignee.
        tap(root, R.id.cart_order_go_pay, 0);
        OrderDetailActivity order = start(OrderDetailActivity.class, next(checkout));
        View detail = order.getWindow().getDecorView();
        waitFor(() -> text(detail, R.id.status, 0).equals("待付款"));
        assertEquals("李四", text(detail, R.id.user, 0));
        // The checkout screen still shows the picked contact after the round trip.
        assertEquals("李四  13900000000", text(root, R.id.default_cart_contact, 0));
        assertEquals("13", cartStore(0).getGoods()[0].getRec_id());
        // back on the cart tab, the store that is left is drawn once
        cart.findViewById(R.id.navigation_main).performClick();
        // The switch away and back reloads the cart, which now holds one line.
        cart.findViewById(R.id.navigation_cart).performClick();
        waitFor(() -> views(cart, R.id.shop_cart_good_num).size() == 1);
    }

    @Test
    public void buyNowWeChatUnionPayResultsAndNoAddress() throws Exception {
        login();
        // Two pieces at 45.00 make an order total of 90.00, checked both in the order list and on
        // the success screen.
        Intent buy = buyNow("101001", "1", "45.00", "2");
        CartOrderActivity weChat = start(CartOrderActivity.class, buy);
        View root = ready(weChat);
        tap(root, R.id.weixin_layout, 0);
        tap(root, R.id.cart_order_go_pay, 0);
        // With the WeChat option and no client installed, pay only toasts and starts nothing.
        waitFor(() -> "请先安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(weChat).getNextStartedActivity());
        // The order is still placed even though paying failed, and it comes first in the order
        // list with its 90.00 total.
        assertEquals("90.00", ((MKOrderListResponse) ok(l -> MKOrderCenter.orderList(10, 0, 10, l)).object).getData().getOrder_list()[0].getTotal_price());
        // Buy now does not touch the cart: the first store still holds two lines.
        assertEquals(2, cartStore(0).getGoods().length);

        // UnionPay: the stand-in pay screen answers "cancel", then (set by this test) "success".
        for (String result : new String[]{"cancel", "success"}) {
            // Each pass opens a new checkout, so each result is checked against a fresh order.
            PayActivity.result = result;
            CartOrderActivity checkout = start(CartOrderActivity.class, buy);
            tap(ready(checkout), R.id.union_pay_layout, 0);
            // Selecting a pay option redraws the screen, so ready is awaited again before paying.
            tap(ready(checkout), R.id.cart_order_go_pay, 0);
            Intent pay = next(checkout);
            PayActivity union = start(PayActivity.class, pay);
            // Hands the pay screen's result back to the checkout, which reacts by opening the next
            // screen.
            shadowOf(checkout).receiveResult(pay, shadowOf(union).getResultCode(), shadowOf(union).getResultIntent());
            Intent after = shadowOf(checkout).getNextStartedActivity();
            boolean paid = result.equals("success");
            // Success opens the success screen with the amount; cancel opens the order's detail
            // with no amount extra.
            assertEquals((paid ? PaySuccessActivity.class : OrderDetailActivity.class).getName(), after.getComponent().getClassName());
            assertEquals(paid ? "90.00" : null, after.getStringExtra("sum_money"));
        }

        // Deleting both saved consignees leaves the user with no address.
        ok(l -> MKConsigneeCenter.deleteConsignee(new String[]{"201"}, l));
        ok(l -> MKConsigneeCenter.deleteConsignee(new String[]{"202"}, l));
        CartOrderActivity none = start(CartOrderActivity.class, buy);
        // No ready wait here, since with no address the contact field is never filled.
        tap(none.getWindow().getDecorView(), R.id.cart_order_go_pay, 0);
        assertEquals("请先选择地址", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(none).getNextStartedActivity());
    }

    @Test
    public void job14PayAnUnpaidOrderFromTheListThenFromItsDetail() throws Exception {
        login();
        // buy 1004 蓝色 ×1 from 深圳优选店: the checkout's sum is what getPayUrl charges for the order it makes
        CartOrderActivity checkout = start(CartOrderActivity.class, buyNow("100401", "2", "49.00", "1"));
        // The amount shown at checkout becomes the expected value for every later screen in this
        // test.
        String sum = text(ready(checkout), R.id.sum_pay_value, 0);
        assertEquals("49.00", sum);
        tap(checkout.getWindow().getDecorView(), R.id.cart_order_go_pay, 0);
        String uid = next(checkout).getStringExtra("order_uid");
        MKPaymentResponse pay = (MKPaymentResponse) ok(l -> MKOrderCenter.getPayment(uid, "10001", l)).object;
        // Pulls the quoted total_fee value out of the payment parameter string; it must equal the
        // checkout sum.
        Matcher charged = Pattern.compile("total_fee=\"([0-9.]+)\"").matcher(pay.getData().getParams().getParam());
        assertTrue(charged.find());
        assertEquals(sum, charged.group(1));
        // Order type "1" opens the order list on the tab that holds the new unpaid order.
        MyOrderActivity orders = start(MyOrderActivity.class, new Intent().putExtra("order_type", "1"));
        View root = orders.getWindow().getDecorView();
        // Waits for a shown right-hand button; hidden copies of the same id also exist in the
        // tree.
        waitFor(() -> views(root, R.id.btn_right).stream().anyMatch(View::isShown));
        views(root, R.id.btn_right).stream().filter(View::isShown).findFirst().get().performClick();
        idle();
        assertEquals("￥" + sum, text(root, R.id.total_money_value, 0));
        assertEquals(sum, text(root, R.id.pay_type_price, 0));
        // Paying from the pay sheet passes the order uid on and finishes the list.
        tap(root, R.id.go_to_pay, 0);
        Intent back = next(orders);
        assertEquals(uid, back.getStringExtra("order_uid"));
        assertTrue(orders.isFinishing());

        OrderDetailActivity detail = start(OrderDetailActivity.class, back);
        View sheet = detail.getWindow().getDecorView();
        waitFor(() -> text(sheet, R.id.status, 0).equals("待付款"));
        // The detail shows a free-shipping label, then the total with the ￥ sign in a separate
        // view; joining them with a space checks both.
        assertEquals("包邮 ￥" + sum, text(sheet, R.id.express, 0) + " " + text(sheet, R.id.total, 0));
        tap(sheet, R.id.btn_right_detail, 0);
        // Set before the pay tap so that PayTask reports success and the success screen opens.
        PayTask.paid = true;
        tap(sheet, R.id.go_to_pay, 0);
        Intent success = next(detail);
        assertEquals(PaySuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals(sum, success.getStringExtra("sum_money"));
    }

    @Test
    public void job15PaySuccessShowsTheAmountAndOpensTheOrderAndHome() throws Exception {
        // The success screen needs only the order uid and amount extras, so no login or server
        // state is set up.
        PaySuccessActivity success = start(PaySuccessActivity.class, new Intent().putExtra("order_uid", "301").putExtra("sum_money", "59.00"));
        View root = success.getWindow().getDecorView();
        assertEquals("付款金额：￥59.00元", text(root, R.id.pay_money, 0));
        // The order button passes the same uid on; the home button opens MainActivity.
        tap(root, R.id.pay_success_order, 0);
        assertEquals("301", shadowOf(success).getNextStartedActivity().getStringExtra("order_uid"));
        tap(root, R.id.pay_success_back_home, 0);
        assertEquals(MainActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
    }
}
