/*
 * Turns a JSON response into lookup objects using Gson. parser reads the "data.theme" array and
 * rebuilds it as one object keyed by each entry's "module" string, and returns null if anything
 * fails. getCityId reads "data.city_id" and falls back to "0".
 */
package com.dorronor.waimai.utils;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.Set;

public class RawJsonParser {

    /**
     * The entries of each theme element are copied into a fresh object, which is stored under that
     * element's "module" value. If two elements share a module name, the later one replaces the
     * earlier. Any missing key or wrong type throws inside the try, so the method returns null.
     */
    public static JsonObject parser(String json) {

        try {

            Log.e("json", "" + json);
            JsonParser parser = new JsonParser();
            JsonObject root = parser.parse(json).getAsJsonObject();
            JsonObject data = root.getAsJsonObject("data");
            JsonArray theme = data.getAsJsonArray("theme");
            JsonObject module = new JsonObject();
            for (int i = 0; i < theme.size(); i++) {
                JsonObject moduleObj = theme.get(i).getAsJsonObject();
                Set<Map.Entry<String, JsonElement>> set = moduleObj.entrySet();
                // 模 块名称 ，目的是作为唯一值
                String moduleName = moduleObj.get("module").getAsString();
                JsonObject o = new JsonObject();
                for (Map.Entry<String, JsonElement> it : set) {
                    o.add(it.getKey(), it.getValue());
                }
                module.add(moduleName, o);
            }
            return module;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 此接口正确时 返回json基础数据 data里包含城市id
     * 进行字符串解析，解析失败时返回 "0"
     */
    public static String getCityId(String json) {
        String cityId = "0";
        try {
            JsonParser parser = new JsonParser();
            JsonObject root = parser.parse(json).getAsJsonObject();
            JsonObject data = root.getAsJsonObject("data");
            // getAsString also accepts a numeric value, so a city_id of 131 becomes "131". A
            // missing data or city_id throws, and the "0" default is kept.
            cityId = data.get("city_id").getAsString();
        } catch (Exception e) {
        }

        return cityId;
    }
}
