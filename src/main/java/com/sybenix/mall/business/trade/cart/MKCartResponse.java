/*
 * Cart response whose getData narrows the base response's data to MKCart.
 */
package com.sybenix.mall.business.trade.cart;

import com.sybenix.mall.business.base.MKBaseResponse;

public class MKCartResponse extends MKBaseResponse {

    private MKCart data;

    @Override
    public MKCart getData() {
        return data;
    }
}
