package com.sybenix.mall.Fragment.home.model;

/**
 * One slide of the home carousel: its image and the link a tap opens.
 */
public class IndexCarouselItem {

    private String image;
    private String link;

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }
}
