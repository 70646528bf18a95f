/*
 * Groups a list of LifeInfoBean items with four String values: comment, life_title, module and
 * lifefrom. Every accessor reads or writes its field directly, without checks or copies. getItems
 * therefore returns the same list object that setItems received, and changes made through either
 * reference are visible through both.
 */
package com.dorronor.common.model;

import java.util.List;

public class LifeComponent {
    private String comment;

    private String life_title;

    private String module;

    private String lifefrom;

    private List<LifeInfoBean> items;

    public String getLifefrom() {
        return lifefrom;
    }

    public void setLifefrom(String lifefrom) {
        this.lifefrom = lifefrom;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getLife_title() {
        return life_title;
    }

    public void setLife_title(String life_title) {
        this.life_title = life_title;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public List<LifeInfoBean> getItems() {
        return items;
    }

    public void setItems(List<LifeInfoBean> items) {
        this.items = items;
    }
}
