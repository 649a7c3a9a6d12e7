/*
 * Serializable order record with a consignee and an array of goods lines. Getters return the
 * stored fields as they are, and nothing in these classes assigns them, so the values come from
 * outside. Two nested types, OrderItem and Delivery_info, hold a shorter order summary and a
 * delivery trace of timed entries.
 */
package com.sybenix.mall.business.order.get;

import com.sybenix.mall.Model.OrderGoodsModel;
import com.sybenix.mall.business.consignee.MKConsignee;

import java.io.Serializable;

public class MKOrder implements Serializable {

    private String order_id;
    private String order_uid;
    private String order_sn;
    private String order_time;
    private String order_status;
    private String refund_status;
    /**
     * Held as an int here, while OrderItem keeps its delivery_fee as a String.
     */
    private int delivery_fee;
    /**
     * Amounts are kept as Strings, so no arithmetic or rounding happens in this class.
     */
    private String total_amount;
    private String total_price;
    private String seller_name;
    private MKConsignee consignee;
    /**
     * Same element type as OrderItem.order_item_list. The getter returns this array itself, so a
     * change made through one caller is seen by every later reader.
     */
    private OrderGoodsModel[] order_item_list;

    public String getOrder_id() {
        return order_id;
    }

    public String getOrder_uid() {
        return order_uid;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public String getOrder_time() {
        return order_time;
    }

    public String getOrder_status() {
        return order_status;
    }

    public String getRefund_status() {
        return refund_status;
    }

    public int getDelivery_fee() {
        return delivery_fee;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public String getTotal_price() {
        return total_price;
    }

    public String getSeller_name() {
        return seller_name;
    }

    public MKConsignee getConsignee() {
        return consignee;
    }

    public OrderGoodsModel[] getOrder_item_list() {
        return order_item_list;
    }

    /**
     * Summary form of an order. Compared with the outer class, it adds evaluation_status and drops
     * the uid, the time, total_amount and the consignee.
     */
    public static class OrderItem implements Serializable {
        private String order_id;
        private String order_sn;
        private String order_status;
        private String refund_status;
        private String evaluation_status;
        private String total_price;
        private String delivery_fee;
        private String seller_name;
        private OrderGoodsModel[] order_item_list;

        public String getOrder_id() {
            return order_id;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public String getOrder_status() {
            return order_status;
        }

        public String getRefund_status() {
            return refund_status;
        }

        public String getEvaluation_status() {
            return evaluation_status;
        }

        public String getTotal_price() {
            return total_price;
        }

        public String getDelivery_fee() {
            return delivery_fee;
        }

        public String getSeller_name() {
            return seller_name;
        }

        public OrderGoodsModel[] getOrder_item_list() {
            return order_item_list;
        }
    }

    /**
     * Delivery trace made of a company and a code plus Delivery_detail entries, each an op_time
     * string with its content text. The entries keep the order they were given in; nothing here
     * sorts them.
     */
    public static class Delivery_info implements Serializable {
        private String delivery_company;
        private String delivery_code;
        private Delivery_detail[] delivery_detail_list;

        public String getDelivery_company() {
            return delivery_company;
        }

        public String getDelivery_code() {
            return delivery_code;
        }

        public Delivery_detail[] getDelivery_detail_list() {
            return delivery_detail_list;
        }

        public static class Delivery_detail implements Serializable {
            private String op_time;
            private String content;

            public String getOp_time() {
                return op_time;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
