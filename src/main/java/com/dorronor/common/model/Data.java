package com.dorronor.common.model;

import java.io.Serializable;

/**
 * 登录用户（client/passport/*），存入 Hawk "user"
 */
public class Data implements Serializable {
    public String uid;
    public String token;
    public String mobile;
    public String face;
    /** 微信登录结果：wxlogin 已绑定 / wxbind 需绑定手机 */
    public String wxtype;
}
