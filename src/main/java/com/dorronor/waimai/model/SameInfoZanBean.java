/*
 * Carries a response's message and error strings as public fields.
 */
package com.dorronor.waimai.model;

public class SameInfoZanBean {
    public String message;
    public String error;
}
