/*
 * Plain holder for one brand entry, with an id, a link, an image value, a name and a discount,
 * each stored and returned as a String through matching getters and setters.
 */
package com.sybenix.mall.Fragment.home.model;

public class FavoBrandItem {

    private String brand_id;
    private String brand_link;
    private String brand_ext_img;
    private String brand_name;
    /**
     * Kept as text, so no numeric parsing or formatting of the discount happens here.
     */
    private String discount;

    public String getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public String getBrand_link() {
        return brand_link;
    }

    public void setBrand_link(String brand_link) {
        this.brand_link = brand_link;
    }

    public String getBrand_ext_img() {
        return brand_ext_img;
    }

    public void setBrand_ext_img(String brand_ext_img) {
        this.brand_ext_img = brand_ext_img;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }
}
