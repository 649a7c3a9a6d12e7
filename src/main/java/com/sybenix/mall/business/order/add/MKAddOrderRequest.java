/*
 * Holds what the client sends to place an order: the cart lines being bought, the chosen consignee
 * address uid, a payment id, an invoice choice and a buyer memo, all through plain getters and
 * setters. The nested Invoice carries an invoice type and title. is_invoice is a String kept apart
 * from the Invoice object, and nothing in the class ties the flag to the presence of an invoice.
 */
package com.sybenix.mall.business.order.add;

import com.sybenix.mall.business.trade.settlement.MKCartOrder;

public class MKAddOrderRequest {
    private String order_uid;

    //商品集合
    private MKCartOrder[] order_item_list;

    //用户选择地址uid
    private String consignee_uid;

    //支付ID
    private int payment_id;
    //是否开发票
    private String is_invoice;
    private Invoice invoice;
    private String user_memo;

    private String order_sn;

    public MKCartOrder[] getOrder_item_list() {
        return order_item_list;
    }

    public void setOrder_item_list(MKCartOrder[] order_item_list) {
        this.order_item_list = order_item_list;
    }

    public String getConsignee_uid() {
        return consignee_uid;
    }

    public void setConsignee_uid(String consignee_uid) {
        this.consignee_uid = consignee_uid;
    }

    public int getPayment_id() {
        return payment_id;
    }

    public void setPayment_id(int payment_id) {
        this.payment_id = payment_id;
    }

    public String getIs_invoice() {
        return is_invoice;
    }

    public void setIs_invoice(String is_invoice) {
        this.is_invoice = is_invoice;
    }

    public Invoice getInvoice() {
        return invoice;
    }

    public void setInvoice(Invoice invoice) {
        this.invoice = invoice;
    }

    public String getUser_memo() {
        return user_memo;
    }

    public void setUser_memo(String user_memo) {
        this.user_memo = user_memo;
    }

    /**
     * Invoice is a non-static inner class, so Java code can only create one through an enclosing
     * request, as in request.new Invoice(). Its int invoice_type defaults to 0 when never set.
     */
    public class Invoice {
        private int invoice_type;
        private String invoice_title;

        public int getInvoice_type() {
            return invoice_type;
        }

        public void setInvoice_type(int invoice_type) {
            this.invoice_type = invoice_type;
        }

        public String getInvoice_title() {
            return invoice_title;
        }

        public void setInvoice_title(String invoice_title) {
            this.invoice_title = invoice_title;
        }
    }

}
