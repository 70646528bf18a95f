/*
 * Part of the backend stand-in (see BackendStandIn): its state, held in memory and seeded at start from a
 * plain JSON data file (users, shops, goods, categories, cities, adverts and the app's config).
 */
package com.dorronor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

final class State {

    private final JsonObject data;

    private State(JsonObject data) {
        this.data = data;
    }

    static State load(File seed) throws IOException {
        try (Reader reader = Files.newBufferedReader(seed.toPath(), StandardCharsets.UTF_8)) {
            JsonElement root = JsonParser.parseReader(reader);
            if (!root.isJsonObject()) {
                throw new IOException(seed + ": the seed must be a JSON object");
            }
            return new State(root.getAsJsonObject());
        }
    }

    /** The app's config (WeChat ids, bottom bar, default city ...). */
    JsonObject config() {
        return data.has("config") ? data.getAsJsonObject("config") : new JsonObject();
    }

    /** A list of the state, e.g. "cities", "adverts"; empty when the seed has none. */
    JsonArray list(String name) {
        return data.has(name) ? data.getAsJsonArray(name) : new JsonArray();
    }

    /** The record of a list whose field key equals value, or null. */
    JsonObject find(String list, String key, String value) {
        for (JsonElement element : list(list)) {
            JsonObject item = element.getAsJsonObject();
            if (item.has(key) && item.get(key).getAsString().equals(value)) {
                return item;
            }
        }
        return null;
    }

    static String string(JsonObject object, String key, String fallback) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? fallback : value.getAsString();
    }
}
