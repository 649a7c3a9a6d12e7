/*
 * Response wrapper for an item-list query; its data is an MKItemList holding an array of
 * GoodsModel and a total count.
 */
package com.sybenix.mall.business.item.get;

import com.sybenix.mall.Model.GoodsModel;
import com.sybenix.mall.business.base.MKBaseResponse;

import java.io.Serializable;

/**
 * 查询商品列表response
 */
public class MKItemListResponse extends MKBaseResponse {
    private MKItemList data;

    @Override
    public MKItemList getData() {
        return data;
    }

    public void setData(MKItemList data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so each instance is tied to an enclosing MKItemListResponse object
     * and cannot be created without one.
     */
    public class MKItemList implements Serializable {
        private GoodsModel[] goods_list;
        private int total_count;

        /**
         * The accessors named item_list read and write the goods_list field.
         */
        public GoodsModel[] getItem_list() {
            return goods_list;
        }

        public void setItem_list(GoodsModel[] item_list) {
            this.goods_list = item_list;
        }

        /**
         * total_count is stored as given and is not derived from the length of the goods array.
         */
        public int getTotal_count() {
            return total_count;
        }

        public void setTotal_count(int total_count) {
            this.total_count = total_count;
        }
    }
}
