/*
 * Checks the mall rules the local server applies, each test calling the app's own business classes
 * and reading back what changed. Tests use the base class helpers: call returns a Reply holding a
 * result string and a parsed object, ok is used where success is expected, and login signs in
 * before any call that needs an account. The later calls in each test read back what the earlier
 * ones changed, such as cart lines, order status, addresses or refund data, so their order within
 * a test matters.
 */
package com.sybenix.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sybenix.mall.Model.OrderParamtersModel;
import com.sybenix.mall.Utils.ApiUtils;
import com.sybenix.mall.business.consignee.MKConsignee;
import com.sybenix.mall.business.consignee.MKConsigneeCenter;
import com.sybenix.mall.business.consignee.MKConsigneeListResponse;
import com.sybenix.mall.business.delivery.MKDeliveryCenter;
import com.sybenix.mall.business.delivery.MKDeliveryInfoResponse;
import com.sybenix.mall.business.item.MKItemCenter;
import com.sybenix.mall.business.item.get.MKItemListResponse;
import com.sybenix.mall.business.order.MKOrderCenter;
import com.sybenix.mall.business.order.add.MKAddOrderResponse;
import com.sybenix.mall.business.order.get.MKOrderResponse;
import com.sybenix.mall.business.order.list.MKOrderListResponse;
import com.sybenix.mall.business.trade.MKCartCenter;
import com.sybenix.mall.business.trade.cart.MKCartResponse;
import com.sybenix.mall.business.trade.settlement.MKCartOrder;
import com.sybenix.mall.business.user.MKUserCenter;
import com.sybenix.mall.business.wrap.MKNetworkWrap;
import com.sybenix.mall.foundation.network.MKNetwork;
import com.sybenix.mall.foundation.storage.MKStorage;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;

/** The server replacement's rules, driven through the app's own business classes. */
public class ServerRulesTest extends MallTestBase {

    @Test
    public void wrongPasswordAndMissingOrBadTokenAreRefused() throws Exception {
        // A wrong password yields "fail" and leaves no session, so the cart call below runs with
        // no token at all.
        assertEquals("fail", call(l -> MKUserCenter.login("13800000000", "654321", 0, l)).result);
        assertFalse(MKUserCenter.isLogin());
        Reply noToken = call(MKCartCenter::getCartList);
        // The server keeps two refusal codes apart: 50003 when no token is sent, 50004 when the
        // stored token is unknown.
        assertEquals("50003", noToken.object.getCode());
        MKStorage.setStringValue("access_token", "forged");
        assertEquals("50004", call(MKCartCenter::getCartList).object.getCode());
        login();
        assertTrue(MKUserCenter.isLogin());
        ok(MKCartCenter::getCartList);
    }

    @Test
    public void cartQuantitiesStayWithinStock() throws Exception {
        login();
        // Adding 6 is refused and 5 accepted, yet one more (5 in cart plus 1 is 6) is refused, so
        // the stock check counts what the cart already holds.
        assertEquals("fail", call(l -> MKItemCenter.addCart("100102", 6, l)).result);
        ok(l -> MKItemCenter.addCart("100102", 5, l));
        assertEquals("fail", call(l -> MKItemCenter.addCart("100102", 1, l)).result);
        assertEquals("fail", call(l -> MKCartCenter.updateCart("100101", 21, l)).result);
        ok(l -> MKCartCenter.updateCart("100101", 20, l));
        MKCartResponse cart = (MKCartResponse) ok(MKCartCenter::getCartList).object;
        assertEquals("20", cart.getData().getCart_list()[0].getGoods()[0].getQuantity());
    }

    @Test
    public void orderFromCartLinesDropsThemAndStatusesMoveOnlyFromTheRightStatus() throws Exception {
        login();
        OrderParamtersModel order = new OrderParamtersModel();
        order.setStore_id("1");
        order.setType("1");
        order.setConsignee_uid("201");
        order.setPayment_id("10001");
        // The rec_id list ends with a comma; the order still gets exactly 2 item lines (checked
        // below), so the empty trailing entry adds none.
        order.setRec_id("11,12,");
        MKAddOrderResponse added = (MKAddOrderResponse) ok(l -> MKOrderCenter.addOrder(order, l)).object;
        String id = added.getData().getOrder_info().getOrder_id();
        MKCartResponse cart = (MKCartResponse) ok(MKCartCenter::getCartList).object;
        assertEquals(1, cart.getData().getCart_list().length);
        assertEquals("13", cart.getData().getCart_list()[0].getGoods()[0].getRec_id());
        MKOrderResponse detail = (MKOrderResponse) ok(l -> MKOrderCenter.getOrder(id, l)).object;
        assertEquals("10", detail.getData().getOrder_status());
        assertEquals(2, detail.getData().getOrder_item_list().length);

        // A new order has status "10", from which receipt and refund are refused; cancel succeeds
        // once and a second cancel is refused.
        assertEquals("fail", call(l -> MKOrderCenter.receiptOrder(new String[]{id}, l)).result);
        assertEquals("fail", call(l -> MKOrderCenter.refundOrder(id, l)).result);
        ok(l -> MKOrderCenter.cancelOrder(id, l));
        assertEquals("fail", call(l -> MKOrderCenter.cancelOrder(id, l)).result);
        // Order 303 already exists before this test; receiving it moves its status to "40".
        ok(l -> MKOrderCenter.receiptOrder(new String[]{"303"}, l));
        detail = (MKOrderResponse) ok(l -> MKOrderCenter.getOrder("303", l)).object;
        assertEquals("40", detail.getData().getOrder_status());
    }

    @Test
    public void refundKeepsItsReasonAndSettlementPricesListedGoods() throws Exception {
        login();
        ok(l -> MKOrderCenter.applyRefund("302", "尺码不合适", l));
        // The detail is fetched raw through MKNetworkWrap with the common params plus order_id, so
        // the refund_reason field can be read from the JSON itself.
        HashMap<String, String> params = ApiUtils.getCommonParams();
        params.put("order_id", "302");
        // A one-element array lets the anonymous listener hand its result out of the callback.
        JSONObject[] detail = new JSONObject[1];
        MKNetworkWrap.getInstance().get("http://mall.example/jk/index.php?app=user&act=getOrderDetail", params, new MKNetwork.NetworkListener() {
            public void onSuccess(JSONObject jsonObject) {
                detail[0] = jsonObject;
            }

            // On error detail stays null and waitFor fails with its timeout.
            public void onError() {
            }
        });
        TestUtil.waitFor(() -> detail[0] != null);
        assertEquals("尺码不合适", detail[0].getJSONObject("data").getString("refund_reason"));

        // Settlement succeeds for goods id "1004" and fails for "9999", which the server does not
        // list.
        ok(l -> MKCartCenter.getSettlement(Arrays.asList(new MKCartOrder("1004", 2, 4900)), l));
        assertEquals("fail", call(l -> MKCartCenter.getSettlement(Arrays.asList(new MKCartOrder("9999", 1, 100)), l)).result);
    }

    @Test
    public void defaultAndDeleteReachEveryGivenAddress() throws Exception {
        login();
        ok(l -> MKConsigneeCenter.setDefaultConsignee("202", l));
        MKConsignee[] list = ((MKConsigneeListResponse) ok(MKConsigneeCenter::getConsigneeList).object).getData().getConsignee_list();
        // Joining id and flag in one string makes a failure show both; after setting 202 as
        // default, the second entry is 202 with is_default "1".
        assertEquals("202 1", list[1].getConsignee_uid() + " " + list[1].getIs_default());
        // An empty id array is refused; the next call deletes both addresses, leaving an empty
        // list.
        assertEquals("fail", call(l -> MKConsigneeCenter.deleteConsignee(new String[0], l)).result);
        ok(l -> MKConsigneeCenter.deleteConsignee(new String[]{"201", "202"}, l));
        assertEquals(0, ((MKConsigneeListResponse) ok(MKConsigneeCenter::getConsigneeList).object).getData().getConsignee_list().length);
    }

    @Test
    public void listsPageUpToTotalCount() throws Exception {
        // No login is needed for items; from offset 0 with count 4 the page holds 4 of the 9
        // items.
        MKItemListResponse first = (MKItemListResponse) ok(l -> MKItemCenter.getItemList(null, null, null, "2", "1", 0, 4, l)).object;
        assertEquals(9, first.getData().getTotal_count());
        assertEquals(4, first.getData().getItem_list().length);
        // From offset 8 only 9 - 8 = 1 item is left; offset 12 lies past the total of 9, so that
        // call fails.
        MKItemListResponse last = (MKItemListResponse) ok(l -> MKItemCenter.getItemList(null, null, null, "2", "1", 8, 4, l)).object;
        assertEquals(1, last.getData().getItem_list().length);
        assertEquals("fail", call(l -> MKItemCenter.getItemList(null, null, null, "2", "1", 12, 4, l)).result);

        login();
        // The order list requested with 30 as its first argument holds exactly one order.
        MKOrderListResponse shipped = (MKOrderListResponse) ok(l -> MKOrderCenter.orderList(30, 0, 10, l)).object;
        assertEquals(1, shipped.getData().getOrder_list().length);
        MKDeliveryInfoResponse delivery = (MKDeliveryInfoResponse) ok(l -> MKDeliveryCenter.getDeliveryInfo("303", l)).object;
        assertEquals(2, delivery.getData().getDelivery_info_list()[0].getDelivery_detail_list().length);
    }
}
