/*
 * Part of the backend stand-in (see BackendStandIn): the logged-in user's notifications (client/member/msg/*,
 * the state's "messages"), meal-order reminders (client/waimai/remind/*, "reminders"), the push registration
 * bound to the account (client/bind/bind, "push_bindings"), and the simple web pages of the site (GET /h5/...)
 * that the app's links open in its web view.
 */
package com.dorronor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class MemberEndpoints {

    /** the titles of the site's pages by their first path segment */
    private static final Map<String, String> PAGE_TITLES = Map.of(
            "hongbao", "我的红包", "coupon", "我的优惠券", "jifen", "我的积分", "gold", "我的金币",
            "signin", "每日签到", "order", "订单详情", "refund", "退款详情", "help", "帮助中心");
    /** a login token in a page's query */
    private static final Pattern TOKEN = Pattern.compile("[?&]token=([^&]*)");

    private MemberEndpoints() {
    }

    static void register(BackendStandIn standIn) {
        standIn.add("client/member/msg/msg", MemberEndpoints::messages);
        standIn.add("client/member/msg/readmsg", MemberEndpoints::readMessage);
        standIn.add("client/waimai/remind/items", MemberEndpoints::reminders);
        standIn.add("client/waimai/remind/create", MemberEndpoints::createReminder);
        standIn.add("client/waimai/remind/changestatus", MemberEndpoints::reminderStatus);
        standIn.add("client/waimai/remind/del", MemberEndpoints::deleteReminder);
        standIn.add("client/bind/bind", MemberEndpoints::bind);
    }

    /** The user's notifications, newest first, one page (MessageListBean: total_count, items). */
    static JsonElement messages(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        List<JsonObject> mine = OrderEndpoints.owned(state, "messages", OrderEndpoints.uid(request, state));
        mine.sort(Comparator.comparingLong((JsonObject m) -> Long.parseLong(State.string(m, "dateline", "0")))
                .reversed());
        JsonObject data = new JsonObject();
        data.addProperty("total_count", String.valueOf(mine.size()));
        data.add("items", page(mine, request, message -> {
            JsonObject item = new JsonObject();
            for (String key : new String[]{"message_id", "order_id", "title", "content", "dateline", "is_read"}) {
                item.addProperty(key, State.string(message, key, ""));
            }
            return item;
        }));
        return data;
    }

    /** Marks one notification read (message_id), or all of the user's (is_all = 1). */
    static JsonElement readMessage(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        String uid = OrderEndpoints.uid(request, state);
        boolean all = "1".equals(request.param("is_all", "0"));
        String messageId = request.param("message_id", "");
        if (!all) {
            OrderEndpoints.own(request, state, "messages", "message_id", "消息不存在");
        }
        for (JsonObject message : OrderEndpoints.owned(state, "messages", uid)) {
            if (all || messageId.equals(State.string(message, "message_id", ""))) {
                message.addProperty("is_read", "1");
            }
        }
        return JsonNull.INSTANCE;
    }

    /** The user's reminders (RemindListBean: data.items with remind_id, status, remind_time, remind_week). */
    static JsonElement reminders(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        JsonArray items = new JsonArray();
        for (JsonObject reminder : OrderEndpoints.owned(state, "reminders", OrderEndpoints.uid(request, state))) {
            JsonObject item = reminder.deepCopy();
            item.remove("uid");
            items.add(item);
        }
        return OrderEndpoints.items(items);
    }

    /** A new reminder, switched on: remind_time "H:mm" and remind_week, the weekdays 0 (Sunday) to 6. */
    static JsonElement createReminder(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        String uid = OrderEndpoints.uid(request, state);
        String[] time = request.param("remind_time", "").split(":");
        JsonElement weeks = request.data.get("remind_week");
        if (time.length != 2 || !time[0].matches("\\d{1,2}") || !time[1].matches("\\d{1,2}")
                || Integer.parseInt(time[0]) > 23 || Integer.parseInt(time[1]) > 59) {
            throw new BackendStandIn.ApiError(BackendStandIn.BAD_REQUEST, "请选择提醒时间");
        }
        if (weeks == null || !weeks.isJsonArray() || weeks.getAsJsonArray().size() == 0) {
            throw new BackendStandIn.ApiError(BackendStandIn.BAD_REQUEST, "请选择提醒日期");
        }
        JsonArray days = new JsonArray();
        for (JsonElement week : weeks.getAsJsonArray()) {
            String day = week.getAsString();
            if (!day.matches("[0-6]")) {
                throw new BackendStandIn.ApiError(BackendStandIn.BAD_REQUEST, "提醒日期有误");
            }
            if (!days.contains(week)) {
                days.add(day);
            }
        }
        JsonObject reminder = new JsonObject();
        reminder.addProperty("remind_id", state.nextId("reminders", "remind_id"));
        reminder.addProperty("uid", uid);
        reminder.addProperty("remind_time", Integer.parseInt(time[0]) + ":" + time[1]);
        reminder.add("remind_week", days);
        reminder.addProperty("status", "1");
        state.list("reminders").add(reminder);
        JsonObject data = new JsonObject();
        data.addProperty("remind_id", State.string(reminder, "remind_id", ""));
        return data;
    }

    /** Switches one of the user's reminders on ("1") or off ("0"). */
    static JsonElement reminderStatus(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        JsonObject reminder = reminder(request, state);
        String status = request.param("status", "");
        if (!"0".equals(status) && !"1".equals(status)) {
            throw new BackendStandIn.ApiError(BackendStandIn.BAD_REQUEST, "状态有误");
        }
        reminder.addProperty("status", status);
        return JsonNull.INSTANCE;
    }

    /** Deletes one of the user's reminders. */
    static JsonElement deleteReminder(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        state.list("reminders").remove(reminder(request, state));
        return JsonNull.INSTANCE;
    }

    /**
     * Binds the device's push registration id (form field REGISTRATION_ID) to the logged-in account;
     * a device belongs to one account at a time.
     */
    static JsonElement bind(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        String uid = OrderEndpoints.uid(request, state);
        String registrationId = request.field("REGISTRATION_ID");
        if (registrationId == null || registrationId.isEmpty()) {
            throw new BackendStandIn.ApiError(BackendStandIn.BAD_REQUEST, "缺少设备号");
        }
        JsonObject binding = state.find("push_bindings", "registration_id", registrationId);
        if (binding == null) {
            binding = new JsonObject();
            binding.addProperty("registration_id", registrationId);
            state.list("push_bindings").add(binding);
        }
        binding.addProperty("uid", uid);
        binding.addProperty("dateline", State.now());
        return binding.deepCopy();
    }

    /**
     * A page of the site (GET /h5/name[/...][-id][?query]): its title; for anyone the text of a privacy document
     * ("privacy" by its path), else for a logged-in visitor (the app's KT-TOKEN cookie, else a token=... of the query)
     * the data the page is about: red packets, coupons, points, gold, or one of the visitor's orders (the first
     * number of the path and query).
     */
    static String h5Page(String path, String token, State state) {
        String name = path.split("[/?.-]")[0];
        JsonObject document = state.find("privacy", "path", "h5/" + name);
        String title = document != null ? State.string(document, "title", name) : PAGE_TITLES.getOrDefault(name, name);
        StringBuilder body = new StringBuilder();
        Matcher query = TOKEN.matcher(path);
        JsonObject user = state.userOfToken(token == null && query.find() ? query.group(1) : token);
        if (document != null) {
            body.append("<p>").append(html(State.string(document, "text", ""))).append("</p>");
        } else if (user == null) {
            body.append("<p>请先登录</p>");
        } else {
            String uid = State.string(user, "uid", "");
            body.append("<p>").append(html(State.string(user, "nickname", ""))).append("</p>");
            switch (name) {
                case "hongbao":
                case "coupon":
                    body.append("<ul>");
                    String list = "hongbao".equals(name) ? "user_hongbaos" : "user_coupons";
                    for (JsonObject item : OrderEndpoints.owned(state, list, uid)) {
                        body.append("<li>").append(html(State.string(item, "title", ""))).append(" ¥")
                                .append(html(State.string(item, "amount", ""))).append("</li>");
                    }
                    body.append("</ul>");
                    break;
                case "jifen":
                case "gold":
                    body.append("<p>").append(html(State.string(user, name, "0"))).append("</p>");
                    break;
                case "order":
                case "refund":
                    JsonObject order = state.order(TOKEN.matcher(path).replaceAll("").replaceAll("\\D+", " ").trim()
                            .replaceAll(" .*", ""));
                    body.append(order == null || !uid.equals(State.string(order, "uid", ""))
                            ? "<p>订单不存在</p>"
                            : "<p>订单号 " + html(State.string(order, "order_id", "")) + "，金额 ¥"
                            + html(State.string(order, "amount", "")) + "，"
                            + ("1".equals(State.string(order, "pay_status", "0")) ? "已支付" : "未支付") + "</p>");
                    break;
                default:
                    break;
            }
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(title) + "</title></head><body><h1>"
                + html(title) + "</h1>" + body + "</body></html>";
    }

    /** One of the user's reminders by remind_id. */
    private static JsonObject reminder(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        return OrderEndpoints.own(request, state, "reminders", "remind_id", "提醒不存在");
    }

    /** The request's page (key page, from 1) of the records, each shown by the function. */
    static JsonArray page(List<JsonObject> records, BackendStandIn.Request request, Function<JsonObject, JsonElement> show) {
        JsonArray items = new JsonArray();
        for (JsonObject record : OrderEndpoints.page(request, records)) {
            items.add(show.apply(record));
        }
        return items;
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
