/*
 * Public mutable holder for a function_name string and its params string.
 */
package com.dorronor.mall.web.pojo;

/**
 * 跳原生指定页面
 */
public class NativMethodBean {
    public String function_name;
    public String params;

}
