/*
 * Serializable entity for one user asset account, holding its uid, an integer type code, an amount
 * and an exchange rate, each exposed through a plain getter and setter.
 */
package com.sybenix.mall.business.user.wealth;

import java.io.Serializable;

/**
 * 用户资产实体
 */
public class MKWealth implements Serializable {

    private String wealth_account_uid;
    private int wealth_type;
    /**
     * The amount is a whole long, while exchange_rate below is kept as text and is not parsed
     * anywhere in this class.
     */
    private long amount;
    private String exchange_rate;

    public String getWealth_account_uid() {
        return wealth_account_uid;
    }

    public void setWealth_account_uid(String wealth_account_uid) {
        this.wealth_account_uid = wealth_account_uid;
    }

    public int getWealth_type() {
        return wealth_type;
    }

    public void setWealth_type(int wealth_type) {
        this.wealth_type = wealth_type;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public String getExchange_rate() {
        return exchange_rate;
    }

    public void setExchange_rate(String exchange_rate) {
        this.exchange_rate = exchange_rate;
    }
}
