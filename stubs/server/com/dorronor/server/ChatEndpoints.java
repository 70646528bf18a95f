/*
 * Part of the backend stand-in (see BackendStandIn): the chat about a takeaway order between the user, the shop
 * and the rider (client/waimai/msg/*) and the user's quick phrases (client/waimai/phrase/*). Messages are kept in
 * "waimai_msgs" (msg_id, order_id, uid, type member / shop / staff, shop_id, staff_id, content {msg_type text /
 * img / voice, content, voice_length}, dateline); pictures and voice recordings are the uploaded files, served
 * back. Phrases are in "waimai_phrases" (uid "0": offered to everyone).
 */
package com.dorronor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ChatEndpoints {

    private ChatEndpoints() {
    }

    static void register(BackendStandIn standIn) {
        standIn.add("client/waimai/msg/getmsgstatic", ChatEndpoints::conversations);
        standIn.add("client/waimai/msg/getmsgdetail", ChatEndpoints::persons);
        standIn.add("client/waimai/msg/getmsgitems", ChatEndpoints::messages);
        standIn.add("client/waimai/msg/sendtextmsg", ChatEndpoints::sendText);
        standIn.add("client/waimai/msg/sendimgmsg", ChatEndpoints::sendImage);
        standIn.add("client/waimai/msg/sendvoicemsg", ChatEndpoints::sendVoice);
        standIn.add("client/waimai/phrase/items", ChatEndpoints::phrases);
        standIn.add("client/waimai/phrase/create", ChatEndpoints::addPhrase);
    }

    /** The messages of an order, oldest first. */
    private static List<JsonObject> ofOrder(State state, String orderId) {
        List<JsonObject> messages = state.records("waimai_msgs", m -> orderId.equals(State.string(m, "order_id", "")));
        messages.sort(Comparator.comparingLong((JsonObject m) -> OrderEndpoints.number(m, "dateline"))
                .thenComparingLong(m -> OrderEndpoints.number(m, "msg_id")));
        return messages;
    }

    /** A message as the chat shows it (MessageItemBean): its sender's picture, its time, files as addresses. */
    private static JsonObject item(BackendStandIn.Request request, State state, JsonObject order, JsonObject message) {
        JsonObject item = message.deepCopy();
        JsonObject content = OrderEndpoints.object(item, "content");
        if (!"text".equals(State.string(content, "msg_type", "text"))) {
            OrderEndpoints.absolute(request, content, "content");
        }
        String picture;
        switch (State.string(message, "type", "")) {
            case "shop":
                picture = State.string(OrderEndpoints.object(order, "waimai"), "logo", "");
                break;
            case "staff":
                picture = State.string(OrderEndpoints.object(order, "staff"), "face", "");
                break;
            default:
                picture = State.string(state.find("users", "uid", State.string(message, "uid", "")), "face", "");
                break;
        }
        item.addProperty("headimg", request.absolute(picture));
        item.addProperty("dateline_label", OrderEndpoints.clock(OrderEndpoints.number(message, "dateline"), "MM-dd HH:mm"));
        return item;
    }

    /** A page of an order's messages, counted from the newest (page 1 the latest), oldest first within it. */
    static JsonElement messages(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        JsonObject order = OrderEndpoints.ownOrder(request, state, "waimai_orders");
        List<JsonObject> messages = ofOrder(state, State.string(order, "order_id", ""));
        int page = OrderEndpoints.pageNumber(request);
        int limit = Math.max(1, (int) OrderEndpoints.parse(request.param("limit", "10")));
        int to = Math.max(0, messages.size() - (page - 1) * limit);
        JsonArray items = new JsonArray();
        for (JsonObject message : messages.subList(Math.max(0, to - limit), to)) {
            items.add(item(request, state, order, message));
        }
        return OrderEndpoints.items(items);
    }

    private static JsonElement send(State state, JsonObject order, JsonObject content) {
        JsonObject message = new JsonObject();
        String msgId = state.nextId("waimai_msgs", "msg_id");
        message.addProperty("msg_id", msgId);
        message.addProperty("order_id", State.string(order, "order_id", ""));
        message.addProperty("uid", State.string(order, "uid", ""));
        message.addProperty("type", "member");
        message.addProperty("shop_id", State.string(OrderEndpoints.object(order, "waimai"), "shop_id", "0"));
        message.addProperty("staff_id", State.string(order, "staff_id", "0"));
        message.add("content", content);
        message.addProperty("dateline", String.valueOf(State.now()));
        state.list("waimai_msgs").add(message);
        JsonObject data = new JsonObject();
        data.addProperty("msg_id", msgId);
        return data;
    }

    private static JsonObject content(String type, String value) {
        JsonObject content = new JsonObject();
        content.addProperty("msg_type", type);
        content.addProperty("content", value);
        return content;
    }

    static JsonElement sendText(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        String text = request.param("content", "").trim();
        if (text.isEmpty()) {
            throw OrderEndpoints.refused("请输入消息内容");
        }
        return send(state, OrderEndpoints.ownOrder(request, state, "waimai_orders"), content("text", text));
    }

    static JsonElement sendImage(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        JsonObject order = OrderEndpoints.ownOrder(request, state, "waimai_orders");
        return send(state, order, content("img", OrderEndpoints.savedUpload(request, state, "jpg", "请选择图片")));
    }

    static JsonElement sendVoice(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        JsonObject order = OrderEndpoints.ownOrder(request, state, "waimai_orders");
        JsonObject content = content("voice", OrderEndpoints.savedUpload(request, state, "amr", "请先录音"));
        content.addProperty("voice_length", request.param("voice_length", ""));
        return send(state, order, content);
    }

    /** Who the user talks with about an order: the shop, the rider (staff_id "0": none yet), customer service. */
    static JsonElement persons(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        JsonObject order = OrderEndpoints.ownOrder(request, state, "waimai_orders");
        JsonObject shop = OrderEndpoints.object(order, "waimai").deepCopy();
        OrderEndpoints.absolute(request, shop, "logo");
        JsonObject staff = OrderEndpoints.object(order, "staff").deepCopy();
        if (!staff.has("staff_id")) {
            staff.addProperty("staff_id", State.string(order, "staff_id", "0"));
        }
        OrderEndpoints.absolute(request, staff, "face");
        JsonObject items = new JsonObject();
        items.addProperty("kefu_mobile", State.string(order, "kefu_phone", ""));
        items.add("shop", shop);
        items.add("staff", staff);
        JsonObject data = new JsonObject();
        data.add("items", items);
        return data;
    }

    /** The user's conversations, one per order, the latest first, with the last message (MessageBean), paged. */
    static JsonElement conversations(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        String uid = OrderEndpoints.uid(request, state);
        Map<String, JsonObject> last = new LinkedHashMap<>();
        for (JsonElement element : state.list("waimai_msgs")) {
            JsonObject message = element.getAsJsonObject();
            JsonObject order = state.find("waimai_orders", "order_id", State.string(message, "order_id", ""));
            if (order == null || !uid.equals(State.string(order, "uid", ""))) {
                continue;
            }
            JsonObject known = last.get(State.string(message, "order_id", ""));
            if (known == null || OrderEndpoints.number(known, "dateline") <= OrderEndpoints.number(message, "dateline")) {
                last.put(State.string(message, "order_id", ""), message);
            }
        }
        List<JsonObject> latest = new ArrayList<>(last.values());
        latest.sort(Comparator.comparingLong((JsonObject m) -> OrderEndpoints.number(m, "dateline")).reversed());
        JsonArray items = new JsonArray();
        for (JsonObject message : OrderEndpoints.page(request, latest)) {
            JsonObject shop = OrderEndpoints.object(state.find("waimai_orders", "order_id",
                    State.string(message, "order_id", "")), "waimai");
            JsonObject content = OrderEndpoints.object(message, "content");
            String type = State.string(content, "msg_type", "text");
            String text = "img".equals(type) ? "[图片]" : "voice".equals(type) ? "[语音]" : State.string(content, "content", "");
            JsonObject item = new JsonObject();
            item.addProperty("message_id", State.string(message, "msg_id", ""));
            item.addProperty("order_id", State.string(message, "order_id", ""));
            item.addProperty("title", State.string(shop, "title", ""));
            item.addProperty("shop_title", State.string(shop, "title", ""));
            item.addProperty("shop_logo", request.absolute(State.string(shop, "logo", "")));
            item.addProperty("content", text);
            item.addProperty("content_format", text);
            item.addProperty("dateline", State.string(message, "dateline", "0"));
            item.addProperty("dateline_label", OrderEndpoints.clock(OrderEndpoints.number(message, "dateline"), "MM-dd HH:mm"));
            item.addProperty("is_read", "1");
            items.add(item);
        }
        return OrderEndpoints.items(items);
    }

    /** The quick phrases offered to everyone, then the user's own (data.items: content). */
    static JsonElement phrases(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        String uid = OrderEndpoints.uid(request, state);
        JsonArray items = new JsonArray();
        for (String owner : new String[]{"0", uid}) {
            for (JsonElement element : state.list("waimai_phrases")) {
                if (owner.equals(State.string(element.getAsJsonObject(), "uid", ""))) {
                    JsonObject phrase = element.getAsJsonObject().deepCopy();
                    phrase.remove("uid");
                    items.add(phrase);
                }
            }
        }
        return OrderEndpoints.items(items);
    }

    static JsonElement addPhrase(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        String uid = OrderEndpoints.uid(request, state);
        String text = request.param("content", "").trim();
        if (text.isEmpty()) {
            throw OrderEndpoints.refused("请输入快捷语");
        }
        JsonObject phrase = new JsonObject();
        phrase.addProperty("phrase_id", state.nextId("waimai_phrases", "phrase_id"));
        phrase.addProperty("uid", uid);
        phrase.addProperty("content", text);
        state.list("waimai_phrases").add(phrase);
        return new JsonObject();
    }
}
