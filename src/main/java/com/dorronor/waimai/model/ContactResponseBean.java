/*
 * Holder made only of public fields, with no logic. The phrase list sits under data.items, and
 * each QuickText carries just its content string.
 */
package com.dorronor.waimai.model;

import java.util.List;

/**
 * 订单对话里的操作返回：发送文字/图片/语音消息、添加快捷用语（error, message），
 * 以及快捷用语列表（client/waimai/phrase/items 的 data.items）
 */
public class ContactResponseBean {

    public String error;
    public String message;
    public Data data;

    public static class Data {
        public List<QuickText> items;
    }

    /** 一条快捷用语 */
    public static class QuickText {
        public String content;
    }
}
