/*
 * Part of the backend stand-in (see BackendStandIn): errand orders, "buy for me" (from mai) and "deliver for me"
 * (from song) (client/paotui/order/*), kept in "paotui_orders" in the keys of the errand detail bean
 * (RunOrderDetailsActivity.RunOrderDetail) plus uid: order_status -1 cancelled, 0 new, 2 taken by a rider,
 * 3 on the way, 4 delivered, 8 done; pay_status "0"/"1"; log the status records. The fee is worked out from
 * the city's "paotui_prices": a base fee up to a distance and weight, a price per further km and kg.
 */
package com.dorronor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;


final class ErrandEndpoints {

    private ErrandEndpoints() {
    }

    static void register(BackendStandIn standIn) {
        standIn.add("client/paotui/order/index", ErrandEndpoints::index);
        standIn.add("client/paotui/order/detail", ErrandEndpoints::detail);
        standIn.add("client/paotui/order/cui", ErrandEndpoints::cui);
        standIn.add("client/paotui/order/confirm", ErrandEndpoints::confirm);
        standIn.add("client/paotui/order/canel", ErrandEndpoints::cancel);
        standIn.add("client/paotui/order/comment", ErrandEndpoints::comment);
        standIn.add("client/paotui/order/price", ErrandEndpoints::price);
        standIn.add("client/paotui/order/create", ErrandEndpoints::create);
    }

    private static int status(JsonObject order) {
        return (int) OrderEndpoints.number(order, "order_status");
    }

    private static boolean paid(JsonObject order) {
        return "1".equals(State.string(order, "pay_status", "0"));
    }

    private static boolean commented(JsonObject order) {
        return order.has("comment") && order.get("comment").isJsonObject();
    }

    static String label(JsonObject order) {
        switch (status(order)) {
            case -1:
                return "已取消";
            case 0:
                return paid(order) ? "待接单" : "待支付";
            case 2:
                return "骑手已接单";
            case 3:
                return "配送中";
            case 4:
                return "已送达";
            default:
                return commented(order) ? "已评价" : "已完成";
        }
    }

    /** The buttons (btn: pay, cancel, cui, confirm, comment, again). */
    static JsonObject buttons(JsonObject order) {
        JsonObject btn = new JsonObject();
        int status = status(order);
        if (status == 0) {
            if (!paid(order)) {
                btn.addProperty("pay", "1");
            }
            btn.addProperty("cancel", "1");
        } else if (status == 2 || status == 3) {
            btn.addProperty("cui", "1");
        } else if (status == 4) {
            btn.addProperty("confirm", "1");
        } else {
            if (status == 8 && !commented(order)) {
                btn.addProperty("comment", "1");
            }
            btn.addProperty("again", "1");
        }
        return btn;
    }

    /** The latest status record, the list's line about the order. */
    private static String lastLog(JsonObject order) {
        JsonArray log = OrderEndpoints.array(order, "log");
        return log.size() == 0 ? label(order) : State.string(log.get(log.size() - 1).getAsJsonObject(), "log", "");
    }

    /** An errand order as the order lists show it (CommonOrderItemBean). */
    static JsonObject item(JsonObject order) {
        JsonObject item = new JsonObject();
        item.addProperty("type", "paotui");
        for (String key : new String[]{"order_id", "from", "order_status", "pay_status", "dateline", "amount",
                "m_addr", "s_addr"}) {
            item.addProperty(key, State.string(order, key, ""));
        }
        item.addProperty("pei_amount", State.string(order, "amount", "0.00"));
        item.addProperty("msg", lastLog(order));
        item.add("product", OrderEndpoints.array(order, "product"));
        item.add("btn", buttons(order));
        return item;
    }

    /** The user's errand orders, all or of one kind (from mai / song), newest first, paged. */
    static JsonElement index(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        String from = request.param("from", "");
        java.util.List<JsonObject> found = new java.util.ArrayList<>();
        for (JsonObject order : OrderEndpoints.ownRecords(state, "paotui_orders", OrderEndpoints.uid(request, state))) {
            if (from.isEmpty() || from.equals(State.string(order, "from", ""))) {
                found.add(order);
            }
        }
        JsonArray items = new JsonArray();
        for (JsonObject order : OrderEndpoints.page(request, found)) {
            items.add(item(order));
        }
        return OrderEndpoints.items(items);
    }

    /** One errand order (data.detail). */
    static JsonElement detail(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        JsonObject order = OrderEndpoints.ownOrder(request, state, "paotui_orders");
        JsonObject detail = order.deepCopy();
        detail.remove("uid");
        detail.addProperty("order_status_label", label(order));
        detail.addProperty("msg", lastLog(order));
        detail.addProperty("pay_label", paid(order) ? "在线支付" : "");
        detail.addProperty("pei_amount", State.string(order, "amount", "0.00"));
        detail.add("btn", buttons(order));
        JsonObject staff = OrderEndpoints.object(detail, "staff");
        OrderEndpoints.absolute(request, staff, "face");
        detail.add("staff", staff);
        JsonObject data = new JsonObject();
        data.add("detail", detail);
        return data;
    }

    static void log(JsonObject order, String text) {
        JsonObject entry = new JsonObject();
        entry.addProperty("log", text);
        entry.addProperty("dateline", String.valueOf(State.now()));
        if (!order.has("log") || !order.get("log").isJsonArray()) {
            order.add("log", new JsonArray());
        }
        order.getAsJsonArray("log").add(entry);
    }

    private static JsonObject acting(BackendStandIn.Request request, State state, String button, String refusal)
            throws BackendStandIn.ApiError {
        return OrderEndpoints.acting(request, state, "paotui_orders", ErrandEndpoints::buttons, button, refusal);
    }

    /** Hurry the rider. */
    static JsonElement cui(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        log(acting(request, state, "cui", "当前订单不能催单"), "已催单，骑手正在加快配送");
        return new JsonObject();
    }

    /** Confirm the errand is done. */
    static JsonElement confirm(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        JsonObject order = acting(request, state, "confirm", "当前订单不能确认");
        order.addProperty("order_status", "8");
        log(order, "已确认完成，订单结束");
        return new JsonObject();
    }

    /** Cancel an errand no rider has taken; a paid one is refunded the way it was paid. */
    static JsonElement cancel(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        JsonObject order = acting(request, state, "cancel", "骑手已接单，不能取消订单");
        order.addProperty("order_status", "-1");
        log(order, paid(order) ? "订单已取消，费用将原路退回" : "订单已取消");
        if (paid(order)) {
            PaymentEndpoints.refund(state, order, "跑腿订单 " + State.string(order, "order_id", ""));
        }
        return new JsonObject();
    }

    /** Rate the rider of a done errand. */
    static JsonElement comment(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        JsonObject order = acting(request, state, "comment", "该订单不能评价");
        long score = OrderEndpoints.parse(request.param("score", "0"));
        String content = request.param("content", "").trim();
        if (score < 1 || score > 5) {
            throw OrderEndpoints.refused("请给骑手打分");
        }
        if (content.isEmpty()) {
            throw OrderEndpoints.refused("请填写评价内容");
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("score", String.valueOf(score));
        comment.addProperty("content", content);
        comment.addProperty("dateline", String.valueOf(State.now()));
        order.add("comment", comment);
        return new JsonObject();
    }

    /** The fee of an errand: base fee, surcharges for distance and weight, and the usable red packets. */
    static JsonElement price(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        String uid = OrderEndpoints.uid(request, state);
        JsonObject fee = fee(request, prices(state, uid));
        fee.add("hongbao", hongbaos(state, uid, Double.parseDouble(State.string(fee, "paotui_amount", "0"))));
        return fee;
    }

    /** The errand prices of the user's city ("paotui_prices"), else the first. */
    private static JsonObject prices(State state, String uid) {
        JsonObject prices = state.find("paotui_prices", "city_id", State.string(state.find("users", "uid", uid), "city_id", ""));
        JsonArray all = state.list("paotui_prices");
        return prices != null ? prices : all.size() > 0 ? all.get(0).getAsJsonObject() : new JsonObject();
    }

    /** PriceInfoModel keys (a surcharge that does not apply is "") plus paotui_amount and juli. */
    private static JsonObject fee(BackendStandIn.Request request, JsonObject config) {
        double km = 0;
        double mLat = OrderEndpoints.money(request.data, "m_lat");
        double mLng = OrderEndpoints.money(request.data, "m_lng");
        double sLat = OrderEndpoints.money(request.data, "s_lat");
        double sLng = OrderEndpoints.money(request.data, "s_lng");
        if ((mLat != 0 || mLng != 0) && (sLat != 0 || sLng != 0)) {
            km = OrderEndpoints.distance(mLat, mLng, sLat, sLng) / 1000;
        }
        double base = OrderEndpoints.money(config, "qibu_price");
        double distance = Math.ceil(Math.max(0, km - OrderEndpoints.money(config, "qibu_juli")))
                * OrderEndpoints.money(config, "juli_price");
        double weight = "song".equals(request.param("from", "")) ? Math.ceil(Math.max(0,
                OrderEndpoints.parse(request.param("weight", "1")) - OrderEndpoints.money(config, "qibu_weight")))
                * OrderEndpoints.money(config, "weight_price") : 0;
        JsonObject fee = new JsonObject();
        fee.addProperty("qibu_price", OrderEndpoints.format(base));
        fee.addProperty("addjuli_price", distance > 0 ? OrderEndpoints.format(distance) : "");
        fee.addProperty("addweight_price", weight > 0 ? OrderEndpoints.format(weight) : "");
        fee.addProperty("addtime_price", "");
        fee.addProperty("paotui_amount", OrderEndpoints.format(base + distance + weight));
        fee.addProperty("juli", String.format(java.util.Locale.ROOT, "%.1fkm", km));
        return fee;
    }

    /** The user's red packets not used nor expired whose minimum the fee reaches (HongbaoInfoModel). */
    private static JsonArray hongbaos(State state, String uid, double amount) {
        JsonArray usable = new JsonArray();
        for (JsonElement element : state.list("user_hongbaos")) {
            JsonObject hongbao = element.getAsJsonObject();
            long until = OrderEndpoints.number(hongbao, "ltime");
            if (uid.equals(State.string(hongbao, "uid", "")) && OrderEndpoints.number(hongbao, "order_id") == 0
                    && !"1".equals(State.string(hongbao, "status", "0"))
                    && OrderEndpoints.money(hongbao, "min_amount") <= amount && (until == 0 || until >= State.now())) {
                JsonObject item = new JsonObject();
                item.addProperty("hongbao_id", State.string(hongbao, "hongbao_id", ""));
                item.addProperty("title", State.string(hongbao, "title", ""));
                item.addProperty("amount", State.string(hongbao, "amount", "0"));
                item.addProperty("hongbao_amount", State.string(hongbao, "amount", "0"));
                usable.add(item);
            }
        }
        return usable;
    }

    private static String required(BackendStandIn.Request request, String key, String refusal) throws BackendStandIn.ApiError {
        String value = request.param(key, "").trim();
        if (value.isEmpty()) {
            throw OrderEndpoints.refused(refusal);
        }
        return value;
    }

    /** Order an errand: the fee as priced, tip, red packet; an unpaid order the user pays next (data: order_id, amount). */
    static JsonElement create(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        String uid = OrderEndpoints.uid(request, state);
        String from = request.param("from", "");
        JsonObject order = new JsonObject();
        JsonArray product = new JsonArray();
        if ("mai".equals(from)) {
            product.add(required(request, "product", "请填写要买的东西"));
            JsonObject address = state.find("addresses", "addr_id", request.param("addr_id", ""));
            if (address == null || !uid.equals(State.string(address, "uid", ""))) {
                throw OrderEndpoints.refused("请选择收货地址");
            }
            order.addProperty("addr_id", State.string(address, "addr_id", ""));
            for (String key : new String[]{"addr", "house", "contact", "mobile", "lat", "lng"}) {
                order.addProperty("s_" + key, State.string(address, key, ""));
            }
            for (String key : new String[]{"m_addr", "m_lat", "m_lng"}) {
                order.addProperty(key, request.param(key, ""));
            }
            order.addProperty("price", request.param("yugu_amount", ""));
        } else if ("song".equals(from)) {
            for (String side : new String[]{"m_", "s_"}) {
                required(request, side + "addr", "请选择发货和收货地址");
                required(request, side + "mobile", "请填写发货和收货的联系电话");
                for (String key : new String[]{"addr", "house", "contact", "mobile", "lat", "lng"}) {
                    order.addProperty(side + key, request.param(side + key, ""));
                }
            }
            order.addProperty("cate", request.param("cate", ""));
            order.addProperty("weight", request.param("weight", "1"));
            if (!request.param("cate", "").isEmpty()) {
                product.add(request.param("cate", ""));
            }
        } else {
            throw OrderEndpoints.refused("请选择跑腿类型");
        }
        JsonObject prices = prices(state, uid);
        JsonObject fee = fee(request, prices);
        double paotui = Double.parseDouble(State.string(fee, "paotui_amount", "0"));
        double tip = Math.max(0, OrderEndpoints.money(request.data, "xiaofei"));
        double hongbao = 0;
        String hongbaoId = request.param("hongbao_id", "");
        JsonObject used = null;
        if (!hongbaoId.isEmpty()) {
            for (JsonElement element : hongbaos(state, uid, paotui)) {
                if (hongbaoId.equals(State.string(element.getAsJsonObject(), "hongbao_id", ""))) {
                    used = state.find("user_hongbaos", "hongbao_id", hongbaoId);
                }
            }
            if (used == null) {
                throw OrderEndpoints.refused("红包不可用");
            }
            hongbao = OrderEndpoints.money(used, "amount");
        }
        String orderId = state.nextOrderId();
        order.addProperty("order_id", orderId);
        order.addProperty("uid", uid);
        order.addProperty("from", from);
        order.addProperty("order_status", "0");
        order.addProperty("pay_status", "0");
        order.addProperty("pay_ltime", State.string(prices, "pay_ltime", "15"));
        order.addProperty("dateline", String.valueOf(State.now()));
        order.addProperty("lasttime", "0");
        order.addProperty("pei_time", String.valueOf(OrderEndpoints.parse(request.param("pei_time", "0"))));
        order.addProperty("juli", State.string(fee, "juli", ""));
        order.addProperty("paotui_amount", OrderEndpoints.format(paotui));
        order.addProperty("xiaofei", OrderEndpoints.format(tip));
        order.addProperty("hongbao", OrderEndpoints.format(hongbao));
        order.addProperty("amount", OrderEndpoints.format(Math.max(0, paotui + tip - hongbao)));
        order.add("product", product);
        order.addProperty("intro", "");
        JsonObject staff = new JsonObject();
        staff.addProperty("staff_id", "0");
        order.add("staff", staff);
        order.add("comment", JsonNull.INSTANCE);
        log(order, "订单已提交，请在" + State.string(order, "pay_ltime", "15") + "分钟内完成支付");
        if (hongbao > 0) {
            used.addProperty("status", "1");
            used.addProperty("order_id", orderId);
        }
        state.list("paotui_orders").add(order);
        JsonObject data = new JsonObject();
        data.addProperty("order_id", orderId);
        data.addProperty("amount", State.string(order, "amount", "0.00"));
        return data;
    }
}
