/*
 * Public-field holder of four strings; toString yields only title, which is null until set.
 */
package com.dorronor.mall.web.pojo;

public class RightButtonConfigBean {
    public String function_name;
    public String img;
    public String params;
    public String title;

    @Override
    public String toString() {
        return title;
    }
}
