/*
 * Data for a bargain share poster: product title, photo and price, the share info and the sharer.
 * getQrBitmap turns the share link into a QR bitmap on first use and keeps it on this object.
 */
package com.dorronor.mall.model;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.uuzuche.lib_zxing.activity.CodeUtils;

/**
 * 砍价分享信息 (mall/huodong/cut/share)
 */
public class CutShareInfo {

    private String title;
    private String photo;
    private String price;
    private ShareInfoBean share_info;
    private UserinfoBean userinfo;
    /**
     * Transient, so it is never part of the parsed or serialized data, only a cache for the
     * generated image.
     */
    private transient Bitmap qrBitmap;

    public String getTitle() {
        return title;
    }

    public String getPhoto() {
        return photo;
    }

    public String getPrice() {
        return price;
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
        // The image is built only when no bitmap exists yet and the link is non-empty; otherwise
        // null is returned and a later call tries again. The bitmap is 400 by 400 with no logo,
        // since the last argument is null.
        if (qrBitmap == null && share_info != null && !TextUtils.isEmpty(share_info.getLink())) {
            qrBitmap = CodeUtils.createImage(share_info.getLink(), 400, 400, null);
        }
        return qrBitmap;
    }

    public static class UserinfoBean {

        private String face;
        private String nickname;
        private String cut_price;

        public String getFace() {
            return face;
        }

        public String getNickname() {
            return nickname;
        }

        public String getCut_price() {
            return cut_price;
        }
    }
}
