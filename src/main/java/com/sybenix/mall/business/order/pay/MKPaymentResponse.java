/*
 * Response to a payment request: getData narrows the base data to MKPayment, whose only member,
 * MKParam, holds the string fields a payment step reads back, including a signature and a nonce.
 * Everything is read-only here, so the values come from outside.
 */
package com.sybenix.mall.business.order.pay;

import com.sybenix.mall.business.base.MKBaseResponse;

import java.io.Serializable;

public class MKPaymentResponse extends MKBaseResponse {

    private MKPayment data;

    @Override
    public MKPayment getData() {
        return data;
    }

    public static class MKPayment implements Serializable {
        private MKParam params;

        public MKParam getParams() {
            return params;
        }

        /**
         * All nine fields are Strings, timestamp included, so no parsing or range check is done on
         * them.
         */
        public static class MKParam implements Serializable {
            private String param;
            private String tn;
            private String appid;
            private String partnerid;
            private String prepayid;
            private String timestamp;
            private String mPackage;
            private String noncestr;
            private String sign;

            public String getParam() {
                return param;
            }

            public String getTn() {
                return tn;
            }

            public String getAppid() {
                return appid;
            }

            public String getPartnerid() {
                return partnerid;
            }

            public String getPrepayid() {
                return prepayid;
            }

            public String getTimestamp() {
                return timestamp;
            }

            public String getNoncestr() {
                return noncestr;
            }

            public String getSign() {
                return sign;
            }

            /**
             * The getter keeps the field's m prefix in its name, so callers use getmPackage rather
             * than getPackage.
             */
            public String getmPackage() {
                return mPackage;
            }
        }
    }
}
