/*
 * Server reply whose data parses into HomeData, which getData returns in place of the base class's
 * Object.
 */
package com.sybenix.mall.Fragment.home.model;

import com.sybenix.mall.business.base.MKBaseResponse;

/**
 * Reply of getIndexData.
 */
public class HomeResponse extends MKBaseResponse {

    private HomeData data;

    @Override
    public HomeData getData() {
        return data;
    }
}
