/*
 * Describes one shop as shown in a listing: identity, ratings and order counts, delivery fee and
 * delivery mode, business-hours and booking flags, coordinates and distance, promotion labels, and
 * nested lists of products and activity tags. Almost every field is private behind a plain getter
 * and setter that performs no checks, while sales_label and rank are public and used directly.
 * Numbers, coordinates and yes/no flags are all kept as strings, so any arithmetic or comparison
 * is left to the caller.
 */
package com.dorronor.waimai.model;

import com.dorronor.common.model.TagInfoBean;
import com.dorronor.waimai.overlay.PeiTypeBean;

import java.util.List;

public class ShopItems {
    private String shop_id;
    private String cate_id;
    private String title;
    private String logo;
    private String orders;
    private String comments;
    private String score;
    /**
     * Kept as text like the other amounts; a caller comparing it with a cart total must parse it
     * and handle a null or non-numeric value itself.
     */
    private String min_amount;
    private String freight;    //配送费
    /**
     * The codes are strings, so they must be compared as "1" and "2" rather than as ints. peiType
     * below holds display data separately and is not derived from this value anywhere in this
     * class.
     */
    private String pei_type;    //1-自行配送/2-我们的配送
    private String pei_time;
    private String yy_status;
    private String is_new;
    private String delcare;
    private String is_ziti; //是否支持自提
    /**
     * lat and lng are strings with no validation here, so an empty or null value has to be checked
     * before parsing it into a number.
     */
    private String lat;
    private String lng;
    private String orderby;
    private String yysj_status; //是否接受预定，1 接受，0 不接受
    private String yyst;//商家营业时间
    private String juli;
    private String juli_label;  //距离
    private String is_live;  //是否是直播中的店铺  1-是直播店铺  0-不是
    /**
     * Unlike its neighbours this field is public and has no getter or setter, so it is read and
     * written directly.
     */
    public String sales_label;
    private String tips_label;//类似于【满30减5】
    private String is_refund;//是否可退款，1 可退，0 不可退
    /**
     * Kept apart from freight, and nothing here ties it to is_reduce_pei, so the two can disagree
     * if only one is set.
     */
    private String reduceEd_freight;//减运费
    private String is_reduce_pei;//是否减配送费
    private String banner;
    private TagInfoBean tag_info;
    /**
     * avg_score and score are separate fields; neither is computed from the other here.
     */
    private String avg_score;
    private String bought;
    private String viewed;
    private List<ProductInfo> products;
    private PeiTypeBean peiType;//配送方式的color跟word字段
    /**
     * Like products, this list starts as null until something sets it, so callers must check
     * before iterating.
     */
    private List<HuodongBean> huodong;
    //店铺的标签
    public RankBean rank;

    /**
     * Holds the label, link and icon strings for the public rank field, which has no accessor and
     * stays null until assigned.
     */
    public static class RankBean {
        public String label;
        public String link;
        public String icon;
    }

    /**
     * By the field's comment "1" marks a live shop and "0" one that is not; any other string is
     * stored unchanged.
     */
    public void setIs_live(String is_live) {
        this.is_live = is_live;
    }

    public String getIs_live() {
        return is_live;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public TagInfoBean getTag_info() {
        return tag_info;
    }

    public void setTag_info(TagInfoBean tag_info) {
        this.tag_info = tag_info;
    }

    public PeiTypeBean getPeiType() {
        return peiType;
    }

    public void setPeiType(PeiTypeBean peiType) {
        this.peiType = peiType;
    }

    public String getTips_label() {
        return tips_label;
    }

    public void setTips_label(String tips_label) {
        this.tips_label = tips_label;
    }

    public String getIs_refund() {
        return is_refund;
    }

    public void setIs_refund(String is_refund) {
        this.is_refund = is_refund;
    }

    public String getReduceEd_freight() {
        return reduceEd_freight;
    }

    public void setReduceEd_freight(String reduceEd_freight) {
        this.reduceEd_freight = reduceEd_freight;
    }

    public String getIs_reduce_pei() {
        return is_reduce_pei;
    }

    public void setIs_reduce_pei(String is_reduce_pei) {
        this.is_reduce_pei = is_reduce_pei;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getCate_id() {
        return cate_id;
    }

    public void setCate_id(String cate_id) {
        this.cate_id = cate_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getOrders() {
        return orders;
    }

    public void setOrders(String orders) {
        this.orders = orders;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getMin_amount() {
        return min_amount;
    }

    public void setMin_amount(String min_amount) {
        this.min_amount = min_amount;
    }

    public String getFreight() {
        return freight;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }

    public String getPei_type() {
        return pei_type;
    }

    public void setPei_type(String pei_type) {
        this.pei_type = pei_type;
    }

    public String getPei_time() {
        return pei_time;
    }

    public void setPei_time(String pei_time) {
        this.pei_time = pei_time;
    }

    public String getYy_status() {
        return yy_status;
    }

    public void setYy_status(String yy_status) {
        this.yy_status = yy_status;
    }

    public String getIs_new() {
        return is_new;
    }

    public void setIs_new(String is_new) {
        this.is_new = is_new;
    }

    public String getDelcare() {
        return delcare;
    }

    public void setDelcare(String delcare) {
        this.delcare = delcare;
    }

    public String getIs_ziti() {
        return is_ziti;
    }

    public void setIs_ziti(String is_ziti) {
        this.is_ziti = is_ziti;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getOrderby() {
        return orderby;
    }

    public void setOrderby(String orderby) {
        this.orderby = orderby;
    }

    public String getYysj_status() {
        return yysj_status;
    }

    public void setYysj_status(String yysj_status) {
        this.yysj_status = yysj_status;
    }

    public String getYyst() {
        return yyst;
    }

    public void setYyst(String yyst) {
        this.yyst = yyst;
    }

    public String getJuli() {
        return juli;
    }

    public void setJuli(String juli) {
        this.juli = juli;
    }

    public String getJuli_label() {
        return juli_label;
    }

    public void setJuli_label(String juli_label) {
        this.juli_label = juli_label;
    }

    public String getAvg_score() {
        return avg_score;
    }

    public void setAvg_score(String avg_score) {
        this.avg_score = avg_score;
    }

    public String getBought() {
        return bought;
    }

    public void setBought(String bought) {
        this.bought = bought;
    }

    public String getViewed() {
        return viewed;
    }

    public void setViewed(String viewed) {
        this.viewed = viewed;
    }

    /**
     * Returns the stored list itself, not a copy, so edits made by the caller change this shop's
     * products; the setter likewise keeps the caller's list.
     */
    public List<ProductInfo> getProducts() {
        return products;
    }

    public void setProducts(List<ProductInfo> products) {
        this.products = products;
    }

    public List<HuodongBean> getHuodong() {
        return huodong;
    }

    public void setHuodong(List<HuodongBean> huodong) {
        this.huodong = huodong;
    }

    /**
     * One activity entry with title, word and color strings behind plain accessors; color stays
     * text, so turning it into a display color is left to the caller.
     */
    public static class HuodongBean {
        private String title;
        private String word;
        private String color;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getWord() {
            return word;
        }

        public void setWord(String word) {
            this.word = word;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }
    }
}
