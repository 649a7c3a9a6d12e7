package com.sybenix.mall.Fragment.home.model;

/**
 * One of the four brand images of the home list.
 */
public class IndexBrandItem {

    private String brand_id;
    private String brand_name;
    private String image;

    public String getBrand_id() {
        return brand_id;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public String getImage() {
        return image;
    }
}
