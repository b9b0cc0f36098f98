/*
 * Filled from the page's weChatPay argument: orderInfo carries the fields handed to WXPay.pay, and
 * path is what PaymentTest expects to be appended to the home URL after a paid result.
 */
package com.jalrotor.adv.wxapi;

/**
 * The page's weChatPay argument: {"path":..,"orderInfo":{..}}.
 */
public class WXPayBean {

    private String path;
    private OrderInfoBean orderInfo;

    public String getPath() {
        return path;
    }

    public OrderInfoBean getOrderInfo() {
        return orderInfo;
    }

    public static class OrderInfoBean {
        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        /**
         * A number here, while WXPay.pay takes a String, so the value is converted on the way;
         * PaymentTest sends 1700000000 and expects the extra "1700000000".
         */
        private long timestamp;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
