/*
 * Tag holder with an id, a title and a color; title and color have setters so callers can rewrite
 * them, while tag_id has no setter and stays null unless set reflectively.
 */
package com.dorronor.common.model;

/**
 * 标签
 */
public class TagInfoBean {

    private String tag_id;
    private String title;
    private String color;

    public String getTag_id() {
        return tag_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
