/*
 * Holds four text settings, from, show_face, open and module, with getters and setters only. open
 * and show_face are strings, not booleans, so callers compare their text.
 */
package com.dorronor.mall.model;

public class HpBarrageBean {

    private String from;
    private String show_face;
    private String open;
    private String module;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getShow_face() {
        return show_face;
    }

    public void setShow_face(String show_face) {
        this.show_face = show_face;
    }

    public String getOpen() {
        return open;
    }

    public void setOpen(String open) {
        this.open = open;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }
}
