/*
 * Holds four order counts by status (initial, payed, delivered and receipted) as plain int fields
 * with getters and setters. Each count is 0 until set. MKOrderStatisticResponse carries one
 * instance as its data.
 */
package com.sybenix.mall.business.order.statistic;

public class MKOrderStatistic {
    private int initial_order_num;
    private int payed_order_num;
    private int delivered_order_num;
    private int receipted_order_num;

    public int getInitial_order_num() {
        return initial_order_num;
    }

    public void setInitial_order_num(int initial_order_num) {
        this.initial_order_num = initial_order_num;
    }

    public int getPayed_order_num() {
        return payed_order_num;
    }

    public void setPayed_order_num(int payed_order_num) {
        this.payed_order_num = payed_order_num;
    }

    public int getDelivered_order_num() {
        return delivered_order_num;
    }

    public void setDelivered_order_num(int delivered_order_num) {
        this.delivered_order_num = delivered_order_num;
    }

    public int getReceipted_order_num() {
        return receipted_order_num;
    }

    public void setReceipted_order_num(int receipted_order_num) {
        this.receipted_order_num = receipted_order_num;
    }
}
