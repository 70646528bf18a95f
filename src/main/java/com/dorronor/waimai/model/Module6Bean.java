/*
 * The outer class has no fields. Only the nested ContentBean holds data, a photo and a link read
 * through getters.
 */
package com.dorronor.waimai.model;

/**
 * 首页优惠券图片模块（第二种样式）
 */
public class Module6Bean {

    public static class ContentBean {
        private String photo;
        private String link;

        public String getPhoto() {
            return photo;
        }

        public String getLink() {
            return link;
        }
    }
}
