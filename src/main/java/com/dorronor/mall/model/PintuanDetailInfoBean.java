/*
 * Wraps a single ItemsBean, not a list despite the field name, that holds product and shop titles,
 * a photo, three price strings, status, diff, an end time, a share link and two nested blocks. The
 * nested blocks are the package's ShareInfoBean and a UserinfoBean with face and nickname. Every
 * value is a string or a nested object returned as stored.
 */
package com.dorronor.mall.model;

/**
 * 拼团分享信息 (mall/huodong/pintuan/pintuanInfo)
 */
public class PintuanDetailInfoBean {

    private ItemsBean items;

    public ItemsBean getItems() {
        return items;
    }

    public static class ItemsBean {

        private String title;
        private String photo;
        private String shop_title;
        private String price;
        private String huodong_price;
        private String max_price;
        private String status;
        private String diff;
        /**
         * end_time is text; a countdown needs it parsed first, and this class fixes neither its
         * unit nor its format.
         */
        private String end_time;
        private String share_link;
        /**
         * share_info reuses ShareInfoBean, while share_link is a separate string; either one can
         * be null independently of the other.
         */
        private ShareInfoBean share_info;
        private UserinfoBean userinfo;

        public String getTitle() {
            return title;
        }

        public String getPhoto() {
            return photo;
        }

        public String getShop_title() {
            return shop_title;
        }

        public String getPrice() {
            return price;
        }

        public String getHuodong_price() {
            return huodong_price;
        }

        public String getMax_price() {
            return max_price;
        }

        public String getStatus() {
            return status;
        }

        public String getDiff() {
            return diff;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getShare_link() {
            return share_link;
        }

        public ShareInfoBean getShare_info() {
            return share_info;
        }

        public UserinfoBean getUserinfo() {
            return userinfo;
        }
    }

    public static class UserinfoBean {

        private String face;
        private String nickname;

        public String getFace() {
            return face;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
