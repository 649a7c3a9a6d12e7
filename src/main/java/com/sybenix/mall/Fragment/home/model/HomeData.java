/*
 * Holds the home screen's five lists (carousel, brands, recommended categories, today's brands and
 * favourite brands) as arrays behind getters and setters. Each setter stores the given array
 * reference and each getter returns it unchanged, so a list that was never set reads as null.
 */
package com.sybenix.mall.Fragment.home.model;

public class HomeData {

    private IndexCarouselItem[] index_carousel_list;
    private IndexBrandItem[] index_brand_list;
    /**
     * This IndexRecateItem[] is the type FourItemNav.setData takes to build its four category
     * slots.
     */
    private IndexRecateItem[] index_recate_list;
    private TodayBrandItem[] today_brand_list;
    private FavoBrandItem[] fav_brand_list;

    public IndexCarouselItem[] getIndex_carousel_list() {
        return index_carousel_list;
    }

    public void setIndex_carousel_list(IndexCarouselItem[] index_carousel_list) {
        this.index_carousel_list = index_carousel_list;
    }

    public IndexBrandItem[] getIndex_brand_list() {
        return index_brand_list;
    }

    public void setIndex_brand_list(IndexBrandItem[] index_brand_list) {
        this.index_brand_list = index_brand_list;
    }

    public IndexRecateItem[] getIndex_recate_list() {
        return index_recate_list;
    }

    public void setIndex_recate_list(IndexRecateItem[] index_recate_list) {
        this.index_recate_list = index_recate_list;
    }

    public TodayBrandItem[] getToday_brand_list() {
        return today_brand_list;
    }

    public void setToday_brand_list(TodayBrandItem[] today_brand_list) {
        this.today_brand_list = today_brand_list;
    }

    public FavoBrandItem[] getFav_brand_list() {
        return fav_brand_list;
    }

    public void setFav_brand_list(FavoBrandItem[] fav_brand_list) {
        this.fav_brand_list = fav_brand_list;
    }
}
