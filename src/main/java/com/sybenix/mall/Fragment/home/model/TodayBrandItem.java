package com.sybenix.mall.Fragment.home.model;

/**
 * One entry of today's brands on the home list; discount is kept as sent.
 */
public class TodayBrandItem {

    private String brand_id;
    private String brand_name;
    private String brand_recommend;
    private String discount;

    public String getBrand_id() {
        return brand_id;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public String getBrand_recommend() {
        return brand_recommend;
    }

    public String getDiscount() {
        return discount;
    }
}
