/*
 * Calls the shop's cart endpoints through MKNetworkWrap GET requests to list the cart, change an
 * item's quantity, remove an item and request a settlement for chosen items. Each method starts
 * from ApiUtils' common parameters and adds its own. On a reply it parses the JSON into a response
 * model and hands it to onSuccess when the code equals MKResponseCode.SUCCESS, and to onFail
 * otherwise. Transport errors go to onError. Of the four requests, only the settlement request is
 * signed.
 */
package com.sybenix.mall.business.trade;

import com.sybenix.mall.Utils.ApiUtils;
import com.sybenix.mall.Utils.JSONUtil;
import com.sybenix.mall.business.base.MKBaseResponse;
import com.sybenix.mall.business.base.MKBusinessListener;
import com.sybenix.mall.business.base.MKResponseCode;
import com.sybenix.mall.business.trade.cart.MKCartResponse;
import com.sybenix.mall.business.trade.settlement.MKCartOrder;
import com.sybenix.mall.business.trade.settlement.MKSettlementResponse;
import com.sybenix.mall.business.wrap.MKNetworkWrap;
import com.sybenix.mall.foundation.network.MKNetwork;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MKCartCenter {
    /**
     * 购物车列表
     *
     * @param mkBusinessListener
     */
    public static void getCartList(final MKBusinessListener mkBusinessListener) {
        HashMap<String, String> param = new HashMap<String, String>();
        // The common parameters are copied first, so any key put afterwards with the same name
        // replaces the common value.
        param.putAll(ApiUtils.getCommonParams());
        MKNetworkWrap.getInstance().get("https://shop.example/jk/index.php?app=user&act=getCartList", param, new MKNetwork.NetworkListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The JSONObject is turned back into a string and parsed into the method's model.
                // Comparing with SUCCESS.equals means a null code goes to onFail instead of
                // throwing.
                MKCartResponse cartResponse = MKCartResponse.parseModel(jsonObject.toString(), MKCartResponse.class);
                if (MKResponseCode.SUCCESS.equals(cartResponse.getCode())) {
                    mkBusinessListener.onSuccess(cartResponse);
                } else {
                    // The whole parsed response reaches onFail too, so the caller can inspect its
                    // code.
                    mkBusinessListener.onFail(cartResponse);
                }
            }

            @Override
            public void onError() {
                mkBusinessListener.onError();
            }
        });
    }

    /**
     * 修改购物车商品数量
     *
     * @param spec_id       唯一标识
     * @param number        该项商品购买数量
     * @param listener
     */
    public static void updateCart(String spec_id, int number, final MKBusinessListener listener) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.putAll(ApiUtils.getCommonParams());
        param.put("spec_id", spec_id);
        // The quantity is sent as a decimal string, so number 3 becomes "3".
        param.put("quantity", String.valueOf(number));
        MKNetworkWrap.getInstance().get("https://shop.example/jk/index.php?app=user&act=updateCart", param, new MKNetwork.NetworkListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                MKBaseResponse response = MKBaseResponse.parseModel(jsonObject.toString(), MKBaseResponse.class);
                if (MKResponseCode.SUCCESS.equals(response.getCode())) {
                    listener.onSuccess(response);
                } else {
                    listener.onFail(response);
                }
            }

            @Override
            public void onError() {
                listener.onError();
            }
        });
    }

    /**
     * 移除购物车
     *
     * @param cart_item_uid      购物车唯一标识
     * @param mkBusinessListener
     */
    public static void removeCart(String cart_item_uid, final MKBusinessListener mkBusinessListener) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.putAll(ApiUtils.getCommonParams());
        // The cart item uid travels under the server's key rec_id.
        param.put("rec_id", cart_item_uid);
        MKNetworkWrap.getInstance().get("https://shop.example/jk/index.php?app=user&act=dropCartGoods", param, new MKNetwork.NetworkListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                MKBaseResponse response = MKBaseResponse.parseModel(jsonObject.toString(), MKBaseResponse.class);
                if (MKResponseCode.SUCCESS.equals(response.getCode())) {
                    mkBusinessListener.onSuccess(response);
                } else {
                    mkBusinessListener.onFail(response);
                }
            }

            @Override
            public void onError() {
                mkBusinessListener.onError();
            }
        });
    }

    /**
     * 预下单
     *
     * @param order_item_list
     * @param mkBusinessListener
     */
    public static void getSettlement(List<MKCartOrder> order_item_list, final MKBusinessListener mkBusinessListener) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.putAll(ApiUtils.getCommonParams());
        // The items are serialized to a single JSON string parameter.
        param.put("order_item_list", JSONUtil.objectToJson(order_item_list));
        // getApiSign reads the map as it stands, so it must run after every other parameter is
        // put. A parameter added after this line would not be covered by the signature, and
        // api_sign is not part of its own input.
        param.put("api_sign", ApiUtils.getApiSign(param));
        MKNetworkWrap.getInstance().get("https://shop.example/jk/index.php?app=user&act=getSettlement", param, new MKNetwork.NetworkListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // A settlement reply is parsed into MKSettlementResponse rather than the base
                // model used by updateCart and removeCart.
                MKSettlementResponse settlement = MKSettlementResponse.parseModel(jsonObject.toString(), MKSettlementResponse.class);
                if (MKResponseCode.SUCCESS.equals(settlement.getCode())) {
                    mkBusinessListener.onSuccess(settlement);
                } else {
                    mkBusinessListener.onFail(settlement);
                }
            }

            @Override
            public void onError() {
                mkBusinessListener.onError();
            }
        });
    }


}
