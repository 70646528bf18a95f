/*
 * A response wrapper with error and message at the top and an optional data. data holds an
 * optional shop and a list of live items. The ShopBean type is used both for data.shop and for the
 * shop of each live item. Each item also carries the list of products it shows.
 */
package com.dorronor.waimai.model;

import java.util.List;

/**
 * 直播列表/店铺直播主页（client/live/index/index、client/live/subscribe/index）以及关注操作的返回
 */
public class LiveListDataBean {
    public String error;
    public String message;
    public DataBean data;

    public static class DataBean {
        /** 店铺直播主页时的店铺信息 */
        public ShopBean shop;
        public List<LiveItemBean> items;

        public static class ShopBean {
            public String shop_id;
            public String title;
            public String logo;
            /** "0" 未关注 */
            public String is_subscribe;
            /** 关注人数 */
            public String sub_count;
        }

        /**
         * Every field here is a String, including the millisecond timestamp in startTime. Values
         * such as 1,700,000,000,000 are larger than the int limit of 2,147,483,647, so parse it as
         * a long.
         */
        public static class LiveItemBean {
            public String shop_id;
            /**
             * Each item carries its own shop object as well as the plain shop_id.
             */
            public ShopBean shop;
            public String name;
            public String photo;
            /** 小程序直播间路径 */
            public String live_link;
            /** "0" 直播中，"1" 未开始，其他为回看 */
            public String status;
            /** 开播时间（毫秒时间戳） */
            public String startTime;
            /** 直播中/回看时为观看人数 */
            public String endTime;
            public List<ProductBean> products;

            public static class ProductBean {
                public String product_id;
                public String shop_id;
                public String name;
                public String price;
                public String coverImgUrl;
                /** 商品类型，"waimai" 为外卖商品，其他商品按 link 跳转 */
                public String product_type;
                public String link;

                /**
                 * ProductBean is the only nested class with getters. They return the public fields
                 * unchanged.
                 */
                public String getProduct_id() {
                    return product_id;
                }

                public String getName() {
                    return name;
                }

                public String getPrice() {
                    return price;
                }

                public String getCoverImgUrl() {
                    return coverImgUrl;
                }
            }
        }
    }
}
