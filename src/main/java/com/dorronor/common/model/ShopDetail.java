/*
 * Serializable data holder for a shop page: opening state, delivery and minimum-order rules,
 * activities, coupons, member red packets, delivery time slots, product groups, recommended
 * products, a first group of market products and ads. Each nested type is Serializable too, so the
 * tree serializes as long as the imported bean types also do. Most fields are public strings,
 * including flags and amounts, so callers compare string codes and parse numbers themselves.
 */
package com.dorronor.common.model;

import com.dorronor.waimai.model.ManJianInfoBean;
import com.dorronor.waimai.model.MarketProductsInfoBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 外卖店铺详情（店铺页的头部信息、商品分类、活动、优惠券、红包）
 */
public class ShopDetail implements Serializable {
    public String shop_id;
    public String title;
    /** 营业状态 */
    public String yy_status;
    /** 是否在营业时间 */
    public String yysj_status;
    /**
     * Delivery type code kept as a string; it is compared as text, not parsed.
     */
    public String pei_type;
    /** 配送时间（分钟） */
    public String pei_time;
    public String freight;
    /** 是否满减配送费 */
    public String is_reduce_pei;
    /** 减免后的配送费 */
    public String reduceEd_freight;
    /** 起送价 */
    public String min_amount;
    /** 1 按优惠后金额计算起送 */
    public String min_amount_type;
    /** 自提可零起送 */
    public String can_zero_ziti;
    /** 有必选品 */
    public String have_must;
    /** 每单限购的折扣商品份数 */
    public String quota;
    /** 是否首单 */
    public String is_first;
    public String first_youhui;
    /** 公告 */
    public String delcare;
    public SupportEntity support;
    public ManJianInfoBean manjian;
    public List<HuodongEntity> huodong;
    public ShopCouponEntity shop_coupon;
    public MemberHongbaoEntity member_hongbao;
    /** 配送时段 */
    public List<PsTimeEntity> ps_time;
    /** 商品分类及商品 */
    public List<ItemsEntity> items;
    /** 店铺推荐 */
    public ItemsEntity tj_items;
    /** 超市店铺首个分组的商品 */
    public List<MarketProductsInfoBean> firstgroup_items;
    /** 店铺广告 */
    public ArrayList<AdBean> advs;

    public static class SupportEntity implements Serializable {
        /** 首次分享下单优惠 */
        public String first_share;
    }

    /**
     * 店铺活动，word 为活动标签（如 减、折）
     */
    public static class HuodongEntity implements Serializable {
        public String word;
        public String color;
        public String title;
    }

    /**
     * Unlike most holders here, coupon fields are private with getters only, so they are filled
     * reflectively or stay null.
     */
    public static class ShopCouponEntity implements Serializable {
        private String title;
        private List<ItemsBean> items;

        public String getTitle() {
            return title;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public static class ItemsBean implements Serializable {
            private String title;
            private String amount;
            private String desc;
            /** 1 已领取 */
            private String status;

            public String getTitle() {
                return title;
            }

            public String getAmount() {
                return amount;
            }

            public String getDesc() {
                return desc;
            }

            public String getStatus() {
                return status;
            }
        }
    }

    /**
     * 会员红包
     */
    public static class MemberHongbaoEntity implements Serializable {
        public String title;
        public String desc;
        public String hongbao_amount;
        /** 1 已领取 */
        public String status;
    }

    public static class PsTimeEntity implements Serializable {
        public String stime;
        public String ltime;
    }

    /**
     * One type serves both the category list in items and the single recommended group in
     * tj_items; cate_id may hold the text codes hot or must instead of an id, so compare it as a
     * string.
     */
    public static class ItemsEntity implements Serializable {
        /** 分类id，hot 热销 / must 必选 */
        public String cate_id;
        public String shop_id;
        public String title;
        public List<Data_WaiMai_ShopDetail.DetailEntity> products;
    }

    /**
     * 店铺广告，type 1 打开店铺广告页，否则打开 link
     */
    public static class AdBean implements Serializable {
        /**
         * Fields are public and most also have getters; photo has no getter and is read directly.
         */
        public String adv_id;
        public String type;
        public String photo;
        public String link;

        public String getAdv_id() {
            return adv_id;
        }

        public String getType() {
            return type;
        }

        public String getLink() {
            return link;
        }
    }
}
