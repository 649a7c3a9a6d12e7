/*
 * One order line of goods id, quantity and price, with the price held as a long. It is set once
 * through the constructor, and no method changes it afterwards.
 */
package com.sybenix.mall.business.trade.settlement;

import java.io.Serializable;

public class MKCartOrder implements Serializable {

    private String goods_id;
    private int quantity;
    private long price;

    public MKCartOrder(String goods_id, int quantity, long price) {
        this.goods_id = goods_id;
        this.quantity = quantity;
        this.price = price;
    }
}
