/*
 * Models a red-packet offer payload: a purchase flag, one package described by PacketBean, and a
 * list of red packets as RedPacketBean. Gson maps the JSON key "package" onto packageX through
 * @SerializedName, because package is a reserved word in Java. PacketBean itself nests one
 * RedPacketBean, so the same packet type appears both in the top-level list and inside the
 * package.
 */
package com.dorronor.waimai.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VipRedPacketBean {
    public String is_bought;
    @SerializedName("package")
    public PacketBean packageX;
    /**
     * At this level hongbao is a list, while PacketBean.hongbao below is a single object under the
     * same name, so the two shapes must not be mixed up when reading the data.
     */
    public List<RedPacketBean> hongbao;
    /**
     * Package details held as public strings; amount, hongbao_amount and limit need parsing before
     * any arithmetic.
     */
    public static class PacketBean {
        public String package_id;
        public String title;
        public String limit;
        public String amount;
        public String hongbao_amount;
        public RedPacketBean hongbao;
        public String link;
    }
    /**
     * One red packet with private fields and plain accessors. Amounts, min_amount and the time
     * values day, stime and ltime are all strings that nothing here parses or checks, so a caller
     * that compares or formats them must convert them and handle null.
     */
    public static class RedPacketBean {
        private String day;
        private String type;
        private String stime;
        private String hongbao_id;
        private String title;
        private String min_amount;
        private String amount;
        private String ltime;
        //非会员专有字段
        private String shop_id;
        private String limit_time_label;
        private String from_label;
        private String order_id;

        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getStime() {
            return stime;
        }

        public void setStime(String stime) {
            this.stime = stime;
        }

        public String getHongbao_id() {
            return hongbao_id;
        }

        public void setHongbao_id(String hongbao_id) {
            this.hongbao_id = hongbao_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getMin_amount() {
            return min_amount;
        }

        public void setMin_amount(String min_amount) {
            this.min_amount = min_amount;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getLtime() {
            return ltime;
        }

        public void setLtime(String ltime) {
            this.ltime = ltime;
        }

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public String getShop_id() {
            return shop_id;
        }

        public void setShop_id(String shop_id) {
            this.shop_id = shop_id;
        }

        public String getLimit_time_label() {
            return limit_time_label;
        }

        public void setLimit_time_label(String limit_time_label) {
            this.limit_time_label = limit_time_label;
        }

        public String getFrom_label() {
            return from_label;
        }

        public void setFrom_label(String from_label) {
            this.from_label = from_label;
        }
    }
}
