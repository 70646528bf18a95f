/*
 * Maps only the data wrapper. The three document links sit inside DataBean as plain strings.
 */
package com.dorronor.waimai.model;

/**
 * 用户协议和隐私政策的链接（Api.api_get_protocol）
 */
public class ProtocolModel {
    public DataBean data;

    public static class DataBean {
        /** 用户协议 */
        public String protocol;
        /** 隐私政策 */
        public String privacy_policy;
        /** 隐私协议 */
        public String privacy_protocol;
    }
}
