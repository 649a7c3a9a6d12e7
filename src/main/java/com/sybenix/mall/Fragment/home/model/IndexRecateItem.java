package com.sybenix.mall.Fragment.home.model;

/**
 * One category shortcut of the home four-item nav.
 */
public class IndexRecateItem {

    private String cate_id;
    private String cate_name;
    private String image;

    public String getCate_id() {
        return cate_id;
    }

    public String getCate_name() {
        return cate_name;
    }

    public String getImage() {
        return image;
    }
}
