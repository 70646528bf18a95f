package com.dorronor.common.model;

/**
 * 发送短信验证码（magic/sendsms）的结果
 */
public class ValidateCodeBean {
    /** "1" 需要先输入图形验证码 */
    public String sms_code;
}
