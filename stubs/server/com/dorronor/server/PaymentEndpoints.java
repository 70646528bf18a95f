/*
 * Part of the backend stand-in (see BackendStandIn): payments (client/payment/order|money|peicard|hbPackage) and the
 * record of the balance (client/member/money/log).
 *
 * Paying from the balance (code "money") is the backend's own work: the amount leaves the user's "money", what was
 * bought is marked paid (an order of any kind: pay_status "1", a mall order's order_status "1" too) and the payment
 * is logged in "money_logs" (log_id, uid, number "-24.00", intro, dateline). The outside gateways (alipay, wxpay, a
 * WeChat friend paying) are not part of the stand-in: a payment through them is opened in "payment_trades" (trade_no,
 * uid, code, type, id, amount, use_money = the balance's part, status "0") and answered with the parameters the app
 * hands to its gateway (WaiMaiPay); nothing is paid and no balance changes until a gateway reports back, which here
 * none does. VIP delivery cards ("peicards": card_id, title, price, days) bought go to "peicard_buys", red-packet
 * packages ("hongbao_packages") to "hongbao_package_buys" (uid, package_id or card_id, stime, ltime).
 */
package com.dorronor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;

final class PaymentEndpoints {

    /** what an order of each list is called in the balance's record */
    private static final Map<String, String> ORDER_KINDS = Map.of("waimai_orders", "外卖订单", "mall_orders", "商城订单",
            "paotui_orders", "跑腿订单", "dinein_orders", "堂食订单");

    private PaymentEndpoints() {
    }

    static void register(BackendStandIn standIn) {
        standIn.add("client/payment/order", PaymentEndpoints::order);
        standIn.add("client/payment/money", PaymentEndpoints::topUp);
        standIn.add("client/payment/peicard", (request, state) -> buy(request, state, "peicards", "card_id", "price",
                "peicard_buys", "配送会员卡不存在", "配送会员卡"));
        standIn.add("client/payment/hbPackage", (request, state) -> buy(request, state, "hongbao_packages", "package_id",
                "amount", "hongbao_package_buys", "红包套餐不存在", "红包套餐"));
        standIn.add("client/member/money/log", PaymentEndpoints::log);
    }

    /** Pays one of the user's orders that is unpaid, not cancelled and still within its time to pay. */
    static JsonElement order(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        JsonObject user = state.user(request);
        String orderId = request.param("order_id", "");
        String list = state.orderList(orderId);
        JsonObject order = list == null ? null : state.find(list, "order_id", orderId);
        if (order == null || !State.string(user, "uid", "").equals(State.string(order, "uid", ""))) {
            throw OrderEndpoints.refused("订单不存在");
        }
        if ("1".equals(State.string(order, "pay_status", "0"))) {
            throw OrderEndpoints.refused("订单已支付，请勿重复支付");
        }
        if ("-1".equals(State.string(order, "order_status", "0"))) {
            throw OrderEndpoints.refused("订单已取消");
        }
        boolean mall = "mall_orders".equals(list);
        boolean errand = "paotui_orders".equals(list);
        // a mall order keeps the end of its time to pay; the others the minutes from their creation
        long payEnd = mall ? OrderEndpoints.number(order, "pay_ltime")
                : OrderEndpoints.number(order, "dateline") + 60 * OrderEndpoints.parse(State.string(order, "pay_ltime", "15"));
        if (payEnd < State.now()) {
            throw OrderEndpoints.refused("订单已超时，请重新下单");
        }
        return pay(request, state, user, cents(order, "amount"), "order", orderId, ORDER_KINDS.get(list) + " " + orderId,
                () -> {
                    order.addProperty("pay_status", "1");
                    order.addProperty("pay_code", "money");
                    order.addProperty("pay_time", String.valueOf(State.now()));
                    if (mall) {
                        order.addProperty("order_status", "1");
                    }
                    if (errand) {
                        ErrandEndpoints.log(order, "订单已支付，等待骑手接单");
                    }
                });
    }

    /** A cancelled order that was paid from the balance: its amount goes back to the balance. */
    static void refund(State state, JsonObject order, String title) {
        JsonObject user = state.find("users", "uid", State.string(order, "uid", ""));
        if (user != null && "money".equals(State.string(order, "pay_code", ""))) {
            change(state, user, cents(order, "amount"), "退款" + title);
        }
    }

    /** Changes the balance by the cents and logs it in "money_logs". */
    private static void change(State state, JsonObject user, long cents, String intro) {
        user.addProperty("money", text(cents(user, "money") + cents));
        JsonObject log = new JsonObject();
        log.addProperty("log_id", state.nextId("money_logs", "log_id"));
        log.addProperty("uid", State.string(user, "uid", ""));
        log.addProperty("number", text(cents));
        log.addProperty("intro", intro);
        log.addProperty("dateline", String.valueOf(State.now()));
        state.list("money_logs").add(log);
    }

    /** Tops up the balance: only through a gateway, which pays nothing in here. */
    static JsonElement topUp(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        JsonObject user = state.user(request);
        long amount = cents(request.data, "amount");
        if (amount <= 0) {
            throw OrderEndpoints.refused("请输入充值金额");
        }
        if ("money".equals(request.param("code", ""))) {
            throw OrderEndpoints.refused("请选择支付方式");
        }
        return pay(request, state, user, amount, "money", "", "余额充值", () -> {
        });
    }

    /** Buys a VIP delivery card or a red-packet package (the request's card_id / package_id) for 30 or its days. */
    private static JsonElement buy(BackendStandIn.Request request, State state, String list, String key, String price,
                                   String buys, String missing, String title) throws BackendStandIn.ApiError {
        JsonObject user = state.user(request);
        JsonObject item = state.find(list, key, request.param(key, ""));
        if (item == null) {
            throw OrderEndpoints.refused(missing);
        }
        String id = State.string(item, key, "");
        return pay(request, state, user, cents(item, price),
                list, id, title + " " + State.string(item, "title", id), () -> {
                    JsonObject buy = new JsonObject();
                    buy.addProperty("uid", State.string(user, "uid", ""));
                    buy.addProperty(key, id);
                    buy.addProperty("stime", State.now());
                    buy.addProperty("ltime", State.now() + 86400L * OrderEndpoints.parse(State.string(item, "days", "30")));
                    state.list(buys).add(buy);
                });
    }

    /**
     * Pays an amount (in cents): from the balance at once (code money), else opens the gateway's trade for what the
     * balance does not cover (use_money 1: the balance pays its part when the gateway has paid the rest).
     */
    private static JsonElement pay(BackendStandIn.Request request, State state, JsonObject user, long amount, String type,
                                   String id, String title, Runnable paid) throws BackendStandIn.ApiError {
        String code = request.param("code", "");
        long balance = cents(user, "money");
        JsonObject data = new JsonObject();
        if ("money".equals(code)) {
            if (balance < amount) {
                throw OrderEndpoints.refused("余额不足，请选择其他支付方式");
            }
            change(state, user, -amount, "支付" + title);
            paid.run();
            data.addProperty("go_order_detail", "1");
            return data;
        }
        if (!"alipay".equals(code) && !"wxpay".equals(code) && !("friend".equals(code) && "order".equals(type))) {
            throw OrderEndpoints.refused("请选择支付方式");
        }
        long useMoney = "1".equals(request.param("use_money", "0")) ? Math.min(balance, amount) : 0;
        String tradeNo = UUID.randomUUID().toString().replace("-", "");
        JsonObject trade = new JsonObject();
        trade.addProperty("trade_no", tradeNo);
        trade.addProperty("uid", State.string(user, "uid", ""));
        trade.addProperty("code", code);
        trade.addProperty("type", type);
        trade.addProperty("id", "money".equals(type) ? text(amount) : id);
        trade.addProperty("amount", text(amount - useMoney));
        trade.addProperty("use_money", text(useMoney));
        trade.addProperty("status", "0");
        trade.addProperty("dateline", String.valueOf(State.now()));
        state.list("payment_trades").add(trade);
        data.addProperty("out_trade_no", tradeNo);
        data.addProperty("subject", title);
        data.addProperty("body", title);
        data.addProperty("total_fee", text(amount - useMoney));
        if ("wxpay".equals(code)) {
            data.addProperty("appid", State.string(state.config().getAsJsonObject("wechat"), "app_appid", ""));
            data.addProperty("prepayid", tradeNo);
            data.addProperty("noncestr", tradeNo.substring(0, 16));
            data.addProperty("timestamp", String.valueOf(State.now()));
        } else if ("friend".equals(code)) {
            data.addProperty("friendpay_link", request.absolute("h5/order/friendpay-" + id));
        }
        return data;
    }

    /** The user's record of the balance, newest first, paged (BaseItems of Balancemodel). */
    static JsonElement log(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        String uid = OrderEndpoints.uid(request, state);
        JsonArray items = new JsonArray();
        for (JsonObject log : OrderEndpoints.page(request, OrderEndpoints.ownRecords(state, "money_logs", uid))) {
            JsonObject item = new JsonObject();
            for (String key : new String[]{"log_id", "number", "intro", "dateline"}) {
                item.addProperty(key, State.string(log, key, ""));
            }
            items.add(item);
        }
        return OrderEndpoints.items(items);
    }

    /** A money key of a record in cents ("24.50" -> 2450). */
    private static long cents(JsonObject object, String key) {
        return Math.round(OrderEndpoints.money(object, key) * 100);
    }

    /** Cents as the app shows money ("-24.50"). */
    private static String text(long cents) {
        return OrderEndpoints.format(cents / 100.0);
    }
}
