/*
 * Serializable model of one sku of an item: its ids and codes, its own prices, its stock and sold
 * counts, and the property values that describe it. Each field has a plain getter and setter with
 * no checks, so values are stored exactly as given.
 */
package com.sybenix.mall.business.item.get;

import java.io.Serializable;

/**
 * 商品规格数据，包含用来描述一个sku的属性和属性值列表
 */

public class MKItemSku implements Serializable {
    //商品spu uid
    private String item_uid;

    //sku编号
    private String sku_uid;

    //SKU外部编号
    private String sku_code;

    //商品条形码
    private String bar_code;

    //商品货号
    private String material_code;

    //门市价
    private long market_price;

    //促销价
    private long promotion_price;

    //无线价
    private long wireless_price;

    //库存数量
    private int stock_num;

    //已售出数量
    private int sold_num;

    //规格列表
    private MKItemSkuProperty[] sku_property_list;

    public String getSku_uid() {
        return sku_uid;
    }

    public void setSku_uid(String sku_uid) {
        this.sku_uid = sku_uid;
    }

    public String getSku_code() {
        return sku_code;
    }

    public void setSku_code(String sku_code) {
        this.sku_code = sku_code;
    }

    /**
     * Links this sku back to its item's uid; nothing here checks that the two actually match.
     */
    public String getItem_uid() {
        return item_uid;
    }

    public void setItem_uid(String item_uid) {
        this.item_uid = item_uid;
    }

    public String getBar_code() {
        return bar_code;
    }

    public void setBar_code(String bar_code) {
        this.bar_code = bar_code;
    }

    public String getMaterial_code() {
        return material_code;
    }

    public void setMaterial_code(String material_code) {
        this.material_code = material_code;
    }

    /**
     * Sku prices are separate from the item-level prices in MKItem and are stored as long without
     * conversion.
     */
    public long getMarket_price() {
        return market_price;
    }

    public void setMarket_price(long market_price) {
        this.market_price = market_price;
    }

    public long getPromotion_price() {
        return promotion_price;
    }

    public void setPromotion_price(long promotion_price) {
        this.promotion_price = promotion_price;
    }

    public long getWireless_price() {
        return wireless_price;
    }

    public void setWireless_price(long wireless_price) {
        this.wireless_price = wireless_price;
    }

    /**
     * The counts are int and unchecked, and nothing keeps stock_num or sold_num non-negative.
     */
    public int getStock_num() {
        return stock_num;
    }

    public void setStock_num(int stock_num) {
        this.stock_num = stock_num;
    }

    public int getSold_num() {
        return sold_num;
    }

    public void setSold_num(int sold_num) {
        this.sold_num = sold_num;
    }

    /**
     * Returns the stored array reference itself, so edits made through it change this sku; the
     * result is null when the list was never set.
     */
    public MKItemSkuProperty[] getSku_property_list() {
        return sku_property_list;
    }

    public void setSku_property_list(MKItemSkuProperty[] sku_property_list) {
        this.sku_property_list = sku_property_list;
    }
}
