/*
 * Part of the backend stand-in (see BackendStandIn): the user's orders and their after-sales
 * (client/order/index, client/waimai/order/*, client/waimai/comment/detail, client/dinein/order/index, magic/upload).
 *
 * Takeaway orders ("waimai_orders") are kept in the keys of the order-detail bean (OrderdetailModel) plus uid:
 * order_status -1 cancelled, 0 new, 1 taken by the shop, 2 taken by the rider (pickup: ready), 3 on the way,
 * 4 delivered, 8 done; pay_status "0"/"1"; refund -1 none, 0 asked, 1 refunded, 2 refused, 3 customer service
 * stepped in. Their status text (msg) and buttons (show_btn) follow from these on every answer. Refund reasons
 * go to "waimai_refunds", ratings to "waimai_comments", complaints to "waimai_complaints". Dine-in orders are in
 * "dinein_orders".
 */
package com.dorronor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class OrderEndpoints {

    static final int PAGE_SIZE = 10;
    /** newest first: by dateline, then by order_id */
    static final Comparator<JsonObject> NEWEST = Comparator.comparingLong((JsonObject o) -> number(o, "dateline"))
            .thenComparingLong(o -> number(o, "order_id")).reversed();
    /** the scalar keys of the order-detail bean and what they are when a record lacks them */
    private static final String[][] DETAIL_DEFAULTS = {
            {"order_status", "0"}, {"pay_status", "0"}, {"online_pay", "1"}, {"pay_ltime", "15"}, {"dateline", "0"},
            {"refund", "-1"}, {"comment_status", "0"}, {"comment_id", "0"}, {"complaint", "0"}, {"cui_time", "0"},
            {"pei_type", "1"}, {"pei_time", "0"}, {"contact", ""}, {"mobile", ""}, {"addr", ""}, {"house", ""},
            {"lat", "0"}, {"lng", "0"}, {"intro", ""}, {"freight", "0.00"}, {"package_price", "0.00"},
            {"amount", "0.00"}, {"spend_number", ""}, {"spend_status", "0"}, {"jifen_total", "0"}, {"kefu_phone", ""},
            {"staff_id", "0"}, {"hongbao_num", "0"}, {"shop_jiedan_time", "0"}, {"refund_ltime", "0"},
            {"default_shop_score", "5"}, {"default_peisong_score", "5"}};

    private OrderEndpoints() {
    }

    static void register(BackendStandIn standIn) {
        standIn.add("client/order/index", OrderEndpoints::allOrders);
        standIn.add("client/waimai/order/index", OrderEndpoints::index);
        standIn.add("client/waimai/order/detail", OrderEndpoints::detail);
        standIn.add("client/waimai/order/remind", OrderEndpoints::remind);
        standIn.add("client/waimai/order/confirm", OrderEndpoints::confirm);
        standIn.add("client/waimai/order/kefu", OrderEndpoints::kefu);
        standIn.add("client/waimai/order/chargeback", OrderEndpoints::chargeback);
        standIn.add("client/waimai/order/payback", OrderEndpoints::payback);
        standIn.add("client/waimai/order/delete", OrderEndpoints::delete);
        standIn.add("client/waimai/order/comment", OrderEndpoints::comment);
        standIn.add("client/waimai/comment/detail", OrderEndpoints::commentDetail);
        standIn.add("client/waimai/order/complaint", OrderEndpoints::complaint);
        standIn.add("client/dinein/order/index", OrderEndpoints::dineinOrders);
        standIn.add("magic/upload", OrderEndpoints::upload);
    }

    // ------------------------------------------------------------------ shared helpers

    static String uid(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        return State.string(state.user(request), "uid", "");
    }

    /** The record of the list named by the request's key, when it is the logged-in user's; else refused. */
    static JsonObject own(BackendStandIn.Request request, State state, String list, String key, String refusal)
            throws BackendStandIn.ApiError {
        String uid = uid(request, state);
        JsonObject record = state.find(list, key, request.param(key, ""));
        if (record == null || !uid.equals(State.string(record, "uid", ""))) {
            throw refused(refusal);
        }
        return record;
    }

    /** The order of the list named by the request's order_id, when it is the logged-in user's. */
    static JsonObject ownOrder(BackendStandIn.Request request, State state, String list) throws BackendStandIn.ApiError {
        return own(request, state, list, "order_id", "订单不存在");
    }

    /** The user's order of the list, when its buttons offer the action; else refused with the message. */
    static JsonObject acting(BackendStandIn.Request request, State state, String list,
                             java.util.function.Function<JsonObject, JsonObject> buttons, String button, String refusal)
            throws BackendStandIn.ApiError {
        JsonObject order = ownOrder(request, state, list);
        if (!buttons.apply(order).has(button)) {
            throw refused(refusal);
        }
        return order;
    }

    /** The user's records of a list, in their order. */
    static List<JsonObject> owned(State state, String list, String uid) {
        return state.records(list, record -> uid.equals(State.string(record, "uid", "")));
    }

    /** The user's records of a list, newest first. */
    static List<JsonObject> ownRecords(State state, String list, String uid) {
        List<JsonObject> records = owned(state, list, uid);
        records.sort(NEWEST);
        return records;
    }

    /** The request's page number (key page, from 1). */
    static int pageNumber(BackendStandIn.Request request) {
        return Math.max(1, (int) parse(request.param("page", "1")));
    }

    /** The request's page of the records. */
    static <T> List<T> page(BackendStandIn.Request request, List<T> records) {
        return page(pageNumber(request), records);
    }

    /** A page (from 1) of the records. */
    static <T> List<T> page(int page, List<T> records) {
        int from = Math.min(records.size(), (page - 1) * PAGE_SIZE);
        return records.subList(from, Math.min(records.size(), from + PAGE_SIZE));
    }

    /** {items: [...]} */
    static JsonObject items(Iterable<? extends JsonElement> list) {
        JsonArray items = new JsonArray();
        list.forEach(items::add);
        JsonObject data = new JsonObject();
        data.add("items", items);
        return data;
    }

    static BackendStandIn.ApiError refused(String message) {
        return new BackendStandIn.ApiError(BackendStandIn.BAD_REQUEST, message);
    }

    static long number(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || !value.isJsonPrimitive() ? 0 : parse(value.getAsString());
    }

    static long parse(String text) {
        try {
            return (long) Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double money(JsonObject object, String key) {
        try {
            return Double.parseDouble(State.string(object, key, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String format(double money) {
        return String.format(java.util.Locale.ROOT, "%.2f", money);
    }

    /** Metres between two places (haversine). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** "730m", "2.3km" */
    static String juliLabel(double metres) {
        return metres < 1000 ? Math.round(metres) + "m" : String.format(java.util.Locale.ROOT, "%.1fkm", metres / 1000);
    }

    static String clock(long seconds, String pattern) {
        return DateTimeFormatter.ofPattern(pattern).withZone(ZoneId.systemDefault()).format(Instant.ofEpochSecond(seconds));
    }

    static JsonObject object(JsonObject parent, String key) {
        JsonElement value = parent.get(key);
        return value != null && value.isJsonObject() ? value.getAsJsonObject() : new JsonObject();
    }

    static JsonArray array(JsonObject parent, String key) {
        JsonElement value = parent.get(key);
        return value != null && value.isJsonArray() ? value.getAsJsonArray() : new JsonArray();
    }

    /** A picture's site path made absolute, in place. */
    static void absolute(BackendStandIn.Request request, JsonObject object, String key) {
        if (object.has(key) && object.get(key).isJsonPrimitive()) {
            object.addProperty(key, request.absolute(object.get(key).getAsString()));
        }
    }

    /** The uploaded file of the request's field "file", kept and served back; its site path. */
    static String savedUpload(BackendStandIn.Request request, State state, String extension, String missing)
            throws BackendStandIn.ApiError {
        byte[] file = request.files.get("file");
        if (file == null || file.length == 0) {
            throw refused(missing);
        }
        return state.saveFile(file, extension);
    }

    private static void on(JsonObject buttons, String... keys) {
        for (String key : keys) {
            buttons.addProperty(key, "1");
        }
    }

    // ------------------------------------------------------------------ takeaway orders

    private static boolean unpaid(JsonObject order) {
        return number(order, "order_status") == 0 && "1".equals(State.string(order, "online_pay", "1"))
                && !"1".equals(State.string(order, "pay_status", "0"));
    }

    private static boolean pickup(JsonObject order) {
        return "3".equals(State.string(order, "pei_type", "1"));
    }

    /** The status text of a takeaway order. */
    static String waimaiMsg(JsonObject order) {
        switch (State.string(order, "refund", "-1")) {
            case "0":
                return "退款申请中";
            case "1":
                return "已退款";
            case "2":
                return "商家拒绝退款";
            case "3":
                return "客服介入处理中";
            default:
                break;
        }
        switch ((int) number(order, "order_status")) {
            case -1:
                return "订单已取消";
            case 0:
                return unpaid(order) ? "待支付" : "待商家接单";
            case 1:
                return "商家已接单";
            case 2:
                return pickup(order) ? "待自提" : "骑手已接单";
            case 3:
                return "配送中";
            case 4:
                return "已送达";
            default:
                return "1".equals(State.string(order, "comment_status", "0")) ? "已评价" : "已完成，待评价";
        }
    }

    /** The buttons of a takeaway order (show_btn: key "1" shown). */
    static JsonObject waimaiButtons(JsonObject order) {
        JsonObject buttons = new JsonObject();
        int status = (int) number(order, "order_status");
        String refund = State.string(order, "refund", "-1");
        if (!"-1".equals(refund)) {
            on(buttons, "refund_detail");
            if ("2".equals(refund)) {
                on(buttons, "admin");
            } else if ("1".equals(refund)) {
                on(buttons, "again");
            }
        } else if (status == -1) {
            on(buttons, "again");
        } else if (unpaid(order)) {
            on(buttons, "endtime", "pay", "canel");
        } else if (status == 8) {
            on(buttons, "1".equals(State.string(order, "comment_status", "0")) ? "see" : "comment", "again");
        } else {
            if (status == 0) {
                on(buttons, "canel");
            }
            if (status <= 3 && number(order, "cui_time") == 0) {
                on(buttons, "cui");
            }
            if (status >= 1 && status <= 3 && "1".equals(State.string(order, "pay_status", "0"))) {
                on(buttons, "payback");
            }
            if (status >= 3 || (pickup(order) && status == 2)) {
                on(buttons, "confirm");
            }
            if (status == 2 || status == 3) {
                on(buttons, "dialogue");
            }
        }
        return buttons;
    }

    private static JsonObject shopOf(JsonObject order) {
        return object(order, "waimai");
    }

    /** "葱油拌面 x2，卤蛋 x1" */
    private static String productTitle(JsonObject order) {
        StringBuilder title = new StringBuilder();
        for (JsonElement basket : array(order, "products")) {
            for (JsonElement element : array(basket.getAsJsonObject(), "product")) {
                JsonObject product = element.getAsJsonObject();
                title.append(title.length() > 0 ? "，" : "").append(State.string(product, "product_name", ""))
                        .append(" x").append(State.string(product, "product_number", "1"));
            }
        }
        return title.toString();
    }

    private static JsonArray products(BackendStandIn.Request request, JsonObject order) {
        JsonArray baskets = array(order, "products").deepCopy();
        for (JsonElement basket : baskets) {
            for (JsonElement product : array(basket.getAsJsonObject(), "product")) {
                absolute(request, product.getAsJsonObject(), "product_photo");
            }
        }
        return baskets;
    }

    /** A takeaway order as the lists show it (ShopOrderModel; with type etc. for the list of all orders). */
    private static JsonObject waimaiItem(BackendStandIn.Request request, JsonObject order) {
        JsonObject shop = shopOf(order);
        JsonObject item = new JsonObject();
        item.addProperty("type", "waimai");
        for (String key : new String[]{"order_id", "amount", "dateline", "pay_ltime", "pei_type", "spend_number",
                "jifen_total", "comment_id", "default_shop_score", "default_peisong_score", "refund_ltime",
                "shop_jiedan_time", "order_status", "pay_status"}) {
            item.addProperty(key, State.string(order, key, defaultOf(key)));
        }
        item.addProperty("time", State.string(order, "dateline", "0"));
        item.addProperty("money", "0.00");
        item.addProperty("shop_id", State.string(shop, "shop_id", ""));
        item.addProperty("shop_title", State.string(shop, "title", ""));
        item.addProperty("shop_logo", request.absolute(State.string(shop, "logo", "")));
        item.addProperty("phone", State.string(shop, "phone", ""));
        item.addProperty("refund_url", request.absolute("h5/order/refund-" + State.string(order, "order_id", "")));
        item.addProperty("msg", waimaiMsg(order));
        item.addProperty("product_title", productTitle(order));
        item.add("show_btn", waimaiButtons(order));
        item.add("products", products(request, order));
        return item;
    }

    private static String defaultOf(String key) {
        for (String[] entry : DETAIL_DEFAULTS) {
            if (entry[0].equals(key)) {
                return entry[1];
            }
        }
        return "";
    }

    /** The user's takeaway orders, newest first, those of a shop or goods named by title (search), paged. */
    static JsonElement index(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        String title = request.param("title", "").trim();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject order : ownRecords(state, "waimai_orders", uid(request, state))) {
            if (title.isEmpty() || State.string(shopOf(order), "title", "").contains(title)
                    || productTitle(order).contains(title)) {
                found.add(order);
            }
        }
        JsonArray items = new JsonArray();
        for (JsonObject order : page(request, found)) {
            items.add(waimaiItem(request, order));
        }
        return items(items);
    }

    /** One takeaway order (Data_Orederdetail: data.detail), with its status, buttons and the links of its pages. */
    static JsonElement detail(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        JsonObject order = ownOrder(request, state, "waimai_orders");
        JsonObject detail = order.deepCopy();
        detail.remove("uid");
        for (String[] entry : DETAIL_DEFAULTS) {
            detail.addProperty(entry[0], State.string(order, entry[0], entry[1]));
        }
        detail.addProperty("total_price", State.string(order, "total_price", State.string(detail, "amount", "0.00")));
        detail.addProperty("time", State.string(order, "dateline", "0"));
        detail.addProperty("msg", waimaiMsg(order));
        detail.add("show_btn", waimaiButtons(order));
        detail.addProperty("refund_url", request.absolute("h5/order/refund-" + State.string(order, "order_id", "")));
        detail.addProperty("link", request.absolute("h5/order/detail-" + State.string(order, "order_id", "")));
        int status = (int) number(order, "order_status");
        boolean expect = !unpaid(order) && !pickup(order) && status >= 0 && status <= 3
                && "-1".equals(State.string(order, "refund", "-1"));
        JsonObject shop = state.find("shops", "shop_id", State.string(shopOf(order), "shop_id", ""));
        long arrive = number(order, "dateline") + 60 * Math.max(number(shop, "pei_time"), 30);
        detail.addProperty("expect_show", expect ? "1" : "0");
        detail.addProperty("expect_msg", expect ? "预计送达时间 " + clock(arrive, "HH:mm") : "");
        JsonObject staff = object(detail, "staff");
        if (!staff.has("staff_id")) {
            staff.addProperty("staff_id", State.string(order, "staff_id", "0"));
        }
        absolute(request, staff, "face");
        detail.add("staff", staff);
        JsonObject waimai = shopOf(order).deepCopy();
        absolute(request, waimai, "logo");
        detail.add("waimai", waimai);
        JsonObject hongbao = object(detail, "hongbao");
        absolute(request, hongbao, "imgUrl");
        absolute(request, hongbao, "link");
        detail.add("hongbao", hongbao);
        detail.add("youhui", array(order, "youhui"));
        detail.add("products", products(request, order));
        JsonObject data = new JsonObject();
        data.add("detail", detail);
        return data;
    }

    private static JsonElement done() {
        return new JsonObject();
    }

    /** Hurry the shop: once, while the order is on its way to the user. */
    static JsonElement remind(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        JsonObject order = acting(request, state, "waimai_orders", OrderEndpoints::waimaiButtons, "cui", "当前订单不能催单");
        order.addProperty("cui_time", String.valueOf(State.now()));
        return done();
    }

    /** Confirm delivery (or pickup): the order is done and can be rated. */
    static JsonElement confirm(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        JsonObject order = acting(request, state, "waimai_orders", OrderEndpoints::waimaiButtons, "confirm", "当前订单不能确认收货");
        order.addProperty("order_status", "8");
        order.addProperty("comment_status", "0");
        if (pickup(order)) {
            order.addProperty("spend_status", "1");
        }
        return done();
    }

    /** Ask customer service to step in after the shop refused the refund. */
    static JsonElement kefu(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        JsonObject order = acting(request, state, "waimai_orders", OrderEndpoints::waimaiButtons, "admin", "当前订单不能申请客服介入");
        order.addProperty("refund", "3");
        return done();
    }

    /** Cancel an order the shop has not taken yet; a paid one is refunded the way it was paid. */
    static JsonElement chargeback(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        JsonObject order = acting(request, state, "waimai_orders", OrderEndpoints::waimaiButtons, "canel",
                "商家已接单，不能取消订单，请申请退款");
        order.addProperty("order_status", "-1");
        if ("1".equals(State.string(order, "pay_status", "0"))) {
            order.addProperty("refund", "1");
            PaymentEndpoints.refund(state, order, "外卖订单 " + State.string(order, "order_id", ""));
        }
        return done();
    }

    /** Ask for a refund with a reason, within the refund time after the shop took the order. */
    static JsonElement payback(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        JsonObject order = ownOrder(request, state, "waimai_orders");
        String reason = request.param("reason", "").trim();
        if (reason.isEmpty()) {
            throw refused("请填写退款理由");
        }
        long end = number(order, "shop_jiedan_time") + 60 * number(order, "refund_ltime");
        if (!waimaiButtons(order).has("payback") || end < State.now()) {
            throw refused("当前订单不能申请退款");
        }
        order.addProperty("refund", "0");
        JsonObject refund = new JsonObject();
        refund.addProperty("order_id", State.string(order, "order_id", ""));
        refund.addProperty("uid", State.string(order, "uid", ""));
        refund.addProperty("reason", reason);
        refund.addProperty("dateline", String.valueOf(State.now()));
        state.list("waimai_refunds").add(refund);
        return done();
    }

    /** Delete a finished (done, cancelled or refunded) order from the user's list. */
    static JsonElement delete(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        JsonObject order = ownOrder(request, state, "waimai_orders");
        long status = number(order, "order_status");
        if (status != -1 && status != 8 && !"1".equals(State.string(order, "refund", "-1"))) {
            throw refused("订单还未完成，不能删除");
        }
        state.list("waimai_orders").remove(order);
        return done();
    }

    /** Rate a done order: shop score and text, rider score and time, goods scores, photos, anonymous. */
    static JsonElement comment(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        JsonObject order = acting(request, state, "waimai_orders", OrderEndpoints::waimaiButtons, "comment", "该订单不能评价");
        long score = parse(request.param("score", "0"));
        if (score < 1 || score > 5) {
            throw refused("请给商家打分");
        }
        String content = request.param("content", "").trim();
        if (content.isEmpty()) {
            throw refused("请填写评价内容");
        }
        JsonObject comment = new JsonObject();
        String commentId = state.nextId("waimai_comments", "comment_id");
        comment.addProperty("comment_id", commentId);
        comment.addProperty("order_id", State.string(order, "order_id", ""));
        comment.addProperty("uid", State.string(order, "uid", ""));
        comment.addProperty("shop_id", State.string(shopOf(order), "shop_id", ""));
        comment.addProperty("score", String.valueOf(score));
        comment.addProperty("score_peisong", request.param("score_peisong", "0"));
        comment.addProperty("pei_time", request.param("pei_time", "0"));
        comment.addProperty("content", content);
        comment.add("photos", array(request.data, "photos"));
        JsonArray scores = new JsonArray();
        for (Map.Entry<String, JsonElement> entry : object(request.data, "products").entrySet()) {
            JsonObject product = new JsonObject();
            product.addProperty("product_id", entry.getKey());
            product.addProperty("score", entry.getValue().getAsString());
            scores.add(product);
        }
        comment.add("products", scores);
        comment.addProperty("is_anonymous", "1".equals(request.param("is_anonymous", "0")) ? "1" : "0");
        comment.addProperty("reply", "");
        comment.addProperty("dateline", String.valueOf(State.now()));
        state.list("waimai_comments").add(comment);
        order.addProperty("comment_status", "1");
        order.addProperty("comment_id", commentId);
        return done();
    }

    /** The user's rating of an order: what was sent, with the shop and the goods' names and pictures. */
    static JsonElement commentDetail(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        JsonObject comment = state.find("waimai_comments", "comment_id", request.param("comment_id", ""));
        if (comment == null || !uid(request, state).equals(State.string(comment, "uid", ""))) {
            throw refused("评价不存在");
        }
        JsonObject detail = comment.deepCopy();
        detail.remove("uid");
        JsonObject order = state.order(State.string(comment, "order_id", ""));
        JsonObject shop = order == null ? state.find("shops", "shop_id", State.string(comment, "shop_id", "")) : shopOf(order);
        detail.addProperty("shop_title", State.string(shop, "title", ""));
        detail.addProperty("shop_logo", request.absolute(State.string(shop, "logo", "")));
        JsonArray photos = new JsonArray();
        for (JsonElement photo : array(comment, "photos")) {
            photos.add(request.absolute(photo.getAsString()));
        }
        detail.add("photos", photos);
        for (JsonElement element : array(detail, "products")) {
            JsonObject scored = element.getAsJsonObject();
            JsonObject product = orderProduct(order, State.string(scored, "product_id", ""));
            scored.addProperty("product_name", State.string(product, "product_name", ""));
            scored.addProperty("product_photo", request.absolute(State.string(product, "product_photo", "")));
        }
        detail.addProperty("jifen", "0");
        JsonObject data = new JsonObject();
        data.add("detail", detail);
        return data;
    }

    private static JsonObject orderProduct(JsonObject order, String productId) {
        if (order != null) {
            for (JsonElement basket : array(order, "products")) {
                for (JsonElement product : array(basket.getAsJsonObject(), "product")) {
                    if (productId.equals(State.string(product.getAsJsonObject(), "product_id", ""))) {
                        return product.getAsJsonObject();
                    }
                }
            }
        }
        return new JsonObject();
    }

    /** Complain about the order's shop or rider (staff_id), with text and photos. */
    static JsonElement complaint(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        JsonObject order = ownOrder(request, state, "waimai_orders");
        String content = request.param("content", "").trim();
        if (content.isEmpty()) {
            throw refused("请填写投诉内容");
        }
        String staffId = request.param("staff_id", "");
        if (!staffId.isEmpty() && (staffId.equals("0") || !staffId.equals(State.string(order, "staff_id", "0")))) {
            throw refused("该订单没有这位骑手");
        }
        JsonObject complaint = new JsonObject();
        complaint.addProperty("complaint_id", state.nextId("waimai_complaints", "complaint_id"));
        complaint.addProperty("order_id", State.string(order, "order_id", ""));
        complaint.addProperty("uid", State.string(order, "uid", ""));
        complaint.addProperty("type", staffId.isEmpty() ? "shop" : "staff");
        complaint.addProperty("shop_id", State.string(shopOf(order), "shop_id", ""));
        complaint.addProperty("staff_id", staffId.isEmpty() ? "0" : staffId);
        complaint.addProperty("content", content);
        complaint.add("photos", array(request.data, "photos"));
        complaint.addProperty("dateline", String.valueOf(State.now()));
        state.list("waimai_complaints").add(complaint);
        order.addProperty("complaint", "1");
        return done();
    }

    /** A picture uploaded in field "file": kept and served back; answers its address as data.photo. */
    static JsonElement upload(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        state.user(request);
        JsonObject data = new JsonObject();
        data.addProperty("photo", request.absolute(savedUpload(request, state, "jpg", "请选择图片")));
        return data;
    }

    // ------------------------------------------------------------------ dine-in and all orders

    private static String dineinLabel(JsonObject order) {
        switch ((int) number(order, "order_status")) {
            case -1:
                return "已取消";
            case 0:
                return "1".equals(State.string(order, "pay_status", "0")) ? "已下单" : "待支付";
            case 8:
                return "已完成";
            default:
                return "用餐中";
        }
    }

    private static JsonObject dineinItem(BackendStandIn.Request request, State state, JsonObject order) {
        JsonObject shop = state.find("shops", "shop_id", State.string(order, "shop_id", ""));
        JsonObject item = new JsonObject();
        item.addProperty("type", "dinein");
        for (String key : new String[]{"order_id", "shop_id", "amount", "dateline", "order_status", "pay_status"}) {
            item.addProperty(key, State.string(order, key, ""));
        }
        item.addProperty("money", "0.00");
        item.addProperty("shop_title", State.string(shop, "title", ""));
        item.addProperty("shop_logo", request.absolute(State.string(shop, "logo", "")));
        item.addProperty("product_title", productTitle(order));
        item.addProperty("order_status_label", dineinLabel(order));
        item.addProperty("msg", dineinLabel(order));
        item.addProperty("link", request.absolute("h5/dinein/order/detail-" + State.string(order, "order_id", "")));
        return item;
    }

    /** The user's dine-in orders, newest first, paged. */
    static JsonElement dineinOrders(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        JsonArray items = new JsonArray();
        for (JsonObject order : page(request, ownRecords(state, "dinein_orders", uid(request, state)))) {
            items.add(dineinItem(request, state, order));
        }
        return items(items);
    }

    /** All the user's orders (takeaway, errand, dine-in, mall), newest first, paged (CommonOrderItemBean). */
    static JsonElement allOrders(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        String uid = uid(request, state);
        List<Map.Entry<String, JsonObject>> orders = new ArrayList<>();
        for (String list : State.ORDER_LISTS) {
            owned(state, list, uid).forEach(order -> orders.add(Map.entry(list, order)));
        }
        orders.sort(Map.Entry.comparingByValue(NEWEST));
        JsonArray items = new JsonArray();
        for (Map.Entry<String, JsonObject> entry : page(request, orders)) {
            JsonObject order = entry.getValue();
            if ("waimai_orders".equals(entry.getKey())) {
                items.add(waimaiItem(request, order));
            } else if ("paotui_orders".equals(entry.getKey())) {
                items.add(ErrandEndpoints.item(order));
            } else if ("dinein_orders".equals(entry.getKey())) {
                items.add(dineinItem(request, state, order));
            } else {
                JsonObject mall = MallOrderEndpoints.orderItem(request, state, order);
                mall.add("type", new JsonPrimitive("mall"));
                items.add(mall);
            }
        }
        return items(items);
    }
}
