package com.dorronor.common.model;

/**
 * 会员信息（client/member/info）
 */
public class Data_Mine {
    /** 余额 */
    public String money;
}
