/*
 * Static entry points for order operations against the mall server. Each method checks its
 * arguments and returns silently, with no callback, when they fail. Otherwise it builds a map that
 * starts from ApiUtils.getCommonParams and adds method-specific keys, then sends it with
 * MKNetworkWrap as a GET or a POST. In the network callback it parses the JSON into a response
 * class. A code equal to MKResponseCode.SUCCESS goes to listener.onSuccess, any other code goes to
 * onFail, and a transport failure goes to onError with no response. No state is kept between
 * calls.
 */
package com.sybenix.mall.business.order;

import android.text.TextUtils;

import com.sybenix.mall.Model.OrderParamtersModel;
import com.sybenix.mall.Utils.ApiUtils;
import com.sybenix.mall.Utils.L;
import com.sybenix.mall.business.base.MKBaseResponse;
import com.sybenix.mall.business.base.MKBusinessListener;
import com.sybenix.mall.business.base.MKResponseCode;
import com.sybenix.mall.business.order.add.MKAddOrderResponse;
import com.sybenix.mall.business.order.get.MKOrderResponse;
import com.sybenix.mall.business.order.list.MKOrderListResponse;
import com.sybenix.mall.business.order.pay.MKPaymentResponse;
import com.sybenix.mall.business.order.statistic.MKOrderStatisticResponse;
import com.sybenix.mall.business.wrap.MKNetworkWrap;
import com.sybenix.mall.foundation.network.MKNetwork;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 交易中心
 */

public class MKOrderCenter {

    /**
     * 创建交易订单
     *
     * @param order    创建订单传入参数
     * @param listener 回调
     */
    public static void addOrder(OrderParamtersModel order, final MKBusinessListener listener) {
        // Bad input ends the call with no listener callback, so a caller waiting on the listener
        // hears nothing.
        if (order == null || listener == null) {
            return;
        }

        String url = "https://mall.example/jk/index.php?app=user&act=addOrderRecord";
        HashMap<String, String> params = new HashMap<>();
        // The common params go in first, so any later put with the same key replaces the common
        // value.
        params.putAll(ApiUtils.getCommonParams());
        params.put("store_id", order.getStore_id());
        params.put("type", order.getType());
        params.put("consignee_uid", order.getConsignee_uid());
        params.put("payment_id", order.getPayment_id());

        // getType() must be non-null because equals is called on it. Type "2" carries quantity and
        // spec_id, and type "1" carries rec_id. Any other type value is sent with neither key.
        if (order.getType().equals("2")) {
            params.put("quantity", order.getQuantity());
            // The map is already partly filled, but returning here discards it. For example, type
            // "2" with an empty spec_id sends no request and calls no listener method.
            if (TextUtils.isEmpty(order.getSpec_id())) {
                return;
            }
            params.put("spec_id", order.getSpec_id());
        } else if (order.getType().equals("1")) {
            if (TextUtils.isEmpty(order.getRec_id())) {
                return;
            }
            params.put("rec_id", order.getRec_id());
        }
        // POST is used here, as in updatePayment and commentOrder; the other methods send GET.
        MKNetworkWrap.getInstance().post(url, params, new MKNetwork.NetworkListener() {
            @Override
            public void onSuccess(JSONObject response) {
                MKAddOrderResponse orderResponse = MKAddOrderResponse.parseModel(response.toString(), MKAddOrderResponse.class);

                // The call is SUCCESS.equals(code) rather than code.equals(...), so a response
                // with no code is treated as a failure and passed to onFail.
                if (MKResponseCode.SUCCESS.equals(orderResponse.getCode())) {
                    listener.onSuccess(orderResponse);
                } else {
                    listener.onFail(orderResponse);
                }
            }

            @Override
            public void onError() {
                // Transport-level failure: unlike onFail, the listener receives no response
                // object.
                listener.onError();
            }
        });

    }

    /**
     * 获取支付地址
     *
     * @param order_uid 订单编号
     * @param listener  回调
     */
    public static void getPayment(String order_uid, String pay_type, final MKBusinessListener listener) {
        // Only the listener is checked. order_uid is sent as given, and pay_type must be non-null
        // because equals is called on it below.
        if (listener == null) {
            return;
        }
        String url = "https://mall.example/jk/index.php?app=user&act=getPayUrl";
        HashMap<String, String> params = new HashMap<>();
        params.putAll(ApiUtils.getCommonParams());
        params.put("order_id", order_uid);

        // Maps payment ids to the server's type values. "10001" becomes "1" and "10002" becomes
        // "2". Anything else, such as "3", is passed through unchanged.
        if (pay_type.equals("10001")) {
            params.put("type", "1");
        } else if (pay_type.equals("10002")) {
            params.put("type", "2");
        } else {
            params.put("type", pay_type);
        }

        MKNetworkWrap.getInstance().get(url, params, new MKNetwork.NetworkListener() {
            @Override
            public void onSuccess(JSONObject response) {
                // Logs the full response body before it is parsed.
                L.d("response: " + response.toString());

                MKPaymentResponse paymentResponse = MKPaymentResponse.parseModel(response.toString(), MKPaymentResponse.class);
                if (MKResponseCode.SUCCESS.equals(paymentResponse.getCode())) {
                    listener.onSuccess(paymentResponse);
                } else {
                    listener.onFail(paymentResponse);
                }
            }

            @Override
            public void onError() {
                listener.onError();
            }
        });
    }

    /**
     * Changes the payment method of an existing order by posting order_id and payment_id. Neither
     * id is checked for emptiness. The reply is read only for its code, so it is parsed into a
     * plain MKBaseResponse.
     */
    public static void updatePayment(String order_uid, String payment_id, final MKBusinessListener listener) {
        if (listener == null) {
            return;
        }
        String url = "https://mall.example/jk/index.php?app=user&act=updatePayType";
        HashMap<String, String> params = new HashMap<>();
        params.putAll(ApiUtils.getCommonParams());
        params.put("order_id", order_uid);
        params.put("payment_id", payment_id);

        MKNetworkWrap.getInstance().post(url, params, new MKNetwork.NetworkListener() {
            @Override
            public void onSuccess(JSONObject response) {
                L.d("response: " + response.toString());

                MKBaseResponse paymentResponse = MKBaseResponse.parseModel(response.toString(), MKBaseResponse.class);
                if (MKResponseCode.SUCCESS.equals(paymentResponse.getCode())) {
                    listener.onSuccess(paymentResponse);
                } else {
                    listener.onFail(paymentResponse);
                }
            }

            @Override
            public void onError() {
                listener.onError();
            }
        });
    }

    /**
     * 查询订单列表
     *
     * @param order_status 订单状态
     * @param offset       表示第几条开始
     * @param count        表示需要返回的记录数
     * @param listener     回调
     */
    public static void orderList(int order_status, long offset, int count,
                                 final MKBusinessListener listener) {

        // offset must be 0 or more and count at least 1; otherwise nothing is sent and no callback
        // fires.
        if (offset < 0 || count <= 0 || listener == null) {
            return;
        }
        String url = "https://mall.example/jk/index.php?app=user&act=getOrderList";
        HashMap<String, String> params = new HashMap<>();
        params.putAll(ApiUtils.getCommonParams());
        // An order_status of 0 leaves the key out, so no status filter is sent. For example,
        // orderList(0, 20, 10, l) sends only offset=20 and count=10 on top of the common params.
        if (order_status != 0)
            params.put("order_status", String.valueOf(order_status));
        params.put("offset", String.valueOf(offset));
        params.put("count", String.valueOf(count));

        MKNetworkWrap.getInstance().get(url, params, new MKNetwork.NetworkListener() {
            @Override
            public void onSuccess(JSONObject response) {
                MKOrderListResponse orderListResponse = MKOrderListResponse.parseModel(response.toString(), MKOrderListResponse.class);
                if (MKResponseCode.SUCCESS.equals(orderListResponse.getCode())) {
                    listener.onSuccess(orderListResponse);
                } else {
                    listener.onFail(orderListResponse);
                }
            }

            @Override
            public void onError() {
                listener.onError();
            }
        });
    }

    /**
     * 获取订单
     *
     * @param order_uid 订单id
     * @param listener  回调
     */
    public static void getOrder(String order_uid, final MKBusinessListener listener) {
        // TextUtils.isEmpty rejects both a null and an empty order id before any request is made.
        if (TextUtils.isEmpty(order_uid) || listener == null) {
            return;
        }

        String url = "https://mall.example/jk/index.php?app=user&act=getOrderDetail";
        HashMap<String, String> params = new HashMap<>();
        params.putAll(ApiUtils.getCommonParams());
        params.put("order_id", order_uid);
        MKNetworkWrap.getInstance().get(url, params, new MKNetwork.NetworkListener() {
            @Override
            public void onSuccess(JSONObject response) {
                MKOrderResponse orderResponse = MKOrderResponse.parseModel(response.toString(), MKOrderResponse.class);
                if (MKResponseCode.SUCCESS.equals(orderResponse.getCode())) {
                    listener.onSuccess(orderResponse);
                } else {
                    listener.onFail(orderResponse);
                }
            }

            @Override
            public void onError() {
                listener.onError();
            }
        });
    }

    /**
     * 删除订单
     *
     * @param order_uid 订单id
     * @param listener  回调
     */

    public static void deleteOrder(String order_uid, final MKBusinessListener listener) {

        if (TextUtils.isEmpty(order_uid) || listener == null) {
            return;
        }

        // This endpoint uses a path-style query, unlike the app=user&act= form used by most other
        // calls here.
        String url = "https://mall.example/jk/index.php?/trade/order/delete";
        HashMap<String, String> params = new HashMap<>();
        params.putAll(ApiUtils.getCommonParams());
        params.put("order_id", order_uid);
        MKNetworkWrap.getInstance().get(url, params, new MKNetwork.NetworkListener() {
            @Override
            public void onSuccess(JSONObject response) {
                // Only the result code is read from this reply, so the base response class is
                // enough to parse it.
                MKBaseResponse deleteOrderResponse = MKBaseResponse.parseModel(response.toString(), MKBaseResponse.class);
                if (MKResponseCode.SUCCESS.equals(deleteOrderResponse.getCode())) {
                    listener.onSuccess(deleteOrderResponse);
                } else {
                    listener.onFail(deleteOrderResponse);
                }
            }

            @Override
            public void onError() {
                listener.onError();
            }
        });

    }

    /**
     * 订单评论
     *
     * @param order_uid 订单id
     * @param listener  回调
     */

    public static void commentOrder(String order_uid, String msg, final MKBusinessListener listener) {

        // Only the order id is checked; msg is added as the evaluations value without any check.
        if (TextUtils.isEmpty(order_uid) || listener == null) {
            return;
        }

        String url = "https://mall.example/jk/index.php?app=user&act=evaluate";
        HashMap<String, String> params = new HashMap<>();
        params.putAll(ApiUtils.getCommonParams());
        params.put("order_id", order_uid);
        params.put("evaluations", msg);

        MKNetworkWrap.getInstance().post(url, params, new MKNetwork.NetworkListener() {
            @Override
            public void onSuccess(JSONObject response) {
                MKBaseResponse commentResponse = MKBaseResponse.parseModel(response.toString(), MKBaseResponse.class);
                if (MKResponseCode.SUCCESS.equals(commentResponse.getCode())) {
                    listener.onSuccess(commentResponse);
                } else {
                    listener.onFail(commentResponse);
                }
            }

            @Override
            public void onError() {
                listener.onError();
            }
        });

    }

    /**
     * 订单退货申请
     *
     * @param order_uid 订单id
     * @param listener  回调
     */

    public static void refundOrder(String order_uid, final MKBusinessListener listener) {

        if (TextUtils.isEmpty(order_uid) || listener == null) {
            return;
        }

        // Uses the same endpoint as applyRefund, without a reason.
        String url = "https://mall.example/jk/index.php?app=user&act=order_refund";
        HashMap<String, String> params = new HashMap<>();
        params.putAll(ApiUtils.getCommonParams());
        params.put("order_id", order_uid);

        MKNetworkWrap.getInstance().get(url, params, new MKNetwork.NetworkListener() {
            @Override
            public void onSuccess(JSONObject response) {
                MKBaseResponse refundResponse = MKBaseResponse.parseModel(response.toString(), MKBaseResponse.class);
                if (MKResponseCode.SUCCESS.equals(refundResponse.getCode())) {
                    listener.onSuccess(refundResponse);
                } else {
                    listener.onFail(refundResponse);
                }
            }

            @Override
            public void onError() {
                listener.onError();
            }
        });

    }

    /**
     * 取消订单
     *
     * @param listener
     */
    public static void cancelOrder(String order_uid, final MKBusinessListener listener) {

        if (TextUtils.isEmpty(order_uid) || listener == null) {
            return;
        }

        String url = "https://mall.example/jk/index.php?app=user&act=cancel_order";
        HashMap<String, String> params = new HashMap<>();
        params.putAll(ApiUtils.getCommonParams());
        params.put("order_id", order_uid);
        MKNetworkWrap.getInstance().get(url, params, new MKNetwork.NetworkListener() {
            @Override
            public void onSuccess(JSONObject response) {
                MKBaseResponse cancelOrderResponse = MKBaseResponse.parseModel(response.toString(), MKBaseResponse.class);
                if (MKResponseCode.SUCCESS.equals(cancelOrderResponse.getCode())) {
                    listener.onSuccess(cancelOrderResponse);
                } else {
                    listener.onFail(cancelOrderResponse);
                }
            }

            @Override
            public void onError() {
                listener.onError();
            }
        });
    }

    /**
     * 申请退款
     *
     * @param order_uid
     * @param refund_reason
     * @param listener
     */
    public static void applyRefund(String order_uid, String refund_reason, final MKBusinessListener listener) {

        if (TextUtils.isEmpty(order_uid) || listener == null) {
            return;
        }

        String url = "https://mall.example/jk/index.php?app=user&act=order_refund";
        HashMap<String, String> params = new HashMap<>();
        params.putAll(ApiUtils.getCommonParams());
        params.put("order_id", order_uid);
        // refund_reason is added as given without a check, so an empty reason is still sent.
        params.put("refund_reason", refund_reason);
        MKNetworkWrap.getInstance().get(url, params, new MKNetwork.NetworkListener() {
            @Override
            public void onSuccess(JSONObject response) {
                MKBaseResponse applyReturnResponse = MKBaseResponse.parseModel(response.toString(), MKBaseResponse.class);
                if (MKResponseCode.SUCCESS.equals(applyReturnResponse.getCode())) {
                    listener.onSuccess(applyReturnResponse);
                } else {
                    listener.onFail(applyReturnResponse);
                }
            }

            @Override
            public void onError() {
                listener.onError();
            }
        });
    }

    /**
     * 订单收货
     *
     * @param order_uid_list 当前只发送一个订单，因此取第一个数据就可了
     * @param listener       回调
     */
    public static void receiptOrder(final String[] order_uid_list, final MKBusinessListener listener) {

        // A null or empty array is rejected before any request is made.
        if (order_uid_list == null || order_uid_list.length <= 0 || listener == null) {
            return;
        }

        String url = "https://mall.example/jk/index.php?app=user&act=confirm_order";
        HashMap<String, String> params = new HashMap<>();
        params.putAll(ApiUtils.getCommonParams());
        params.put("order_id", order_uid_list[0]);
        MKNetworkWrap.getInstance().get(url, params, new MKNetwork.NetworkListener() {
            @Override
            public void onSuccess(JSONObject response) {
                MKBaseResponse orderResponse = MKBaseResponse.parseModel(response.toString(), MKBaseResponse.class);
                if (MKResponseCode.SUCCESS.equals(orderResponse.getCode())) {
                    listener.onSuccess(orderResponse);
                } else {
                    listener.onFail(orderResponse);
                }
            }

            @Override
            public void onError() {
                listener.onError();
            }
        });
    }

    /**
     * 统计订单各种状态的数量
     *
     * @param listener
     */
    public static void getOrderStatistic(final MKBusinessListener listener) {
        if (listener == null) {
            return;
        }

        String url = "https://mall.example/jk/index.php?/trade/order/statistic/get";
        HashMap<String, String> params = new HashMap<>();
        params.putAll(ApiUtils.getCommonParams());
        // This is the only call here that signs its request. The signature is computed over the
        // map as it stands, holding only the common params, before api_sign itself is added. Any
        // key put after this line would therefore not be covered by the signature.
        params.put("api_sign", ApiUtils.getApiSign(params));

        MKNetworkWrap.getInstance().get(url, params, new MKNetwork.NetworkListener() {
            @Override
            public void onSuccess(JSONObject result) {
                MKOrderStatisticResponse orderStatisticResponse = MKOrderStatisticResponse.parseModel(result.toString(), MKOrderStatisticResponse.class);
                if (MKResponseCode.SUCCESS.equals(orderStatisticResponse.getCode())) {
                    listener.onSuccess(orderStatisticResponse);
                } else {
                    listener.onFail(orderStatisticResponse);
                }
            }

            @Override
            public void onError() {
                listener.onError();
            }
        });
    }
}
