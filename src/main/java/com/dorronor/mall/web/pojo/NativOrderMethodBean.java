/*
 * Parameters of the web page's order action, with order_function naming the action and params
 * carrying the order fields. All fields are public Strings, amounts and times included, so callers
 * parse them before any arithmetic.
 */
package com.dorronor.mall.web.pojo;

/**
 * 网页订单操作 appNativeOrderAction 的参数
 */
public class NativOrderMethodBean {
    /** show_code / share / pay / confirm */
    public String order_function;
    /**
     * Null when the call sends no params object.
     */
    public ParamsBean params;

    public static class ParamsBean {
        public String order_id;
        public String order_status;
        public String order_amount;
        public String order_create_time;
        /** 支付时限（秒），从 order_create_time 起算 */
        public String order_end_time;
        /** pintuan / cut ... */
        public String from;
        /** 砍价记录 */
        public String log_id;
        public String shop_title;
        public String product_id;
        public String stock_id;
        public String stock_name;
        public String number;
        public String solebuy;
        public String pick_code;
        public String pick_end_time;
    }
}
