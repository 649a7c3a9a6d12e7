/*
 * Typed base response carrying an order list: an array of MKOrder.OrderItem entries plus a
 * total_count, exposed through a narrowed getData.
 */
package com.sybenix.mall.business.order.list;

import com.sybenix.mall.business.base.MKBaseResponse;
import com.sybenix.mall.business.order.get.MKOrder;

import java.io.Serializable;

public class MKOrderListResponse extends MKBaseResponse {
    private MKOrderList data;

    @Override
    public MKOrderList getData() {
        return data;
    }

    public void setData(MKOrderList data) {
        this.data = data;
    }

    /**
     * A non-static inner Serializable class. total_count is stored on its own and is not derived
     * from order_list.length, so the two values are not checked against each other.
     */
    public class MKOrderList implements Serializable {
        private MKOrder.OrderItem[] order_list;
        private int total_count;

        public MKOrder.OrderItem[] getOrder_list() {
            return order_list;
        }

        public void setOrder_list(MKOrder.OrderItem[] order_list) {
            this.order_list = order_list;
        }

        public int getTotal_count() {
            return total_count;
        }

        public void setTotal_count(int total_count) {
            this.total_count = total_count;
        }
    }

}
