/*
 * Tests the order, order detail, evaluation, express and coupon screens against the per-test
 * server, whose fixture orders 301 to 307 cover each status. Small helpers read texts and
 * visibility by view id, find the choice dialog that shows a given question and press its
 * confirming button, switch the order tabs and pick list rows. Each test therefore reads as a
 * user's taps followed by checks on what the screen and the server show. Several tests also bind
 * adapters directly, with a null or reused row view, to check that recycled rows reset their
 * state.
 */
package com.sybenix.mall;

import static com.sybenix.mall.TestUtil.idle;
import static com.sybenix.mall.TestUtil.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.sybenix.mall.TestUtil.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mockuai.uikit.component.refresh.PullToRefreshListView;
import com.sybenix.mall.Activity.CouponManageActivity;
import com.sybenix.mall.Activity.EvaluationActivity;
import com.sybenix.mall.Activity.ExpressActivity;
import com.sybenix.mall.Activity.MyOrderActivity;
import com.sybenix.mall.Activity.OrderDetailActivity;
import com.sybenix.mall.Adapter.CouponAdapter;
import com.sybenix.mall.Adapter.ItemCommentAdapter;
import com.sybenix.mall.Adapter.StickyListAdapter;
import com.sybenix.mall.Fragment.OrderListFragment;
import com.sybenix.mall.Model.CommentModel;
import com.sybenix.mall.Model.OrderGoodsModel;
import com.sybenix.mall.Model.OrderParamtersModel;
import com.sybenix.mall.business.item.MKItemCenter;
import com.sybenix.mall.business.order.MKOrderCenter;
import com.sybenix.mall.business.order.get.MKOrder;
import com.sybenix.mall.business.order.get.MKOrderResponse;
import com.sybenix.mall.business.trade.MKCartCenter;
import com.sybenix.mall.business.trade.cart.MKCartResponse;
import com.sybenix.mall.business.user.coupon.MKCoupon;
import com.sybenix.mall.custom.TitleBar;
import com.sybenix.mall.custom.indicator.ScrollIndicatorView;
import com.sybenix.mall.foundation.storage.MKStorage;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Jobs 24-28 (orders, order detail, evaluation, express, coupons) and the status rules. */
public class OrderJobsTest extends MallTestBase {

    /**
     * Builds a view intent for a path under the same host the navigation tests resolve.
     */
    private static Intent link(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("http://mall.example/" + url));
    }

    /**
     * Joins the texts of the given views with single spaces, in argument order; each id must name
     * a TextView under v or the cast fails.
     */
    private static String text(View v, int... ids) {
        StringBuilder b = new StringBuilder();
        for (int id : ids) {
            b.append(b.length() == 0 ? "" : " ").append(((TextView) v.findViewById(id)).getText());
        }
        return b.toString();
    }

    /** The texts of the row that holds {@code id}, label first. */
    private static String line(View v, int id) {
        // Assumes the row's first two children are TextViews, label then value, and joins them
        // with no separator.
        ViewGroup row = (ViewGroup) v.findViewById(id).getParent();
        return ((TextView) row.getChildAt(0)).getText() + "" + ((TextView) row.getChildAt(1)).getText();
    }

    private static void click(View v, int id) {
        v.findViewById(id).performClick();
    }

    private static boolean vis(View v, int id) {
        // Only VISIBLE counts, so both INVISIBLE and GONE read as hidden.
        return v.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The showing dialog_choose dialog that asks {@code question}, or null. */
    private static Dialog asking(String question) {
        // Looks through every dialog shown so far and keeps those still showing that have the
        // choice label with exactly this question; the first match wins.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.pay_type_label) != null
                && question.equals(text(d.getWindow().getDecorView(), R.id.pay_type_label))).findFirst().orElse(null);
    }

    private static void confirm(String question) {
        // method_two is the confirming choice; with no such dialog, asking returns null and this
        // throws.
        asking(question).findViewById(R.id.method_two).performClick();
    }

    private static OrderListFragment tab(MyOrderActivity a, int tab) {
        ((ScrollIndicatorView) a.findViewById(R.id.order_moretab_indicator)).getItemView(tab).performClick();
        // Lets the tab switch run before checking that the pager moved to the same index.
        idle();
        assertEquals(tab, ((ViewPager) a.findViewById(R.id.order_moretab_viewPager)).getCurrentItem());
        // Pager fragments are looked up under the tag FragmentPagerAdapter gives them, built from
        // the pager id and the position.
        return (OrderListFragment) a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.order_moretab_viewPager + ":" + tab);
    }

    private static PullToRefreshListView list(OrderListFragment f) {
        return f.getView().findViewById(R.id.list);
    }

    /** The i-th order row on screen (the refresh label is row 0). */
    private static View row(OrderListFragment f, int i) {
        // Idles first so the list has laid out its rows; child 0 is the pull-to-refresh label,
        // hence i + 1.
        idle();
        return list(f).getRefreshableView().getChildAt(i + 1);
    }

    @Test
    public void myOrdersTabsPagingAndActions() throws Exception {
        login();
        OrderParamtersModel o = new OrderParamtersModel();
        o.setStore_id("1");
        o.setType("2");
        o.setConsignee_uid("201");
        o.setPayment_id("10001");
        o.setSpec_id("101001");
        o.setQuantity("1");
        // Eight direct orders of type 2 are placed from the same parameter object; with the seven
        // fixture orders and the cart order below, the server then holds 7 + 8 + 1 = 16.
        for (int i = 0; i < 8; i++) {
            ok(l -> MKOrderCenter.addOrder(o, l));
        }
        // Adding one goods gives the first cart group a third rec_id to order together with the
        // two fixed ones.
        ok(l -> MKItemCenter.addCart("100201", 1, l));
        MKCartResponse cart = (MKCartResponse) ok(MKCartCenter::getCartList).object;
        o.setType("1");
        // Type 1 makes this a cart order over three rec_ids, which becomes the newest order, with
        // three goods.
        o.setRec_id("11,12," + cart.getData().getCart_list()[0].getGoods()[2].getRec_id());
        ok(l -> MKOrderCenter.addOrder(o, l));
        // The link's order_type query opens the screen on tab 1.
        MyOrderActivity a = start(MyOrderActivity.class, link("my_order.html?order_type=1"));
        assertEquals(1, ((ViewPager) a.findViewById(R.id.order_moretab_viewPager)).getCurrentItem());

        // all: 16 orders, 15 a page; the newest has three goods, two shown until expanded
        OrderListFragment all = tab(a, 0);
        // A page holds 15 orders, so the first load stops one short of all 16.
        waitFor(() -> all.mList.size() == 15);
        View first = row(all, 0);
        assertEquals("待付款 共 3 件商品 包邮 ￥546.00", text(first, R.id.pay_status, R.id.good_num, R.id.delivery_value, R.id.total_money_value));
        ListView goods = first.findViewById(R.id.list);
        // Only two goods rows show: the second carries the expand control, and the third stays
        // hidden until that control is clicked.
        assertEquals("查看全部3件商品", text(goods.getChildAt(1), R.id.tv_goods_expand));
        assertFalse(vis(goods.getChildAt(2), R.id.rl_good_detail));
        click(goods.getChildAt(1), R.id.rl_goods_expand);
        idle();
        assertTrue(vis(goods.getChildAt(2), R.id.rl_good_detail));
        // Loading the next page adds the sixteenth order; loading again finds none and shows the
        // no-more-data toast.
        list(all).refresh(false);
        waitFor(() -> all.mList.size() == 16);
        list(all).refresh(false);
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());

        OrderListFragment unpaid = tab(a, 1);
        // Unpaid holds the eight direct orders, the cart order and fixture order 301, 10 in all;
        // cancelling the first leaves 9.
        waitFor(() -> unpaid.mList.size() == 10);
        click(row(unpaid, 0), R.id.btn_center);
        confirm("确定取消吗？");
        waitFor(() -> unpaid.mList.size() == 9);

        OrderListFragment shipped = tab(a, 3);
        // Only order 303 is shipped, so confirming its receipt empties the tab and brings up the
        // empty view.
        waitFor(() -> shipped.mList.size() == 1);
        click(row(shipped, 0), R.id.btn_right);
        confirm("确认收货吗？");
        waitFor(() -> vis(shipped.getView(), R.id.null_order_list));

        // the received tab reloads on the switch and offers to evaluate 303
        OrderListFragment received = tab(a, 4);
        // 303 now joins the two received fixture orders, 304 and 305, giving 3.
        waitFor(() -> received.mList.size() == 3);
        click(row(received, 0), R.id.btn_right);
        Intent ev = shadowOf(a).getNextStartedActivity();
        // The first row's right button starts evaluation with the order id as an extra.
        assertEquals(EvaluationActivity.class.getName() + " 303", ev.getComponent().getClassName() + " " + ev.getStringExtra("order_uid"));
    }

    @Test
    public void orderDetailAndConfirmReceiptShowsTheNewStatus() throws Exception {
        login();
        // Waiting for the status text ensures the order has loaded before the other fields are
        // read.
        OrderDetailActivity d = start(OrderDetailActivity.class, link("order_detail.html?order_uid=303"));
        View v = d.getWindow().getDecorView();
        waitFor(() -> "待收货".equals(text(v, R.id.status)));
        assertEquals("M20240505303 2024-05-05 10:00:00 包邮 ￥259.00 李四 科技园南区1号",
                text(v, R.id.num, R.id.date, R.id.express, R.id.total, R.id.user, R.id.address_detail));
        // line() reads label and value together, so this also checks the labels that text() skips.
        assertEquals("运费：包邮 实付款：￥259.00", line(v, R.id.express) + " " + line(v, R.id.total));
        ListView goods = d.findViewById(R.id.list);
        idle();
        assertEquals("轻便跑步鞋", text(goods.getChildAt(0), R.id.name));
        goods.getChildAt(0).performClick();
        // Tapping a goods row opens its detail with the goods id in the item_uid extra.
        assertEquals("1005", shadowOf(d).getNextStartedActivity().getStringExtra("item_uid"));

        click(v, R.id.btn_right_detail);
        confirm("确认收货吗？");
        // After confirmation the status is reloaded, the dialog is gone and the right button
        // becomes the evaluate action.
        waitFor(() -> "已完成".equals(text(v, R.id.status)));
        assertNull(asking("确认收货吗？"));
        assertEquals("评价订单", text(v, R.id.btn_right_detail));
    }

    @Test
    public void evaluationSendsEachGoodsOwnRating() throws Exception {
        login();
        // Order 304 is received but not yet evaluated, so its detail offers evaluation.
        OrderDetailActivity d = start(OrderDetailActivity.class, new Intent().putExtra("order_uid", "304"));
        View v = d.getWindow().getDecorView();
        waitFor(() -> "评价订单".equals(text(v, R.id.btn_right_detail)));
        click(v, R.id.btn_right_detail);
        EvaluationActivity e = start(EvaluationActivity.class, shadowOf(d).getNextStartedActivity());
        // The submit action is the title bar's third child; pressed before any row is submitted,
        // it only shows the prompt toast.
        View done = ((TitleBar) e.findViewById(R.id.titlebar)).getChildAt(2);
        done.performClick();
        assertEquals("请填写要提交的评论信息", ShadowToast.getTextOfLatestToast());

        ListView rows = e.findViewById(R.id.evaluation_listview);
        idle();
        View first = rows.getChildAt(0);
        // The first goods is given the bad rating and a comment and then submitted, after which
        // its row shows the comment text.
        click(first, R.id.bad);
        ((EditText) first.findViewById(R.id.edit)).setText("偏小一码");
        click(first, R.id.btn_submit);
        assertEquals("男士纯棉T恤 偏小一码", text(first, R.id.order_product_name, R.id.content));
        // The second goods is submitted with whatever rating its row starts with.
        click(rows.getChildAt(1), R.id.btn_submit);
        // a submitted row recycled for another goods can be rated again
        View recycled = rows.getAdapter().getView(1, first, rows);
        assertTrue(vis(recycled, R.id.btn_submit) && vis(recycled, R.id.edit) && recycled.findViewById(R.id.bad).isClickable());
        // a rated comment row shows one icon per point
        CommentModel rated = new Gson().fromJson("{\"comment\":\"好\",\"evaluation\":\"3\"}", CommentModel.class);
        View comment = new ItemCommentAdapter(e, new CommentModel[]{rated}).getView(0, null, rows);
        assertEquals(3, ((ViewGroup) comment.findViewById(R.id.flow_layout)).getChildCount());
        done.performClick();
        // Submitting finishes the screen once the ratings have been sent.
        waitFor(e::isFinishing);

        // Reading order 304 back from the server checks what was stored for each goods,
        // independent of the screen.
        OrderGoodsModel[] goods = ((MKOrderResponse) ok(l -> MKOrderCenter.getOrder("304", l)).object).getData().getOrder_item_list();
        assertEquals("1 1", goods[0].getEvaluation() + " " + goods[1].getEvaluation());
    }

    @Test
    public void expressByLinkShowsParcelsOrTheEmptyView() throws Exception {
        login();
        ListView sticky = start(ExpressActivity.class, link("express.html?order_uid=303")).findViewById(R.id.sticky_list);
        // Order 303 has a single parcel.
        waitFor(() -> sticky.getAdapter().getCount() == 1);
        idle();
        assertEquals("顺丰速运 SF1000000303", text(sticky.getChildAt(0), R.id.express_name, R.id.express_num));
        // The tracking lines are taken from the real row before the separate adapter below is
        // used, so that adapter's binding cannot touch them.
        ListView lines = sticky.getChildAt(0).findViewById(R.id.list);
        // a second parcel without tracking lines, bound first and then onto the first parcel's row
        MKOrder.Delivery_info parcel = (MKOrder.Delivery_info) sticky.getAdapter().getItem(0);
        MKOrder.Delivery_info bare = new Gson().fromJson("{\"delivery_company\":\"圆通速递\"}", MKOrder.Delivery_info.class);
        // A second adapter over the real parcel and a bare one, apart from the screen's list.
        StickyListAdapter two = new StickyListAdapter(sticky.getContext(), 0, Arrays.asList(parcel, bare));
        two.getView(1, null, sticky);
        // Binding the bare parcel onto a row that held tracking lines must clear that row's line
        // adapter rather than keep the old lines.
        View reused = two.getView(1, two.getView(0, null, sticky), sticky);
        assertNull(((ListView) reused.findViewById(R.id.list)).getAdapter());
        View second = lines.getChildAt(1);
        // Until expanded, only the first tracking line shows its body; the second line's body
        // stays hidden.
        assertEquals("运输中，到达杭州转运中心 展开详情", text(lines.getChildAt(0), R.id.content, R.id.tv_expand));
        assertFalse(vis(second, R.id.rl_logistics));
        click(lines.getChildAt(0), R.id.rl_expand);
        idle();
        assertTrue(vis(second, R.id.rl_logistics));
        assertEquals("已揽收 收起详情", text(second, R.id.content, R.id.tv_expand));
        // The control toggles: once shown, the second line offers to collapse, and clicking it
        // hides the details again.
        click(second, R.id.rl_expand);
        idle();
        assertFalse(vis(second, R.id.rl_logistics));

        // Order 301 has no parcels, so the screen shows the empty view and hides the list.
        View none = start(ExpressActivity.class, new Intent().putExtra("order_uid", "301")).getWindow().getDecorView();
        waitFor(() -> vis(none, R.id.null_express));
        assertFalse(vis(none, R.id.sticky_list));
    }

    @Test
    public void couponsTabsPagingAndTheEmptyView() throws Exception {
        login();
        CouponManageActivity couponScreen = start(CouponManageActivity.class, new Intent());
        View c = couponScreen.getWindow().getDecorView();
        PullToRefreshListView list = c.findViewById(R.id.coupon_list);
        ListView rows = list.getRefreshableView();
        // The adapter count includes the refresh label row, so 1 + 3 means three coupons on the
        // first tab.
        waitFor(() -> rows.getAdapter().getCount() == 1 + 3);
        idle();
        assertEquals("使用编号 : Q2024050101 50.00 使用名称：50元代金券", text(rows.getChildAt(1), R.id.coupon_date, R.id.coupon_value, R.id.coupon_use_scope));
        // All three fit on one page, so loading more only shows the no-more-data toast.
        list.refresh(false);
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        // The centre tab holds two coupons.
        click(c, R.id.coupon_center);
        waitFor(() -> rows.getAdapter().getCount() == 1 + 2);
        idle();
        assertEquals("使用编号 : Q2024040101", text(rows.getChildAt(1), R.id.coupon_date));
        // a coupon without goods shows the label alone
        MKCoupon bare = new Gson().fromJson("{\"order_sn\":\"Q1\",\"total_price\":\"5.00\",\"order_item_list\":[]}", MKCoupon.class);
        // With an empty goods list the scope text is only the label.
        View scope = new CouponAdapter(couponScreen, Arrays.asList(bare), 2).getView(0, null, rows);
        assertEquals("使用名称：", text(scope, R.id.coupon_use_scope));

        // a session the server no longer knows gets no coupons: the empty view
        MKStorage.setStringValue("access_token", "expired");
        click(c, R.id.coupon_left);
        waitFor(() -> vis(c, R.id.coupon_null_layout));
        assertFalse(vis(c, R.id.coupon_layout));
    }

    private static String buttons(View v, int... ids) {
        StringBuilder b = new StringBuilder();
        for (int id : ids) {
            // Only visible buttons are added, each behind a space, so the trimmed result lists
            // their texts in id order, or is empty when none show.
            b.append(vis(v, id) ? " " + text(v, id) : "");
        }
        return b.toString().trim();
    }

    @Test
    public void detailRefundIsConfirmedFirst() throws Exception {
        login();
        View detail = start(OrderDetailActivity.class, new Intent().putExtra("order_uid", "302")).getWindow().getDecorView();
        // Order 302 is paid but not shipped, and its centre button starts a refund.
        waitFor(() -> vis(detail, R.id.btn_center_detail));
        click(detail, R.id.btn_center_detail);
        assertNotNull(asking("确定要申请退款吗？"));
        // While the question is still open the server still reports status 20, so nothing is sent
        // before confirmation.
        assertEquals("20", ((MKOrderResponse) ok(l -> MKOrderCenter.getOrder("302", l)).object).getData().getOrder_status());
        confirm("确定要申请退款吗？");
        waitFor(() -> "退款中".equals(text(detail, R.id.status)));
    }

    @Test
    public void statusDecidesTheButtonsAndRefundAndCallWork() throws Exception {
        // orders 301..307: 10, 20, 30, 40 not evaluated, 40 evaluated, 50, 60
        String[] expected = {"取消订单 立即支付", "申请退款 联系客服", "确认收货", "申请退款 评价订单", "申请退款", "联系客服", "联系客服"};
        login();
        MyOrderActivity a = start(MyOrderActivity.class, new Intent().putExtra("order_type", "0"));
        OrderListFragment all = tab(a, 0);
        waitFor(() -> all.mList.size() == 7);
        for (int i = 0; i < 7; i++) {
            // The row is bound fresh with no view to reuse, apart from the on-screen list.
            View r = all.adapter.getView(i, null, list(all).getRefreshableView());
            assertEquals(expected[i], buttons(r, R.id.btn_left, R.id.btn_center, R.id.btn_right));
            // The detail screen for the same order must show the same buttons, and the same status
            // text, as its list row.
            View v = start(OrderDetailActivity.class, new Intent().putExtra("order_uid", String.valueOf(301 + i))).getWindow().getDecorView();
            // An empty order number means the detail has not loaded yet.
            waitFor(() -> !text(v, R.id.num).isEmpty());
            assertEquals(expected[i], buttons(v, R.id.btn_left_detail, R.id.btn_center_detail, R.id.btn_right_detail));
            assertEquals(text(r, R.id.pay_status), text(v, R.id.status));
        }
        // Refunding order 302 from its list row changes that row's status once the server answers.
        click(row(all, 1), R.id.btn_center);
        confirm("确定申请退款吗？");
        waitFor(() -> "退款中".equals(text(row(all, 1), R.id.pay_status)));
        // Contacting service asks first and then opens the dialler with the service number.
        click(row(all, 1), R.id.btn_right);
        confirm("确定联系客服吗？");
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:4000000000", dial.getAction() + " " + dial.getDataString());
        View detail = start(OrderDetailActivity.class, new Intent().putExtra("order_uid", "307")).getWindow().getDecorView();
        waitFor(() -> vis(detail, R.id.btn_right_detail));
        // The detail screen asks the same question before dialling.
        click(detail, R.id.btn_right_detail);
        confirm("确定联系客服吗？");
    }
}
