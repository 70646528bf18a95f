/*
 * Wraps one DetailBean describing a shop: its id, title and logo, views and collects as strings, a
 * ShareInfo block and a list of category pairs. The categories share the cate_id and title shape
 * of other category classes here but are a distinct type, so they cannot be passed where
 * MallCateBean.ItemsBean is expected.
 */
package com.dorronor.mall.model;

import java.util.List;

/**
 * 商城商家主页 (mall/shop/detail)
 */
public class ShopDetailBean {

    private DetailBean detail;

    public DetailBean getDetail() {
        return detail;
    }

    public static class DetailBean {

        private String shop_id;
        private String title;
        private String logo;
        private String views;
        private String collects;
        /**
         * share may be null; check it before reading intro or link.
         */
        private ShareInfo share;
        private List<CatesBean> cates;

        public String getShop_id() {
            return shop_id;
        }

        public String getTitle() {
            return title;
        }

        public String getLogo() {
            return logo;
        }

        public String getViews() {
            return views;
        }

        public String getCollects() {
            return collects;
        }

        public ShareInfo getShare() {
            return share;
        }

        public List<CatesBean> getCates() {
            return cates;
        }
    }

    public static class CatesBean {

        private String cate_id;
        private String title;

        public String getCate_id() {
            return cate_id;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * ShareInfo mirrors ShareInfoBean but names its text field intro instead of info, so the two
     * types cannot be swapped and each is filled from its own field name.
     */
    public static class ShareInfo {

        private String title;
        private String intro;
        private String photo;
        private String link;
        private String have_wx_app;
        private String wx_app_id;
        private String wx_app_url;

        public String getTitle() {
            return title;
        }

        public String getIntro() {
            return intro;
        }

        public String getPhoto() {
            return photo;
        }

        public String getLink() {
            return link;
        }

        public String getHave_wx_app() {
            return have_wx_app;
        }

        public String getWx_app_id() {
            return wx_app_id;
        }

        public String getWx_app_url() {
            return wx_app_url;
        }
    }
}
