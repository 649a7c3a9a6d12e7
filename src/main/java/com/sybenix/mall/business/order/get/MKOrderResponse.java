/*
 * Typed base response whose data payload is one MKOrder. MKOrderJson is a separate serializable
 * holder for a single order.
 */
package com.sybenix.mall.business.order.get;

import com.sybenix.mall.business.base.MKBaseResponse;

import java.io.Serializable;

public class MKOrderResponse extends MKBaseResponse{
    private MKOrder data;

    /**
     * Covariant override: callers holding an MKOrderResponse get an MKOrder without a cast.
     */
    @Override
    public MKOrder getData() {
        return data;
    }

    public void setData(MKOrder data) {
        this.data = data;
    }

    public class MKOrderJson implements Serializable {
        private MKOrder order;

        public MKOrder getOrder() {
            return order;
        }

        public void setOrder(MKOrder order) {
            this.order = order;
        }
    }
}
