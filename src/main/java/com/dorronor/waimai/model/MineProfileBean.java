/*
 * Read-only member profile. Every field is a private String with a plain getter and no setter.
 * Counts and the balance are text, so parse them before any arithmetic or any comparison with
 * zero. A field that was never filled stays null.
 */
package com.dorronor.waimai.model;

/**
 * 用户资料和资产（client/member/info）
 */
public class MineProfileBean {
    private String nickname;
    private String face;
    private String mobile;
    /** 余额 */
    private String money;
    /** "1" 允许提现 */
    private String allow_tixian;
    /**
     * hongbao, coupon, jifen and gold each pair a value with its own url or link field, and each
     * has its own getter.
     */
    private String hongbao_count;
    private String hongbao_url;
    private String coupon_count;
    private String coupon_url;
    private String jifen;
    private String jifen_url;
    private String gold;
    private String gold_link;
    /** 未读消息数 */
    private String msg_new_count;

    public String getNickname() {
        return nickname;
    }

    public String getFace() {
        return face;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * Returns the balance text exactly as stored, without formatting.
     */
    public String getMoney() {
        return money;
    }

    public String getAllow_tixian() {
        return allow_tixian;
    }

    public String getHongbao_count() {
        return hongbao_count;
    }

    public String getHongbao_url() {
        return hongbao_url;
    }

    public String getCoupon_count() {
        return coupon_count;
    }

    public String getCoupon_url() {
        return coupon_url;
    }

    public String getJifen() {
        return jifen;
    }

    public String getJifen_url() {
        return jifen_url;
    }

    public String getGold() {
        return gold;
    }

    public String getGold_link() {
        return gold_link;
    }

    /**
     * Returns text. Check for null and parse it before testing whether there are unread messages.
     */
    public String getMsg_new_count() {
        return msg_new_count;
    }
}
