/*
 * Public-field holder for the ids, name and avatar url that a login authorization returns.
 */
package com.dorronor.common.model;

/**
 * 微信授权得到的用户信息，用于 client/passport/wxlogin、wxbind
 */
public class WeChatLoginBean {
    public String openid;
    public String unionid;
    public String name;
    public String imageUrl;
}
