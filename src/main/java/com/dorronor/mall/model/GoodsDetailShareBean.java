/*
 * Share data for a product: a single items object with title, photo, shop, activity type and
 * prices, the sharer and the share info. ItemsBean creates and caches the QR bitmap from the share
 * link the first time the poster asks for it. UserinfoBean sits at the outer level but is used
 * only through ItemsBean.
 */
package com.dorronor.mall.model;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.uuzuche.lib_zxing.activity.CodeUtils;

/**
 * 商品分享信息 (mall/product/share)
 */
public class GoodsDetailShareBean {

    /**
     * Null when the response has no items; getShare_info and getQrBitmap live on this inner
     * object.
     */
    private ItemsBean items;

    public ItemsBean getItems() {
        return items;
    }

    public static class ItemsBean {

        private String title;
        private String photo;
        private String shop_title;
        private String huodong_type;
        private String huodong_price;
        private String min_price;
        private String max_price;
        private UserinfoBean userinfo;
        private ShareInfoBean share_info;
        /**
         * Transient cache for the poster's QR image, filled only by getQrBitmap.
         */
        private transient Bitmap qrBitmap;

        public String getTitle() {
            return title;
        }

        public String getPhoto() {
            return photo;
        }

        public String getShop_title() {
            return shop_title;
        }

        public String getHuodong_type() {
            return huodong_type;
        }

        public String getHuodong_price() {
            return huodong_price;
        }

        public String getMin_price() {
            return min_price;
        }

        public String getMax_price() {
            return max_price;
        }

        public UserinfoBean getUserinfo() {
            return userinfo;
        }

        public ShareInfoBean getShare_info() {
            return share_info;
        }

        /**
         * 分享海报上的二维码, 由分享链接生成
         */
        public Bitmap getQrBitmap() {
            // Creates a 400 by 400 code once per ItemsBean when the link is non-empty. With no
            // share_info or an empty link it returns null without caching, so a repeat call
            // rechecks.
            if (qrBitmap == null && share_info != null && !TextUtils.isEmpty(share_info.getLink())) {
                qrBitmap = CodeUtils.createImage(share_info.getLink(), 400, 400, null);
            }
            return qrBitmap;
        }
    }

    /**
     * The sharer's face and nickname. It is declared beside ItemsBean but referenced by
     * ItemsBean.userinfo.
     */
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
