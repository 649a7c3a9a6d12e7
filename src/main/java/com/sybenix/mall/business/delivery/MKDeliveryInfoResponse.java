/*
 * Typed reply for the delivery info request, in which the base response carries the code the
 * caller checks and the payload holds the array of delivery records under delivery_info_list.
 */
package com.sybenix.mall.business.delivery;

import com.sybenix.mall.business.base.MKBaseResponse;
import com.sybenix.mall.business.order.get.MKOrder;

import java.io.Serializable;

public class MKDeliveryInfoResponse extends MKBaseResponse {

    private DeliveryData data;


    /**
     * Overrides the base getData with a narrower return type, so callers get DeliveryData without
     * a cast.
     */
    @Override
    public DeliveryData getData() {
        return data;
    }

    public void setData(DeliveryData data) {
        this.data = data;
    }

    public class DeliveryData implements Serializable {
        MKOrder.Delivery_info[] delivery_info_list;

        public MKOrder.Delivery_info[] getDelivery_info_list() {
            return delivery_info_list;
        }

        public void setDelivery_info_list(MKOrder.Delivery_info[] delivery_info_list) {
            this.delivery_info_list = delivery_info_list;
        }
    }
}
