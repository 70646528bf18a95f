package com.dorronor.common.model;

/**
 * 隐私政策协议信息实体类
 */
public class PrivacyProtocolInfoBean {
    /**
     * Both fields stay null if the server omits them, so check before showing the text or opening
     * the link.
     */
    public String intro;  //协议说明
    public String link;  //协议链接
}
