/*
 * Carries one detail record as plain string fields, plus a nested product object and a list of
 * user entries. It has accessors only, with no parsing or validation.
 */
package com.dorronor.mall.model;

import java.util.List;

public class BargainDetailBean {

    /**
     * Every value here, counts and prices included, is a String. Callers must parse cut_number,
     * cut_price and number themselves, and handle null when a field was never set.
     */
    private String cut_number;
    private String cut_price;
    private String invalid_time;
    /**
     * Stays null until set; no getter creates a default object.
     */
    private ProductInfoBean product_info;
    /**
     * getUserinfo hands back this list itself rather than a copy, so changes made through it alter
     * the bean.
     */
    private List<BargainUserInfoBean> userinfo;
    private String number;

    public ProductInfoBean getProduct_info() {
        return product_info;
    }

    public void setProduct_info(ProductInfoBean product_info) {
        this.product_info = product_info;
    }

    public String getCut_number() {
        return cut_number;
    }

    public void setCut_number(String cut_number) {
        this.cut_number = cut_number;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getCut_price() {
        return cut_price;
    }

    public void setCut_price(String cut_price) {
        this.cut_price = cut_price;
    }

    public String getInvalid_time() {
        return invalid_time;
    }

    public void setInvalid_time(String invalid_time) {
        this.invalid_time = invalid_time;
    }

    public List<BargainUserInfoBean> getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(List<BargainUserInfoBean> userinfo) {
        this.userinfo = userinfo;
    }

    /**
     * This is a static nested class, so it can be built without an outer BargainDetailBean. Its
     * prices and endtime are also raw strings left for callers to parse.
     */
    public static class ProductInfoBean {

        private String photo;
        private String title;
        private String stock_real_name;
        private String type;
        private String endtime;
        private String yu_price;
        private String price;

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getStock_real_name() {
            return stock_real_name;
        }

        public void setStock_real_name(String stock_real_name) {
            this.stock_real_name = stock_real_name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getEndtime() {
            return endtime;
        }

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }

        public String getYu_price() {
            return yu_price;
        }

        public void setYu_price(String yu_price) {
            this.yu_price = yu_price;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }
}
