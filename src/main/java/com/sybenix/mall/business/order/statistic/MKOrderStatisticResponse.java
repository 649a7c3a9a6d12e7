/*
 * Typed base response whose data payload is a single MKOrderStatistic, returned by the narrowed
 * getData override.
 */
package com.sybenix.mall.business.order.statistic;

import com.sybenix.mall.business.base.MKBaseResponse;

public class MKOrderStatisticResponse extends MKBaseResponse {
    private MKOrderStatistic data;

    @Override
    public MKOrderStatistic getData() {
        return data;
    }

    public void setData(MKOrderStatistic data) {
        this.data = data;
    }
}
