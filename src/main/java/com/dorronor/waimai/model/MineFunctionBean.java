/*
 * Functions are the entries that RvMineFunctionAdapter renders. Its click handler checks phone
 * first, then type, then link. The switch flags are strings that are compared with "1".
 */
package com.dorronor.waimai.model;

import java.util.List;

/**
 * “我的”页面的功能配置（client/app/info）
 */
public class MineFunctionBean {
    /** "1" 显示签到 */
    public String have_signin;
    public String signin_link;
    /** "1" 开启金币 */
    public String have_gold;
    /** 功能分组：第一组为顶部功能，其余为功能列表 */
    public List<List<Functions>> customModule;

    public static class Functions {
        public String title;
        public String intro;
        public String photo;
        public String link;
        /** 不为空时点击拨打该电话 */
        public String phone;
        /** "order_reminder" 为点餐提醒 */
        public String type;
    }
}
