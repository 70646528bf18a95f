/*
 * Message body with content text, a msg_type code and voice_length, all held as strings.
 */
package com.dorronor.waimai.model;

public class ContentBean {
    public String content;
    public String msg_type;
    public String voice_length;
}
