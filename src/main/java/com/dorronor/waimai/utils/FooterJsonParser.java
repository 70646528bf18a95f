/*
 * Reshapes data.config, an array, into an object keyed by each element's "module" string, with a
 * copy of that element's fields as the value. For example, [{"module":"home","x":1}] becomes
 * {"home":{"module":"home","x":1}}. Invalid JSON, a missing data, config or module, or a
 * non-object at the top returns null.
 */
package com.dorronor.waimai.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.Set;

public class FooterJsonParser {

	public static JsonObject parse(String json) {
		JsonObject jsonObject = null;

		try {
			JsonParser jsonParser = new JsonParser();
			JsonObject jObject = (JsonObject) jsonParser.parse(json);
			jsonObject = new JsonObject();
			JsonArray config = jObject.getAsJsonObject("data").getAsJsonArray("config");
			for (int i = 0; i < config.size(); i++) {
				JsonObject jObj = config.get(i).getAsJsonObject();
				Set<Map.Entry<String, JsonElement>> entries = jObj.entrySet();
				String tabName = jObj.get("module").getAsString();
				JsonObject jsonObj = new JsonObject();
				for (Map.Entry<String, JsonElement> entry : entries) {
					jsonObj.add(entry.getKey(), entry.getValue());
				}

				// JsonObject.add replaces an existing key, so if two elements share a module name
				// the later one wins.
				jsonObject.add(tabName, jsonObj);
			}

		} catch (Exception e) {
			e.printStackTrace();
			jsonObject = null;
		}

		return jsonObject;
	}

}
