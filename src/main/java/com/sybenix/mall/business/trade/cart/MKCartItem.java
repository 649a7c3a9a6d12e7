/*
 * One store's group of cart goods with a total price string. Unlike the other fields, the total
 * has a setter, so code outside can overwrite it.
 */
package com.sybenix.mall.business.trade.cart;

import com.sybenix.mall.Model.MKCartGoodsModel;

import java.io.Serializable;

public class MKCartItem implements Serializable {

    private String store_name;
    private MKCartGoodsModel[] goods;
    private String total_Price;

    public String getStore_name() {
        return store_name;
    }

    public MKCartGoodsModel[] getGoods() {
        return goods;
    }

    public String getTotal_Price() {
        return total_Price;
    }

    public void setTotal_Price(String total_Price) {
        this.total_Price = total_Price;
    }
}
