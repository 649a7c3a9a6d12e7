/*
 * Response entity for a coupon list: getData narrows the base data to MKCouponList, which carries
 * an MKCoupon array and a total count kept as a string.
 */
package com.sybenix.mall.business.user.coupon;

import com.sybenix.mall.business.base.MKBaseResponse;

import java.io.Serializable;

/**
 * 优惠券列表实体
 */
public class MKCouponResponse extends MKBaseResponse {

    private MKCouponList data;

    @Override
    public MKCouponList getData() {
        return data;
    }

    public void setData(MKCouponList data) {
        this.data = data;
    }

    public class MKCouponList implements Serializable {

        /**
         * The gather_coupon_list getter and setter below read and write this order_list field, so
         * both names refer to the same array.
         */
        private MKCoupon[] order_list;
        private String total_count;
        public MKCoupon[] getGather_coupon_list() {
            return order_list;
        }
        public void setGather_coupon_list(MKCoupon[] gather_coupon_list) {
            this.order_list = gather_coupon_list;
        }
        public String getTotal_count() {
            return total_count;
        }
        public void setTotal_count(String total_count) {
            this.total_count = total_count;
        }
    }
}
