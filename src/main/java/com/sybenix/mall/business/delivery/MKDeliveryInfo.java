/*
 * Holds one delivery record as a plain serializable bean: an integer type, the company name, a fee
 * stored as a long, and two free-text strings for a code and a detail. Each field is reached only
 * through its getter and setter, which do no checking, so any value, including null strings or a
 * negative fee, is kept exactly as given.
 */
package com.sybenix.mall.business.delivery;

import java.io.Serializable;

public class MKDeliveryInfo implements Serializable {

    private int delivery_type; // 物流类型
    private String delivery_company; // 公司名称
    private long delivery_fee; // 物流费
    private String delivery_code;
    private String delivery_detail;

    public int getDelivery_type() {
        return delivery_type;
    }

    public void setDelivery_type(int delivery_type) {
        this.delivery_type = delivery_type;
    }

    public String getDelivery_company() {
        return delivery_company;
    }

    public void setDelivery_company(String delivery_company) {
        this.delivery_company = delivery_company;
    }

    public long getDelivery_fee() {
        return delivery_fee;
    }

    public void setDelivery_fee(long delivery_fee) {
        this.delivery_fee = delivery_fee;
    }

    public String getDelivery_code() {
        return delivery_code;
    }

    public void setDelivery_code(String delivery_code) {
        this.delivery_code = delivery_code;
    }

    public String getDelivery_detail() {
        return delivery_detail;
    }

    public void setDelivery_detail(String delivery_detail) {
        this.delivery_detail = delivery_detail;
    }
}
