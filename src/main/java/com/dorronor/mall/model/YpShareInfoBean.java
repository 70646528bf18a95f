/*
 * Maps the shop share data for a share poster: shop title, logo, address, yy_time, tags, banner, a
 * qrcode string, the share_info link and userinfo's face and nickname. getQrBitmap builds a QR
 * image from share_info's link on demand and caches it on the instance.
 */
package com.dorronor.mall.model;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.util.List;

/**
 * 商家分享信息 (mall/shop/share)
 */
public class YpShareInfoBean {

    private String shop_title;
    private String shop_logo;
    private String shop_addr;
    private String shop_yy_time;
    private List<String> shop_tags;
    private String banner;
    private String qrcode;
    private ShareInfoBean share_info;
    private UserinfoBean userinfo;
    /**
     * Transient, so Gson neither reads nor writes it; it starts null on every parsed instance and
     * is set only by getQrBitmap.
     */
    private transient Bitmap qrBitmap;

    public String getShop_title() {
        return shop_title;
    }

    public String getShop_logo() {
        return shop_logo;
    }

    public String getShop_addr() {
        return shop_addr;
    }

    public String getShop_yy_time() {
        return shop_yy_time;
    }

    public List<String> getShop_tags() {
        return shop_tags;
    }

    public String getBanner() {
        return banner;
    }

    public String getQrcode() {
        return qrcode;
    }

    public ShareInfoBean getShare_info() {
        return share_info;
    }

    public UserinfoBean getUserinfo() {
        return userinfo;
    }

    /**
     * 分享海报上的二维码, 由分享链接生成
     */
    public Bitmap getQrBitmap() {
        // Built once: after the first non-null result later calls return the cache; with no
        // share_info or an empty link it stays null and the next call tries again.
        if (qrBitmap == null && share_info != null && !TextUtils.isEmpty(share_info.getLink())) {
            qrBitmap = CodeUtils.createImage(share_info.getLink(), 400, 400, null);
        }
        return qrBitmap;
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
