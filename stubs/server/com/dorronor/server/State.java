/*
 * Part of the backend stand-in (see BackendStandIn): its state, held in memory and seeded at start from a
 * plain JSON data file (users, shops, goods, categories, cities, adverts and the app's config), plus what
 * the requests add: login tokens, uploaded files and the records the endpoints create.
 *
 * Orders of every kind share one id space, so that payment finds any order by its order_id: each kind keeps
 * its own list (ORDER_LISTS) and every order record has at least order_id, uid, amount (to pay, "12.50"),
 * pay_status ("0" unpaid, "1" paid), order_status and dateline (creation, epoch seconds).
 * Seeded times (TIME_KEYS) below zero are seconds before the start, those with a plus sign seconds after it
 * (a time to pay until): loading makes them epoch seconds.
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class State {

    /** the lists that hold orders: takeaway, mall, errand and dine-in */
    static final String[] ORDER_LISTS = {"waimai_orders", "mall_orders", "paotui_orders", "dinein_orders"};
    /** the keys of every record that hold a time, relative (negative, or with a plus sign) in the seed */
    private static final String[] TIME_KEYS = {"dateline", "shop_jiedan_time", "lasttime", "pay_ltime"};

    private final JsonObject data;
    /** login token -> uid */
    private final Map<String, String> tokens = new HashMap<>();
    /** uploaded files by their site path (attachs/upload/...) */
    private final Map<String, byte[]> files = new HashMap<>();

    private State(JsonObject data) {
        this.data = data;
        absoluteTimes(data, now());
    }

    private static void absoluteTimes(JsonElement element, long now) {
        if (element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray()) {
                absoluteTimes(item, now);
            }
        } else if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            for (String key : TIME_KEYS) {
                long value = OrderEndpoints.number(object, key);
                if (value < 0 || string(object, key, "").startsWith("+")) {
                    object.addProperty(key, String.valueOf(now + value));
                }
            }
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                absoluteTimes(entry.getValue(), now);
            }
        }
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

    /** A list of the state, e.g. "cities", "adverts"; created empty when the seed has none. */
    JsonArray list(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    /** The records of a list that pass the test, in their order. */
    List<JsonObject> records(String list, Predicate<JsonObject> test) {
        List<JsonObject> records = new ArrayList<>();
        for (JsonElement element : list(list)) {
            if (test.test(element.getAsJsonObject())) {
                records.add(element.getAsJsonObject());
            }
        }
        return records;
    }

    /** The next free id of a list's key: one more than the greatest. */
    String nextId(String list, String key) {
        long max = 0;
        for (JsonElement element : list(list)) {
            max = Math.max(max, Long.parseLong(string(element.getAsJsonObject(), key, "0")));
        }
        return String.valueOf(max + 1);
    }

    /** A new order id, unique over all the order lists. */
    String nextOrderId() {
        long max = 0;
        for (String list : ORDER_LISTS) {
            max = Math.max(max, Long.parseLong(nextId(list, "order_id")) - 1);
        }
        return String.valueOf(max + 1);
    }

    /** The order list that holds the order with this id, or null. */
    String orderList(String orderId) {
        for (String list : ORDER_LISTS) {
            if (find(list, "order_id", orderId) != null) {
                return list;
            }
        }
        return null;
    }

    /** The order of any kind with this id, or null. */
    JsonObject order(String orderId) {
        String list = orderList(orderId);
        return list == null ? null : find(list, "order_id", orderId);
    }

    /** A new login token for the user. */
    String issueToken(String uid) {
        String token = java.util.UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, uid);
        return token;
    }

    /** The logged-in user of the request, or null when its token is missing or unknown. */
    JsonObject userOrNull(BackendStandIn.Request request) {
        return userOfToken(request.token);
    }

    /** The user that a login token was issued to, or null when it is missing or unknown. */
    JsonObject userOfToken(String token) {
        String uid = token == null ? null : tokens.get(token);
        return uid == null ? null : find("users", "uid", uid);
    }

    /** The logged-in user of the request; without a valid token the app is told to log in again ("101"). */
    JsonObject user(BackendStandIn.Request request) throws BackendStandIn.ApiError {
        JsonObject user = userOrNull(request);
        if (user == null) {
            throw new BackendStandIn.ApiError(BackendStandIn.NOT_LOGGED_IN, "请先登录");
        }
        return user;
    }

    /** Keeps an uploaded file and gives back its site path, which the stand-in serves on GET. */
    String saveFile(byte[] content, String extension) {
        String path = "attachs/upload/" + (files.size() + 1) + "." + extension;
        files.put(path, content);
        return path;
    }

    /** An uploaded file by its site path, or null. */
    byte[] file(String path) {
        return files.get(path);
    }

    /** Now, in epoch seconds, as the app's time fields are. */
    static long now() {
        return System.currentTimeMillis() / 1000;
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
