/*
 * Read-only delivery-method tag: label text, text color and border color, exposed through getters
 * only.
 */
package com.dorronor.waimai.overlay;

/**
 * 店铺配送方式标签（文字、文字颜色、边框颜色）
 */
public class PeiTypeBean {

    private String label;
    private String color;
    private String line_color;

    public String getLabel() {
        return label;
    }

    public String getColor() {
        return color;
    }

    public String getLine_color() {
        return line_color;
    }
}
