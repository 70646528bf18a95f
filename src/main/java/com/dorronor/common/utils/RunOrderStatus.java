/*
 * Maps the server's order button flags to one display constant. enabledButtons turns the input
 * (JSON text, any object Gson can serialize such as a map or bean, or an array of names) into a
 * set of enabled button names. dealWith then returns the first combination that matches, in a
 * fixed priority order. Input that cannot be parsed, or has any other shape, gives an empty set
 * and NONE.
 */
package com.dorronor.common.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.HashSet;
import java.util.Set;

/**
 * 跑腿订单的按钮状态：把服务端返回的按钮开关（btn：pay / cancel / cui / confirm / comment / again，
 * 值为 1 表示显示；也接受按钮名数组）归为列表要显示的按钮组合：
 * <ul>
 * <li>103 催单</li>
 * <li>104 没有按钮</li>
 * <li>105 立即支付 + 取消订单</li>
 * <li>106 立即支付</li>
 * <li>107 取消订单</li>
 * <li>108 评价 + 再来一单</li>
 * <li>109 再来一单</li>
 * <li>110 确认订单</li>
 * </ul>
 */
public class RunOrderStatus {

    public static final int CUI = 103;
    public static final int NONE = 104;
    public static final int PAY_CANCEL = 105;
    public static final int PAY = 106;
    public static final int CANCEL = 107;
    public static final int COMMENT_AGAIN = 108;
    public static final int AGAIN = 109;
    public static final int CONFIRM = 110;

    private static final Gson GSON = new Gson();

    /**
     * Priority is pay (PAY_CANCEL when cancel is also on), confirm, cui, cancel, comment, again.
     * For example, {"cancel":1,"cui":1} gives CUI, {"comment":1,"again":1} gives COMMENT_AGAIN and
     * {"again":"1"} gives AGAIN.
     */
    public static int dealWith(Object btn) {
        Set<String> buttons = enabledButtons(btn);
        if (buttons.contains("pay")) {
            return buttons.contains("cancel") ? PAY_CANCEL : PAY;
        }
        if (buttons.contains("confirm")) {
            return CONFIRM;
        }
        if (buttons.contains("cui")) {
            return CUI;
        }
        if (buttons.contains("cancel")) {
            return CANCEL;
        }
        if (buttons.contains("comment")) {
            return COMMENT_AGAIN;
        }
        if (buttons.contains("again")) {
            return AGAIN;
        }
        return NONE;
    }

    private static Set<String> enabledButtons(Object btn) {
        Set<String> result = new HashSet<>();
        if (btn == null) {
            return result;
        }
        JsonElement element;
        try {
            // Strings are parsed as JSON text; other objects go through Gson serialization. A
            // malformed string throws a runtime parse exception, which is caught and treated as no
            // buttons.
            element = btn instanceof String ? JsonParser.parseString((String) btn) : GSON.toJsonTree(btn);
        } catch (RuntimeException e) {
            return result;
        }
        // A JSON null or a bare primitive adds nothing.
        if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            // Keys are matched exactly and case-sensitively, so "Pay" never counts as pay.
            for (String key : object.keySet()) {
                if (isOn(object.get(key))) {
                    result.add(key);
                }
            }
        } else if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (JsonElement item : array) {
                if (item.isJsonPrimitive()) {
                    // Array items count as enabled without any flag check; for example,
                    // ["pay","cancel"] gives PAY_CANCEL. Numbers become their string form, while
                    // nested objects and nulls are skipped.
                    result.add(item.getAsString());
                }
            }
        }
        return result;
    }

    private static boolean isOn(JsonElement value) {
        if (value == null || !value.isJsonPrimitive()) {
            return false;
        }
        JsonPrimitive primitive = value.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        // 1, "1", " 1 ", true and "TRUE" count as on; 0, 2 and "1.0" do not.
        String text = primitive.getAsString().trim();
        return "1".equals(text) || "true".equalsIgnoreCase(text);
    }
}
