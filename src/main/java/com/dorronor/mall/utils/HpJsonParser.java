/*
 * Turns the home and micropage decoration response into an ordered list of modules and a map of
 * first-screen list data. Both public methods share data(), which unwraps the envelope and yields
 * null for any failure. parse tells failure (null) apart from a valid response with no config
 * (empty list), while parseListItem never returns null.
 */
package com.dorronor.mall.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 解析首页 / 微页面（client/index/index、client/index/micropage）的装修数据：
 * <pre>
 * {"error":"0","message":"",
 *  "data":{"config":[{"module":"banner","element":{…}}, …],
 *          "list_item":{"waimai":{…},"mall":{…},"product":{…},"barrage":{…}}}}
 * </pre>
 * config 为模块列表（按显示顺序），也接受以模块名为键的对象；list_item 为部分模块首屏的列表数据。
 */
public class HpJsonParser {

    /**
     * 装修模块：module 为模块类型，element 为该模块的配置，交给对应的 Hp*Bean 解析
     */
    public static class HpModule {
        public String module;
        public JsonElement element;

        public HpModule(String module, JsonElement element) {
            this.module = module;
            this.element = element;
        }
    }

    /**
     * @return 按顺序排列的模块；接口返回出错或没有数据时为 null
     */
    public static List<HpModule> parse(String json) {
        JsonObject data = data(json);
        if (data == null) {
            return null;
        }
        List<HpModule> modules = new ArrayList<>();
        JsonElement config = data.get("config");
        // A missing or null config is a success with no modules, not a failure.
        if (config == null || config.isJsonNull()) {
            return modules;
        }
        if (config.isJsonArray()) {
            for (JsonElement item : config.getAsJsonArray()) {
                // Entries that are not objects, or lack a primitive module, are dropped; e.g.
                // [{"module":"banner","element":{}}, 5, {"element":{}}] yields one module, banner.
                if (!item.isJsonObject()) {
                    continue;
                }
                JsonObject object = item.getAsJsonObject();
                JsonElement module = object.get("module");
                if (module == null || !module.isJsonPrimitive()) {
                    continue;
                }
                // element may be null when the key is missing, and a numeric module becomes its
                // text, e.g. 3 gives "3".
                modules.add(new HpModule(module.getAsString(), object.get("element")));
            }
        } else if (config.isJsonObject()) {
            // Object form: each key becomes the module name in the object's order, e.g.
            // {"banner":{…}} gives HpModule("banner", {…}).
            for (Map.Entry<String, JsonElement> entry : config.getAsJsonObject().entrySet()) {
                modules.add(new HpModule(entry.getKey(), entry.getValue()));
            }
        }
        return modules;
    }

    /**
     * @return 各模块首屏的列表数据，键为 waimai / mall / product / barrage 等；没有时为空表
     */
    public static Map<String, JsonElement> parseListItem(String json) {
        Map<String, JsonElement> items = new LinkedHashMap<>();
        JsonObject data = data(json);
        if (data == null) {
            return items;
        }
        JsonElement listItem = data.get("list_item");
        if (listItem != null && listItem.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : listItem.getAsJsonObject().entrySet()) {
                // 后台对空数据返回 [] 或 null，按没有数据处理
                JsonElement value = entry.getValue();
                if (value != null && value.isJsonObject()) {
                    items.put(entry.getKey(), value);
                }
            }
        }
        return items;
    }

    private static JsonObject data(String json) {
        // Blank input is treated like an error response.
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            JsonElement root = JsonParser.parseString(json);
            if (!root.isJsonObject()) {
                return null;
            }
            JsonObject object = root.getAsJsonObject();
            JsonElement error = object.get("error");
            // The error check compares text, so both "0" and the number 0 pass, while "0.0" or a
            // missing error is rejected.
            if (error == null || !error.isJsonPrimitive() || !"0".equals(error.getAsString())) {
                return null;
            }
            JsonElement data = object.get("data");
            return data != null && data.isJsonObject() ? data.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            // Malformed JSON makes Gson throw JsonSyntaxException, a RuntimeException, so it also
            // ends in null.
            return null;
        }
    }
}
