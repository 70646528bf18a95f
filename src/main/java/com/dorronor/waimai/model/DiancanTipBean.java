/*
 * Plain holder for time and days strings and an isOpen flag.
 */
package com.dorronor.waimai.model;

public class DiancanTipBean {
    public String time;
    public String days;
    public boolean isOpen;
}
