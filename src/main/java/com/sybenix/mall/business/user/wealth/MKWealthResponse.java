/*
 * Response entity for user assets: getData narrows the base data to MKWealthAccount, whose only
 * content is an array of MKWealth records.
 */
package com.sybenix.mall.business.user.wealth;

import com.sybenix.mall.business.base.MKBaseResponse;

/**
 * 用户资产列表实体
 */
public class MKWealthResponse extends MKBaseResponse {

    private MKWealthAccount data;

    @Override
    public MKWealthAccount getData() {
        return data;
    }

    public void setData(MKWealthAccount data) {
        this.data = data;
    }

    public class MKWealthAccount {
        /**
         * Stays null until set, and the getter returns the same array reference the setter stored.
         */
        private MKWealth[] wealth_account_list;
        public MKWealth[] getWealth_account_list() {
            return wealth_account_list;
        }
        public void setWealth_account_list(MKWealth[] wealth_account_list) {
            this.wealth_account_list = wealth_account_list;
        }
    }
}
