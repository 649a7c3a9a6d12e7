/*
 * Response wrapper for fetching a single item; getData is narrowed to return a GoodsDetailModel
 * rather than an MKItem.
 */
package com.sybenix.mall.business.item.get;

import com.sybenix.mall.Model.GoodsDetailModel;
import com.sybenix.mall.business.base.MKBaseResponse;

/**
 * 获取商品Response
 */

public class MKItemResponse extends MKBaseResponse {
    private GoodsDetailModel data;

    @Override
    public GoodsDetailModel getData() {
        return data;
    }

    public void setData(GoodsDetailModel data) {
        this.data = data;
    }
}
