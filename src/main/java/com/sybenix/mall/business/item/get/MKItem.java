/*
 * Serializable item model in which each server field has a plain getter and setter that does no
 * validation and no copying, so values are stored and read back exactly as given. Alongside the
 * item data it keeps four boolean flags, all false at construction, that track edit mode and
 * selection for the collection and browsing-history lists. These flags are ordinary non-transient
 * fields, so they are written out with the rest of the object when it is serialized.
 */
package com.sybenix.mall.business.item.get;

import java.io.Serializable;

/**
 * 商品Item，包含商品的基本信息
 */

public class MKItem implements Serializable {
    //商品id
    private String item_uid;

    //商品名称
    private String item_name;

    // 卖家id
    private long seller_id;

    //商品分类id
    private long category_id;

    //商品类型
    private int item_type;

    //商品icon url
    private String icon_url;

    //商品描述 url
    private String desc_url;

    //发货方式
    private String delivery_type;

    //门市价
    private long market_price;

    //无线价
    private long wireless_price;

    //起售时间
    private String sale_begin;

    //结束时间
    private String sale_end;

    //单次最小售卖数量
    private long sale_min_num;

    //单次最大售卖数量
    private long sale_max_num;

    //商品在售状态
    private int status;

    //商品图片
    private MKItemImage[] item_image_list;

    //促销价
    private long promotion_price;

    //商品sku体系
    private MKItemSku[] item_sku_list;

    //商品sku描述所使用的属性和属性值
    private MKItemSkuProperty[] sku_property_list;

    //商品属性列表
    private MKItemProperty[] item_property_list;

    //商品业务属性列表
    private MKItemBizProperty[] biz_property_list;

    //商品品牌信息
    private MKItemBrand item_brand;

    /**
     * 是否允许处于编辑状态
     */
    private boolean isCollectionAllowEdit = false;//收藏编辑状态
    /**
     * Stays false until setCollectionSelect is called; nothing here ties it to
     * isCollectionAllowEdit, so a caller leaving edit mode must clear it itself.
     */
    private boolean isCollectionSelect = false;//用户选择该项

    /**
     * Independent of the collection flags, so the same item can be in edit mode in one list and
     * not in the other.
     */
    private boolean isHistoryAllowEdit = false;//最近浏览编辑状态
    /**
     * Selection mark for the browsing-history list, paired with isHistoryAllowEdit the way
     * isCollectionSelect pairs with isCollectionAllowEdit; defaults to false.
     */
    private boolean isHistorySelect = false;

    /**
     * item_uid is a String and is null until set, while seller_id and category_id are primitive
     * longs.
     */
    public String getItem_uid() {
        return item_uid;
    }

    public void setItem_uid(String item_uid) {
        this.item_uid = item_uid;
    }

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    /**
     * A primitive id reads 0 until a value is set, so 0 cannot be told apart from an unset seller.
     */
    public long getSeller_id() {
        return seller_id;
    }

    public void setSeller_id(long seller_id) {
        this.seller_id = seller_id;
    }

    public long getCategory_id() {
        return category_id;
    }

    public void setCategory_id(long category_id) {
        this.category_id = category_id;
    }

    public int getItem_type() {
        return item_type;
    }

    public void setItem_type(int item_type) {
        this.item_type = item_type;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getDesc_url() {
        return desc_url;
    }

    public void setDesc_url(String desc_url) {
        this.desc_url = desc_url;
    }

    public String getDelivery_type() {
        return delivery_type;
    }

    public void setDelivery_type(String delivery_type) {
        this.delivery_type = delivery_type;
    }

    /**
     * Prices are kept as long and returned without conversion; any unit handling or formatting is
     * left to the caller.
     */
    public long getMarket_price() {
        return market_price;
    }

    public void setMarket_price(long market_price) {
        this.market_price = market_price;
    }

    public long getWireless_price() {
        return wireless_price;
    }

    public void setWireless_price(long wireless_price) {
        this.wireless_price = wireless_price;
    }

    /**
     * The sale window bounds are raw strings; nothing here parses them or checks that the begin
     * value comes before the end value.
     */
    public String getSale_begin() {
        return sale_begin;
    }

    public void setSale_begin(String sale_begin) {
        this.sale_begin = sale_begin;
    }

    public String getSale_end() {
        return sale_end;
    }

    public void setSale_end(String sale_end) {
        this.sale_end = sale_end;
    }

    /**
     * The setters for the minimum and maximum quantity do not check that min is at most max or
     * that either value is positive.
     */
    public long getSale_min_num() {
        return sale_min_num;
    }

    public void setSale_min_num(long sale_min_num) {
        this.sale_min_num = sale_min_num;
    }

    public long getSale_max_num() {
        return sale_max_num;
    }

    public void setSale_max_num(long sale_max_num) {
        this.sale_max_num = sale_max_num;
    }

    /**
     * Status is a raw int; this class gives no meaning to any particular value.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns the stored array itself, not a copy, so writing into it changes this item; the
     * result is null if the list was never set.
     */
    public MKItemImage[] getItem_image_list() {
        return item_image_list;
    }

    /**
     * Keeps the caller's array reference, so later changes to that array show up through this
     * item.
     */
    public void setItem_image_list(MKItemImage[] item_image_list) {
        this.item_image_list = item_image_list;
    }

    public long getPromotion_price() {
        return promotion_price;
    }

    public void setPromotion_price(long promotion_price) {
        this.promotion_price = promotion_price;
    }

    /**
     * Each MKItemSku carries its own prices and stock, separate from the item-level price fields
     * above.
     */
    public MKItemSku[] getItem_sku_list() {
        return item_sku_list;
    }

    public void setItem_sku_list(MKItemSku[] item_sku_list) {
        this.item_sku_list = item_sku_list;
    }

    /**
     * Boolean accessors use isX/setX on the name without the field's own "is" prefix, so the field
     * isCollectionAllowEdit pairs with setCollectionAllowEdit.
     */
    public boolean isCollectionAllowEdit() {
        return isCollectionAllowEdit;
    }

    public void setCollectionAllowEdit(boolean collectionAllowEdit) {
        isCollectionAllowEdit = collectionAllowEdit;
    }

    /**
     * Item-level list of the sku properties and values used to describe its skus; each MKItemSku
     * also holds its own sku_property_list.
     */
    public MKItemSkuProperty[] getSku_property_list() {
        return sku_property_list;
    }

    public void setSku_property_list(MKItemSkuProperty[] sku_property_list) {
        this.sku_property_list = sku_property_list;
    }

    public MKItemProperty[] getItem_property_list() {
        return item_property_list;
    }

    public void setItem_property_list(MKItemProperty[] item_property_list) {
        this.item_property_list = item_property_list;
    }

    public MKItemBizProperty[] getBiz_property_list() {
        return biz_property_list;
    }

    public void setBiz_property_list(MKItemBizProperty[] biz_property_list) {
        this.biz_property_list = biz_property_list;
    }

    public MKItemBrand getItem_brand() {
        return item_brand;
    }

    public void setItem_brand(MKItemBrand item_brand) {
        this.item_brand = item_brand;
    }

    public boolean isCollectionSelect() {
        return isCollectionSelect;
    }

    public void setCollectionSelect(boolean collectionSelect) {
        isCollectionSelect = collectionSelect;
    }

    public boolean isHistoryAllowEdit() {
        return isHistoryAllowEdit;
    }

    public void setHistoryAllowEdit(boolean historyAllowEdit) {
        isHistoryAllowEdit = historyAllowEdit;
    }

    public boolean isHistorySelect() {
        return isHistorySelect;
    }

    public void setHistorySelect(boolean historySelect) {
        isHistorySelect = historySelect;
    }
}
