package com.sybenix.mall.Fragment.home.model;

/**
 * One image or text item of a home component, with the link a tap opens.
 */
public class ComponentItemData {

    private String imageUrl;
    private String targetUrl;
    private String text;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getText() {
        return text;
    }
}
