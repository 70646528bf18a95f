package com.dorronor.waimai.model;

import java.io.Serializable;

public class CouponsBean implements Serializable {
    public String is_canuse;
    public String coupon_amount;
    public String reason;
    public String uid;
    public String title;
    public String shop_id;
    public String stime;
    public String ltime;
    public String coupon_id;
    public String order_amount;
}
