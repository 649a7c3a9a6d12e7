/*
 * Response body for adding an order: getData narrows the base response's data to OrderData, which
 * nests OrderInfo carrying the new order's id. No setters exist, so the fields are only read here.
 */
package com.sybenix.mall.business.order.add;

import com.sybenix.mall.business.base.MKBaseResponse;

import java.io.Serializable;

public class MKAddOrderResponse extends MKBaseResponse {

    private OrderData data;

    @Override
    public OrderData getData() {
        return data;
    }

    public static class OrderData implements Serializable {
        private OrderInfo order_info;

        public OrderInfo getOrder_info() {
            return order_info;
        }
    }

    public static class OrderInfo implements Serializable {
        private String order_id;

        public String getOrder_id() {
            return order_id;
        }
    }
}
