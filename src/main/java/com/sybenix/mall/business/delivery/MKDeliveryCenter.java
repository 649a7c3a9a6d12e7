/*
 * Fetches the delivery records of one order by building the common API parameters plus the order
 * id, signing them, sending a GET through the shared network wrapper, and passing the parsed
 * MKDeliveryInfoResponse to the caller's listener.
 */
package com.sybenix.mall.business.delivery;

import android.text.TextUtils;

import com.sybenix.mall.Utils.ApiUtils;
import com.sybenix.mall.business.base.MKBusinessListener;
import com.sybenix.mall.business.base.MKResponseCode;
import com.sybenix.mall.business.wrap.MKNetworkWrap;
import com.sybenix.mall.foundation.network.MKNetwork;

import java.util.HashMap;

import org.json.JSONObject;

public class MKDeliveryCenter {


    /**
     * 获取物流信息
     *
     * @param mkBusinessListener
     */
    public static void getDeliveryInfo(String order_uid, final MKBusinessListener mkBusinessListener) {
        // An empty or null order id, or no listener, returns without a request or any callback.
        if (!TextUtils.isEmpty(order_uid) && mkBusinessListener != null) {
            HashMap<String, String> params = new HashMap<>();
            params.putAll(ApiUtils.getCommonParams());
            params.put("order_uid", order_uid);
            // The sign is computed over the map as filled here, so a parameter added after this
            // line is not passed to getApiSign.
            params.put("api_sign",ApiUtils.getApiSign(params));
            MKNetworkWrap.getInstance().get("http://shop.example/jk/index.php?app=user&act=getDeliveryInfo", params, new MKNetwork.NetworkListener() {
                @Override
                public void onSuccess(JSONObject response) {
                    MKDeliveryInfoResponse mkResponse = MKDeliveryInfoResponse.parseModel(response.toString(), MKDeliveryInfoResponse.class);
                    // Putting the constant first means a reply with no code goes to onFail instead
                    // of throwing.
                    if (MKResponseCode.SUCCESS.equals(mkResponse.getCode())) {
                        mkBusinessListener.onSuccess(mkResponse);
                    } else {
                        mkBusinessListener.onFail(mkResponse);
                    }
                }

                @Override
                public void onError() {
                    mkBusinessListener.onError();
                }
            });
        }
    }
}
