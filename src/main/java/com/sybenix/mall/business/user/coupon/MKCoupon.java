/*
 * Serializable record of an order number, a total price string and an array of CouponItemList
 * entries, each holding only a goods name. Getters return the stored values and the array itself.
 */
package com.sybenix.mall.business.user.coupon;

import java.io.Serializable;

public class MKCoupon implements Serializable {

    private String order_sn;
    private String total_price;
    private CouponItemList[] order_item_list;

    public String getOrder_sn() {
        return order_sn;
    }

    public String getTotal_price() {
        return total_price;
    }

    public CouponItemList[] getOrder_item_list() {
        return order_item_list;
    }

    public static class CouponItemList implements Serializable {
        private String goods_name;

        public String getGoods_name() {
            return goods_name;
        }
    }
}
