/*
 * Cart payload: an array of per-store MKCartItem groups, returned as stored.
 */
package com.sybenix.mall.business.trade.cart;

import java.io.Serializable;

public class MKCart implements Serializable {

    private MKCartItem[] cart_list;

    public MKCartItem[] getCart_list() {
        return cart_list;
    }
}
