/*
 * Part of the backend stand-in (see BackendStandIn), beside MallEndpoints: a mall goods' detail, share poster and
 * "remind me" (mall/product/detail|share|huodong_warn), mall orders (mall/order/*), my group buys
 * (mall/huodong/pintuan/myPintuan|pintuanInfo) and bargains (mall/huodong/cut/open_huohong|cut_items|share|
 * cutlog_detail).
 *
 * Orders are the state's "mall_orders": order_id, uid, from (mall, qiang, pintuan, cut), shop_id, product_id, stock_id,
 * number, price (a piece), product_amount, freight, coupon_id/coupon, hongbao_id/hongbao, amount (to pay), pay_status,
 * order_status ("0" unpaid, "1" paid, "2" shipped, "8" received or used, "-1" cancelled), pei_type (1 delivery,
 * 2 in store), addr_id, remark, group_id, log_id, pick_code, comment_status, dateline and pay_ltime (the end of the
 * time to pay). Paying (client/payment/order) sets pay_status and order_status "1"; nothing else is kept for it: a
 * group's members are its paid orders, so a group fills when its number of members have paid.
 * Groups are "pintuan_groups" (group_id, product_id, uid of the one who opened it, number of members, stime, ltime),
 * bargains "cuts" (log_id, uid, product_id, stock_id, number, is_ziti, addr_id, price at the start, floor price,
 * need = the cuts it takes to reach the floor, helpers with their cut_price, stime, ltime, order_id), the reminders
 * asked for "mall_warns" (uid, product_id).
 */
package com.dorronor.server;

import static com.dorronor.server.MallEndpoints.ACTIVITIES;
import static com.dorronor.server.MallEndpoints.collected;
import static com.dorronor.server.MallEndpoints.couponItems;
import static com.dorronor.server.MallEndpoints.goods;
import static com.dorronor.server.MallEndpoints.huodongType;
import static com.dorronor.server.MallEndpoints.num;
import static com.dorronor.server.MallEndpoints.page;
import static com.dorronor.server.MallEndpoints.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

final class MallOrderEndpoints {

    /** seconds an unpaid order waits for its payment */
    static final long PAY_SECONDS = 30 * 60;
    /** seconds a new group or bargain runs */
    static final long RUN_SECONDS = 24 * 3600;
    /** cuts a new bargain takes to reach its floor price */
    static final int CUT_TIMES = 5;

    private MallOrderEndpoints() {
    }

    static void register(BackendStandIn standIn) {
        standIn.add("mall/product/detail", MallOrderEndpoints::detail);
        standIn.add("mall/product/share", MallOrderEndpoints::share);
        standIn.add("mall/product/huodong_warn", MallOrderEndpoints::warn);
        standIn.add("mall/order/preinfo", (request, state) -> preinfo(request, state, quote(request, state, false)));
        standIn.add("mall/order/create", MallOrderEndpoints::create);
        standIn.add("mall/order/orderlist", MallOrderEndpoints::orderList);
        standIn.add("mall/order/cancel", MallOrderEndpoints::cancel);
        standIn.add("mall/order/confirm", MallOrderEndpoints::confirm);
        standIn.add("mall/order/delete", MallOrderEndpoints::delete);
        standIn.add("mall/huodong/pintuan/myPintuan", MallOrderEndpoints::myGroups);
        standIn.add("mall/huodong/pintuan/pintuanInfo", MallOrderEndpoints::groupInfo);
        standIn.add("mall/huodong/cut/open_huohong", MallOrderEndpoints::openCut);
        standIn.add("mall/huodong/cut/cut_items", MallOrderEndpoints::myCuts);
        standIn.add("mall/huodong/cut/share", MallOrderEndpoints::cutShare);
        standIn.add("mall/huodong/cut/cutlog_detail", MallOrderEndpoints::cutDetail);
    }

    // ---- goods

    /**
     * A goods' detail (GoodsDetailsBean): its record, the running activity (huodong_type) or the one still to start
     * (huodong), the user's collect, reminder and flash-sale allowance (qiang.limit_num), the open groups, the
     * bargains opened, the shop's coupons, the latest comment and the shop.
     */
    static JsonElement detail(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        JsonObject goods = product(state, request.param("product_id", ""));
        JsonObject user = state.userOrNull(request);
        String productId = str(goods, "product_id");
        JsonObject detail = goods.deepCopy();
        detail.addProperty("photo", request.absolute(str(goods, "photo")));
        detail.getAsJsonArray("photos").forEach(p -> absolute(request, p.getAsJsonObject(), "photo"));
        detail.getAsJsonArray("stock_items").forEach(s -> absolute(request, s.getAsJsonObject(), "photo"));
        String running = huodongType(goods);
        detail.addProperty("huodong_type", running);
        detail.addProperty("huodong", "0".equals(running) && num(goods, "huodong_stime") > State.now()
                ? ACTIVITIES[(int) num(goods, "true_type")] : "");
        detail.addProperty("is_collect", collected(state, user, "mall_product", productId) ? "1" : "0");
        detail.addProperty("is_warn", user != null && !state.records("mall_warns",
                w -> productId.equals(str(w, "product_id")) && str(user, "uid").equals(str(w, "uid"))).isEmpty() ? "1" : "0");
        if ("2".equals(str(goods.getAsJsonObject("qiang"), "is_limit"))) {
            detail.getAsJsonObject("qiang").addProperty("limit_num", String.valueOf(allowance(state, user, goods)));
        }
        detail.getAsJsonObject("pintuan").add("groups", openGroups(request, state, productId, str(user, "uid")));
        detail.getAsJsonObject("cut_info").addProperty("number",
                String.valueOf(state.records("cuts", c -> productId.equals(str(c, "product_id"))).size()));
        JsonArray coupons = new JsonArray();
        couponItems(state, user, str(goods, "shop_id")).forEach(coupons::add);
        detail.add("coupons", coupons);
        List<JsonObject> comments = state.records("mall_comments", c -> productId.equals(str(c, "product_id")));
        comments.sort(Comparator.comparingLong((JsonObject c) -> num(c, "dateline")).reversed());
        detail.addProperty("comments", String.valueOf(comments.size()));
        if (!comments.isEmpty()) {
            JsonObject comment = comments.get(0).deepCopy();
            absolute(request, comment, "face");
            JsonArray photos = new JsonArray();
            comment.getAsJsonArray("photos").forEach(p -> photos.add(request.absolute(p.getAsString())));
            comment.add("photos", photos);
            comment.addProperty("dateline", num(comment, "dateline"));
            detail.add("comment", comment);
        }
        detail.addProperty("commenturl", request.absolute("willing/evaluate?product_id=" + productId));
        JsonObject shop = state.find("mall_shops", "shop_id", str(goods, "shop_id"));
        JsonObject shopInfo = new JsonObject();
        for (String key : new String[]{"shop_id", "title", "phone", "collects"}) {
            shopInfo.addProperty(key, str(shop, key));
        }
        shopInfo.addProperty("logo", request.absolute(str(shop, "logo")));
        shopInfo.addProperty("products", String.valueOf(goods(state, g -> str(shop, "shop_id").equals(str(g, "shop_id"))).size()));
        detail.add("shopinfo", shopInfo);
        return detail;
    }

    /**
     * A goods' share poster (GoodsDetailShareBean): the goods, the sharing user and the goods' link; with type "1"
     * (a share that earns the commission) the link names the sharing user (share_uid).
     */
    static JsonElement share(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        JsonObject goods = product(state, request.param("product_id", ""));
        JsonObject user = state.userOrNull(request);
        JsonObject poster = new JsonObject();
        for (String key : new String[]{"title", "huodong_price", "min_price", "max_price"}) {
            poster.addProperty(key, str(goods, key));
        }
        poster.addProperty("photo", request.absolute(str(goods, "photo")));
        poster.addProperty("shop_title", str(state.find("mall_shops", "shop_id", str(goods, "shop_id")), "title"));
        poster.addProperty("huodong_type", huodongType(goods));
        poster.add("userinfo", userInfo(request, user));
        String sharer = "1".equals(request.param("type", "")) && user != null ? "share_uid=" + str(user, "uid") + "&" : "";
        String[] pages = {"product", "qProduct", "bProduct", "tProduct"};
        poster.add("share_info", shareInfo(request, goods, str(goods, "title"),
                "willing/" + pages[(int) num(goods, "true_type")] + "?" + sharer + "product_id=" + str(goods, "product_id")));
        JsonObject data = new JsonObject();
        data.add("items", poster);
        return data;
    }

    /** "Remind me" of an activity still to start: kept once per user and goods. */
    static JsonElement warn(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        JsonObject user = state.user(request);
        JsonObject goods = product(state, request.param("product_id", ""));
        if (!"0".equals(huodongType(goods)) || num(goods, "huodong_stime") <= State.now()) {
            throw new BackendStandIn.ApiError(BackendStandIn.BAD_REQUEST, "活动已开始或已结束，无需提醒");
        }
        if (state.records("mall_warns", w -> str(goods, "product_id").equals(str(w, "product_id"))
                && str(user, "uid").equals(str(w, "uid"))).isEmpty()) {
            JsonObject warn = new JsonObject();
            warn.addProperty("uid", str(user, "uid"));
            warn.addProperty("product_id", str(goods, "product_id"));
            warn.addProperty("dateline", String.valueOf(State.now()));
            state.list("mall_warns").add(warn);
        }
        return new JsonObject();
    }

    // ---- ordering

    /** An order as the request asks for it, priced and checked from the state; its record is not kept yet. */
    private static final class Quote {
        JsonObject order = new JsonObject();
        JsonObject goods;
        JsonObject stock;
        JsonObject addr;
        JsonObject cut;
        String huodongType;
        List<JsonObject> coupons;
        List<JsonObject> hongbaos;
    }

    /**
     * Prices what the request asks for: the goods (and its specification), the price it sells at to this user (a
     * finished bargain's price, the flash-sale or group price while the activity runs, else the normal one), stock
     * and flash-sale limit, delivery or in-store use, the address, and the user's coupon and red packet for it.
     * strict (creating): a chosen coupon or red packet that does not apply is refused instead of left out.
     */
    private static Quote quote(BackendStandIn.Request request, State state, boolean strict) throws BackendStandIn.ApiError {
        JsonObject user = state.user(request);
        String uid = str(user, "uid");
        Quote q = new Quote();
        q.goods = product(state, request.param("product_id", ""));
        JsonArray stocks = q.goods.getAsJsonArray("stock_items");
        if (stocks.size() > 0) {
            String stockId = request.param("stock_id", "");
            for (JsonElement s : stocks) {
                q.stock = stockId.equals(str(s.getAsJsonObject(), "attr_stock_id")) ? s.getAsJsonObject() : q.stock;
            }
            if (q.stock == null) {
                throw new BackendStandIn.ApiError(BackendStandIn.BAD_REQUEST, "请选择商品规格");
            }
        }
        String productId = str(q.goods, "product_id");
        int number = Integer.parseInt(request.param("number", "1"));
        q.cut = state.records("cuts", c -> uid.equals(str(c, "uid")) && productId.equals(str(c, "product_id"))
                && "0".equals(str(c, "order_id")) && cutFinished(c)).stream().findFirst().orElse(null);
        String running = huodongType(q.goods);
        String from;
        BigDecimal price;
        if (q.cut != null) {
            from = "cut";
            price = cutPrice(q.cut);
            number = (int) num(q.cut, "number");
            q.stock = q.cut.has("stock_id") ? stockItem(q.goods, str(q.cut, "stock_id")) : q.stock;
        } else if ("1".equals(running) || "3".equals(running) && !"1".equals(request.param("solebuy", ""))) {
            from = "1".equals(running) ? "qiang" : "pintuan";
            price = money(str(q.stock != null ? q.stock : q.goods, "huodong_price"));
        } else {
            from = "mall";
            price = money(str(q.stock != null ? q.stock : q.goods, "price"));
        }
        q.huodongType = "cut".equals(from) ? "2" : "qiang".equals(from) ? "1" : "pintuan".equals(from) ? "3" : "0";
        long inStock = num(q.stock != null ? q.stock : q.goods, "stock");
        if (number < 1) {
            throw new BackendStandIn.ApiError(BackendStandIn.BAD_REQUEST, "购买数量有误");
        }
        if (number > inStock) {
            throw new BackendStandIn.ApiError(BackendStandIn.BAD_REQUEST, inStock <= 0 ? "商品已售罄" : "库存不足，仅剩" + inStock + "件");
        }
        if ("qiang".equals(from) && "2".equals(str(q.goods.getAsJsonObject("qiang"), "is_limit"))
                && number > allowance(state, user, q.goods)) {
            throw new BackendStandIn.ApiError(BackendStandIn.BAD_REQUEST,
                    "超出限购数量，每人限购" + str(q.goods.getAsJsonObject("qiang"), "limit_num") + "件");
        }
        String peiType = str(q.goods, "pei_type");
        String pei = "2".equals(peiType) ? "2" : "3".equals(peiType) ? "1" : request.param("order_pei_type", "1");
        String addrId = request.param("addr_id", "");
        List<JsonObject> addresses = state.records("addresses", a -> uid.equals(str(a, "uid"))
                && (addrId.isEmpty() || "0".equals(addrId) || addrId.equals(str(a, "addr_id"))));
        q.addr = addresses.isEmpty() ? null : addresses.get(0);
        if (q.addr == null && !addrId.isEmpty() && !"0".equals(addrId)) {
            throw new BackendStandIn.ApiError(BackendStandIn.BAD_REQUEST, "收货地址不存在");
        }
        BigDecimal amount = price.multiply(BigDecimal.valueOf(number));
        BigDecimal freight = "1".equals(pei) ? money(str(q.goods, "freight")) : BigDecimal.ZERO;
        long now = State.now();
        q.coupons = state.records("mall_user_coupons", c -> uid.equals(str(c, "uid"))
                && str(q.goods, "shop_id").equals(str(c, "shop_id")) && !"1".equals(str(c, "status"))
                && num(c, "ltime") > now && money(str(c, "order_amount")).compareTo(amount) <= 0);
        q.hongbaos = state.records("user_hongbaos", h -> uid.equals(str(h, "uid")) && !"1".equals(str(h, "status"))
                && (num(h, "ltime") == 0 || num(h, "ltime") > now) && money(str(h, "min_amount")).compareTo(amount) <= 0);
        JsonObject coupon = chosen(q.coupons, "coupon_id", request.param("coupon_id", "0"), strict, "该优惠券不可用");
        JsonObject hongbao = chosen(q.hongbaos, "hongbao_id", request.param("hongbao_id", "0"), strict, "该红包不可用");
        BigDecimal off = money(str(coupon, "coupon_amount")).add(money(str(hongbao, "amount")));

        JsonObject order = q.order;
        order.addProperty("uid", uid);
        order.addProperty("from", from);
        order.addProperty("shop_id", str(q.goods, "shop_id"));
        order.addProperty("product_id", productId);
        order.addProperty("stock_id", str(q.stock, "attr_stock_id"));
        order.addProperty("number", String.valueOf(number));
        order.addProperty("price", text(price));
        order.addProperty("product_amount", text(amount));
        order.addProperty("freight", text(freight));
        order.addProperty("coupon_id", coupon == null ? "0" : str(coupon, "coupon_id"));
        order.addProperty("coupon", text(money(str(coupon, "coupon_amount"))));
        order.addProperty("hongbao_id", hongbao == null ? "0" : str(hongbao, "hongbao_id"));
        order.addProperty("hongbao", text(money(str(hongbao, "amount"))));
        order.addProperty("amount", text(amount.add(freight).subtract(off).max(BigDecimal.ZERO)));
        order.addProperty("pei_type", pei);
        order.addProperty("addr_id", q.addr == null ? "0" : str(q.addr, "addr_id"));
        order.addProperty("log_id", q.cut == null ? "0" : str(q.cut, "log_id"));
        return q;
    }

    /** The coupon or red packet of the list with this id ("0": none); one that does not apply is refused or left out. */
    private static JsonObject chosen(List<JsonObject> usable, String key, String id, boolean strict, String refusal)
            throws BackendStandIn.ApiError {
        JsonObject found = usable.stream().filter(c -> id.equals(str(c, key))).findFirst().orElse(null);
        if (found == null && strict && !id.isEmpty() && !"0".equals(id)) {
            throw new BackendStandIn.ApiError(BackendStandIn.BAD_REQUEST, refusal);
        }
        return found;
    }

    /** The order page's figures (OrderPreinfoBean): address, shop, goods, freight, coupons, red packets, total. */
    static JsonElement preinfo(BackendStandIn.Request request, State state, Quote q) {
        JsonObject order = q.order;
        JsonObject data = new JsonObject();
        if (q.addr != null) {
            JsonObject addr = new JsonObject();
            for (String key : new String[]{"addr_id", "contact", "mobile"}) {
                addr.addProperty(key, str(q.addr, key));
            }
            addr.addProperty("addr", str(q.addr, "addr") + str(q.addr, "house"));
            data.add("addr", addr);
        }
        JsonObject shop = state.find("mall_shops", "shop_id", str(q.goods, "shop_id"));
        JsonObject shopInfo = new JsonObject();
        shopInfo.addProperty("title", str(shop, "title"));
        shopInfo.addProperty("logo", request.absolute(str(shop, "logo")));
        shopInfo.addProperty("addr", str(shop, "addr"));
        data.add("shop", shopInfo);
        JsonObject product = new JsonObject();
        product.addProperty("title", str(q.goods, "title"));
        product.addProperty("photo", request.absolute(str(q.goods, "photo")));
        product.addProperty("stock_name", str(q.stock, "stock_real_name"));
        product.addProperty("price", str(order, "price"));
        product.addProperty("number", str(order, "number"));
        product.addProperty("all_product_price", str(order, "product_amount"));
        product.addProperty("huodong_type", q.huodongType);
        product.addProperty("pei_type", str(q.goods, "pei_type"));
        data.add("product", product);
        data.addProperty("freight", str(order, "freight"));
        for (String key : new String[]{"coupon_id", "coupon", "hongbao_id", "hongbao"}) {
            data.addProperty(key, str(order, key));
        }
        JsonArray coupons = new JsonArray();
        q.coupons.forEach(c -> coupons.add(c.deepCopy()));
        data.add("coupon_items", coupons);
        JsonArray hongbaos = new JsonArray();
        q.hongbaos.forEach(h -> hongbaos.add(h.deepCopy()));
        data.add("hongbao_items", hongbaos);
        data.addProperty("total", str(order, "amount"));
        return data;
    }

    /**
     * Creates the unpaid order (OrderCreateBean): goods to deliver need an address; a group-buy order joins the open
     * group named (group_id) or opens a new one; the stock is taken, the coupon and red packet used, the bargain ordered.
     */
    static JsonElement create(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        Quote q = quote(request, state, true);
        JsonObject order = q.order;
        String uid = str(order, "uid");
        if ("1".equals(str(order, "pei_type")) && q.addr == null) {
            throw new BackendStandIn.ApiError(BackendStandIn.BAD_REQUEST, "请选择收货地址");
        }
        String groupId = "pintuan".equals(str(order, "from")) ? group(request, state, q) : "0";
        String orderId = state.nextOrderId();
        order.addProperty("order_id", orderId);
        order.addProperty("group_id", groupId);
        order.addProperty("remark", request.param("remark", ""));
        order.addProperty("share_uid", request.param("share_uid", "0"));
        order.addProperty("pay_status", "0");
        order.addProperty("order_status", "0");
        order.addProperty("comment_status", "0");
        order.addProperty("pick_code", "2".equals(str(order, "pei_type")) ? String.format(java.util.Locale.ROOT, "%08d", Long.parseLong(orderId) * 7919 % 100000000) : "");
        order.addProperty("dateline", String.valueOf(State.now()));
        order.addProperty("pay_ltime", String.valueOf(State.now() + PAY_SECONDS));
        state.list("mall_orders").add(order);
        takeStock(q.goods, order, -1);
        use(state, order, "1", orderId);
        if (q.cut != null) {
            q.cut.addProperty("order_id", orderId);
        }
        JsonObject data = new JsonObject();
        data.addProperty("order_id", orderId);
        data.addProperty("amount", str(order, "amount"));
        data.addProperty("member_money", str(state.find("users", "uid", uid), "money"));
        data.addProperty("link", request.absolute("h5/mall/order?order_id=" + orderId));
        return data;
    }

    /** The group a group-buy order goes in: the open group named (group_id) if the user is not in it yet, else a new one. */
    private static String group(BackendStandIn.Request request, State state, Quote q) throws BackendStandIn.ApiError {
        String uid = str(q.order, "uid");
        String groupId = request.param("group_id", "");
        if (groupId.isEmpty()) {
            JsonObject group = new JsonObject();
            group.addProperty("group_id", state.nextId("pintuan_groups", "group_id"));
            group.addProperty("product_id", str(q.goods, "product_id"));
            group.addProperty("uid", uid);
            group.addProperty("number", str(q.goods.getAsJsonObject("pintuan"), "number"));
            group.addProperty("stime", String.valueOf(State.now()));
            group.addProperty("ltime", String.valueOf(Math.min(State.now() + RUN_SECONDS, num(q.goods, "huodong_ltime"))));
            state.list("pintuan_groups").add(group);
            return str(group, "group_id");
        }
        JsonObject group = state.find("pintuan_groups", "group_id", groupId);
        if (group == null || !str(q.goods, "product_id").equals(str(group, "product_id"))
                || !"grouping".equals(groupPhase(state, group)) || paidMembers(state, group).isEmpty()) {
            throw new BackendStandIn.ApiError(BackendStandIn.BAD_REQUEST, "该团已满或已结束");
        }
        if (joined(state, uid, groupId)) {
            throw new BackendStandIn.ApiError(BackendStandIn.BAD_REQUEST, "您已参加过该团");
        }
        return groupId;
    }

    // ---- my orders

    /**
     * The user's orders of a tab (BaseItems<OrderItemBean>), newest first, paged: status 1 to pay, 2 to ship, 3 to
     * use, 4 to receive, 5 to comment, else all; from "qiang" only the flash-sale ones.
     */
    static JsonElement orderList(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        String from = request.param("from", "");
        String[] tabs = {"", "unpaid", "ship", "use", "receive", "comment"};
        return myOrders(request, state, o -> from.isEmpty() || from.equals(str(o, "from")), tabs, request.param("status", "0"));
    }

    /** The user's group-buy orders of a tab (BaseItems<PintuanOrderItemBean>): 1 to pay, 2 grouping, 3 to ship, 4 to receive, 5 to use. */
    static JsonElement myGroups(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        String[] tabs = {"", "unpaid", "grouping", "ship", "receive", "use"};
        return myOrders(request, state, o -> "pintuan".equals(str(o, "from")), tabs, request.param("status", "0"));
    }

    private static JsonElement myOrders(BackendStandIn.Request request, State state, Predicate<JsonObject> kind,
                                        String[] tabs, String status) throws BackendStandIn.ApiError {
        String uid = str(state.user(request), "uid");
        String tab = tabs[Math.max(0, Math.min(tabs.length - 1, Integer.parseInt(status)))];
        List<JsonObject> orders = state.records("mall_orders", o -> uid.equals(str(o, "uid")) && kind.test(o)
                && (tab.isEmpty() || tab.equals(phase(state, o))
                || "comment".equals(tab) && "done".equals(phase(state, o)) && "0".equals(str(o, "comment_status"))));
        orders.sort(Comparator.comparingLong((JsonObject o) -> num(o, "dateline")).reversed());
        List<JsonObject> items = new java.util.ArrayList<>();
        orders.forEach(o -> items.add(orderItem(request, state, o)));
        return page(request, items);
    }

    /** Cancels an unpaid order: the stock comes back, the coupon and red packet can be used again, a bargain ordered again. */
    static JsonElement cancel(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        JsonObject order = myOrder(request, state, "0", "订单已付款或已取消，不能取消");
        order.addProperty("order_status", "-1");
        takeStock(product(state, str(order, "product_id")), order, 1);
        use(state, order, "0", "0");
        JsonObject cut = state.find("cuts", "log_id", str(order, "log_id"));
        if (cut != null) {
            cut.addProperty("order_id", "0");
        }
        return new JsonObject();
    }

    /** Confirms that shipped goods arrived. */
    static JsonElement confirm(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        myOrder(request, state, "2", "订单尚未发货，不能确认收货").addProperty("order_status", "8");
        return new JsonObject();
    }

    /** Deletes a cancelled or finished order from the user's lists. */
    static JsonElement delete(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        JsonObject order = myOrder(request, state, null, null);
        if (!"-1".equals(str(order, "order_status")) && !"8".equals(str(order, "order_status"))) {
            throw new BackendStandIn.ApiError(BackendStandIn.BAD_REQUEST, "订单进行中，不能删除");
        }
        state.list("mall_orders").remove(order);
        return new JsonObject();
    }

    /** A group-buy order's group poster (PintuanDetailInfoBean): the goods, the group's state and its link. */
    static JsonElement groupInfo(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        JsonObject order = myOrder(request, state, null, null);
        JsonObject group = state.find("pintuan_groups", "group_id", str(order, "group_id"));
        if (group == null) {
            throw new BackendStandIn.ApiError(BackendStandIn.BAD_REQUEST, "该订单不是拼团订单");
        }
        JsonObject goods = state.find("mall_products", "product_id", str(order, "product_id"));
        JsonObject info = new JsonObject();
        for (String key : new String[]{"title", "price", "huodong_price", "max_price"}) {
            info.addProperty(key, str(goods, key));
        }
        info.addProperty("photo", request.absolute(str(goods, "photo")));
        info.addProperty("shop_title", str(state.find("mall_shops", "shop_id", str(goods, "shop_id")), "title"));
        String phase = groupPhase(state, group);
        info.addProperty("status", "grouping".equals(phase) ? "0" : "full".equals(phase) ? "1" : "2");
        info.addProperty("diff", String.valueOf(Math.max(0, num(group, "number") - paidMembers(state, group).size())));
        info.addProperty("end_time", str(group, "ltime"));
        String link = "willing/tProduct?group_id=" + str(group, "group_id") + "&product_id=" + str(goods, "product_id");
        info.addProperty("share_link", link);
        info.add("share_info", shareInfo(request, goods, str(goods, "title"), link));
        info.add("userinfo", userInfo(request, state.find("users", "uid", str(order, "uid"))));
        JsonObject data = new JsonObject();
        data.add("items", info);
        return data;
    }

    // ---- bargains

    /**
     * Opens a bargain of a goods whose bargain runs (CutPriceBean: the url of its page): goods to deliver (is_ziti "0")
     * need one of the user's addresses; a bargain of the user still running for the goods is given back instead.
     */
    static JsonElement openCut(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        JsonObject user = state.user(request);
        String uid = str(user, "uid");
        JsonObject goods = product(state, request.param("product_id", ""));
        if (!"2".equals(huodongType(goods))) {
            throw new BackendStandIn.ApiError(BackendStandIn.BAD_REQUEST, "砍价活动未开始或已结束");
        }
        JsonObject stock = stockItem(goods, request.param("attr_stock_id", ""));
        if (goods.getAsJsonArray("stock_items").size() > 0 && stock == null) {
            throw new BackendStandIn.ApiError(BackendStandIn.BAD_REQUEST, "请选择商品规格");
        }
        if (num(stock != null ? stock : goods, "stock") <= 0) {
            throw new BackendStandIn.ApiError(BackendStandIn.BAD_REQUEST, "商品已售罄");
        }
        String addrId = request.param("addr_id", "");
        if ("0".equals(request.param("is_ziti", "1")) && state.records("addresses",
                a -> uid.equals(str(a, "uid")) && addrId.equals(str(a, "addr_id"))).isEmpty()) {
            throw new BackendStandIn.ApiError(BackendStandIn.BAD_REQUEST, "请选择收货地址");
        }
        JsonObject cut = state.records("cuts", c -> uid.equals(str(c, "uid")) && str(goods, "product_id").equals(str(c, "product_id"))
                && "running".equals(cutPhase(state, c))).stream().findFirst().orElse(null);
        if (cut == null) {
            cut = new JsonObject();
            cut.addProperty("log_id", state.nextId("cuts", "log_id"));
            cut.addProperty("uid", uid);
            cut.addProperty("product_id", str(goods, "product_id"));
            cut.addProperty("stock_id", str(stock, "attr_stock_id"));
            cut.addProperty("number", request.param("number", "1"));
            cut.addProperty("is_ziti", request.param("is_ziti", "1"));
            cut.addProperty("addr_id", addrId);
            cut.addProperty("price", str(stock != null ? stock : goods, "price"));
            cut.addProperty("floor", str(stock != null ? stock : goods, "huodong_price"));
            cut.addProperty("need", String.valueOf(CUT_TIMES));
            cut.add("helpers", new JsonArray());
            cut.addProperty("stime", String.valueOf(State.now()));
            cut.addProperty("ltime", String.valueOf(Math.min(State.now() + RUN_SECONDS, num(goods, "huodong_ltime"))));
            cut.addProperty("order_id", "0");
            state.list("cuts").add(cut);
        }
        JsonObject data = new JsonObject();
        data.addProperty("url", request.absolute("h5/mall/cut?log_id=" + str(cut, "log_id")));
        return data;
    }

    /**
     * The user's bargains of a tab (BaseItems<BargainItemBean>), newest first, paged: state 1 bargaining, 2 to pay
     * (finished without an order, or its order unpaid), 3 to ship, 4 to receive, 5 to use, else all.
     */
    static JsonElement myCuts(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        String uid = str(state.user(request), "uid");
        String[] tabs = {"", "running", "unpaid", "ship", "receive", "use"};
        String tab = tabs[Math.max(0, Math.min(tabs.length - 1, Integer.parseInt(request.param("state", "0"))))];
        List<JsonObject> cuts = state.records("cuts", c -> uid.equals(str(c, "uid"))
                && (tab.isEmpty() || tab.equals(cutPhase(state, c)) || "unpaid".equals(tab) && "finished".equals(cutPhase(state, c))));
        cuts.sort(Comparator.comparingLong((JsonObject c) -> num(c, "stime")).reversed());
        List<JsonObject> items = new java.util.ArrayList<>();
        for (JsonObject cut : cuts) {
            JsonObject order = state.find("mall_orders", "order_id", str(cut, "order_id"));
            JsonObject item = order != null ? orderItem(request, state, order) : orderItem(request, state, cutOrder(cut));
            String phase = cutPhase(state, cut);
            if (order == null) {
                item.addProperty("status_label", "running".equals(phase) ? "砍价中" : "finished".equals(phase) ? "砍价成功" : "已失效");
                JsonObject button = new JsonObject();
                if (!"expired".equals(phase)) {
                    button.addProperty("running".equals(phase) ? "share" : "tijiao_order", "1");
                }
                item.add("button", button);
            }
            item.addProperty("product_id", str(cut, "product_id"));
            item.addProperty("stock_id", str(cut, "stock_id"));
            item.addProperty("type", str(state.find("mall_products", "product_id", str(cut, "product_id")), "type"));
            item.addProperty("cut_number", String.valueOf(cut.getAsJsonArray("helpers").size()));
            item.addProperty("heji", text(money(str(cut, "price")).subtract(cutPrice(cut))));
            item.addProperty("yu_number", String.valueOf(Math.max(0, num(cut, "need") - cut.getAsJsonArray("helpers").size())));
            item.addProperty("endtime", "running".equals(phase) ? str(cut, "ltime") : "0");
            item.getAsJsonObject("link_urls").addProperty("cut_detail", request.absolute("h5/mall/cut?log_id=" + str(cut, "log_id")));
            items.add(item);
        }
        return page(request, items);
    }

    /** A bargain's share poster (BaseItems2<CutShareInfo>): the goods, its price, the user and the price cut to. */
    static JsonElement cutShare(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        JsonObject cut = myCut(request, state);
        JsonObject goods = state.find("mall_products", "product_id", str(cut, "product_id"));
        JsonObject poster = new JsonObject();
        poster.addProperty("title", str(goods, "title"));
        poster.addProperty("photo", request.absolute(str(goods, "photo")));
        poster.addProperty("price", str(cut, "price"));
        poster.add("share_info", shareInfo(request, goods, "帮我砍一刀：" + str(goods, "title"), "h5/mall/cut?log_id=" + str(cut, "log_id")));
        JsonObject user = userInfo(request, state.find("users", "uid", str(cut, "uid")));
        user.addProperty("cut_price", text(cutPrice(cut)));
        poster.add("userinfo", user);
        JsonObject data = new JsonObject();
        data.add("items", poster);
        return data;
    }

    /** A bargain's progress (BargainDetailBean): the cuts so far, the helpers, the goods and the price still to cut. */
    static JsonElement cutDetail(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        JsonObject cut = myCut(request, state);
        JsonObject goods = state.find("mall_products", "product_id", str(cut, "product_id"));
        JsonArray helpers = cut.getAsJsonArray("helpers");
        JsonObject data = new JsonObject();
        data.addProperty("cut_number", String.valueOf(helpers.size()));
        data.addProperty("cut_price", text(money(str(cut, "price")).subtract(cutPrice(cut))));
        data.addProperty("invalid_time", str(cut, "ltime"));
        data.addProperty("number", str(cut, "need"));
        JsonObject product = new JsonObject();
        product.addProperty("photo", request.absolute(str(goods, "photo")));
        product.addProperty("title", str(goods, "title"));
        product.addProperty("stock_real_name", str(stockItem(goods, str(cut, "stock_id")), "stock_real_name"));
        product.addProperty("type", str(goods, "type"));
        product.addProperty("endtime", str(cut, "ltime"));
        product.addProperty("yu_price", text(cutPrice(cut)));
        product.addProperty("price", str(cut, "price"));
        data.add("product_info", product);
        JsonArray users = new JsonArray();
        for (JsonElement helper : helpers) {
            JsonObject user = new JsonObject();
            user.addProperty("nickname", str(helper.getAsJsonObject(), "nickname"));
            user.addProperty("photo", request.absolute(str(helper.getAsJsonObject(), "photo")));
            users.add(user);
        }
        data.add("userinfo", users);
        return data;
    }

    // ---- helpers

    /** A goods on sale, else refused. */
    private static JsonObject product(State state, String productId) throws BackendStandIn.ApiError {
        JsonObject goods = state.find("mall_products", "product_id", productId);
        if (goods == null || !"1".equals(str(goods, "is_onsale")) || "1".equals(str(goods, "closed"))) {
            throw new BackendStandIn.ApiError(BackendStandIn.BAD_REQUEST, "商品不存在或已下架");
        }
        return goods;
    }

    private static JsonObject stockItem(JsonObject goods, String stockId) {
        for (JsonElement s : goods.getAsJsonArray("stock_items")) {
            if (stockId.equals(str(s.getAsJsonObject(), "attr_stock_id"))) {
                return s.getAsJsonObject();
            }
        }
        return null;
    }

    /** How many more a user may buy of a flash sale with a limit per user (is_limit "2", limit_num). */
    private static long allowance(State state, JsonObject user, JsonObject goods) {
        JsonObject qiang = goods.getAsJsonObject("qiang");
        long bought = user == null ? 0 : state.records("mall_orders", o -> str(user, "uid").equals(str(o, "uid"))
                && "qiang".equals(str(o, "from")) && str(goods, "product_id").equals(str(o, "product_id"))
                && !"-1".equals(str(o, "order_status"))).stream().mapToLong(o -> num(o, "number")).sum();
        return Math.max(0, num(qiang, "limit_num") - bought);
    }

    /** Takes an order's pieces from the stock (sign -1) or gives them back (1). */
    private static void takeStock(JsonObject goods, JsonObject order, int sign) {
        long number = sign * num(order, "number");
        JsonObject stock = stockItem(goods, str(order, "stock_id"));
        if (stock != null) {
            stock.addProperty("stock", String.valueOf(num(stock, "stock") + number));
        }
        goods.addProperty("stock", String.valueOf(num(goods, "stock") + number));
    }

    /** Marks an order's coupon and red packet used by it (status "1") or free again ("0"). */
    private static void use(State state, JsonObject order, String status, String orderId) {
        for (String[] kind : new String[][]{{"mall_user_coupons", "coupon_id"}, {"user_hongbaos", "hongbao_id"}}) {
            for (JsonObject c : state.records(kind[0], c -> str(order, "uid").equals(str(c, "uid"))
                    && !"0".equals(str(order, kind[1])) && str(order, kind[1]).equals(str(c, kind[1])))) {
                c.addProperty("status", status);
                c.addProperty("order_id", orderId);
            }
        }
    }

    /** The user's order named by order_id, in the order_status asked for (when given), else refused. */
    private static JsonObject myOrder(BackendStandIn.Request request, State state, String status, String refusal)
            throws BackendStandIn.ApiError {
        JsonObject order = OrderEndpoints.ownOrder(request, state, "mall_orders");
        if (status != null && !status.equals(str(order, "order_status"))) {
            throw new BackendStandIn.ApiError(BackendStandIn.BAD_REQUEST, refusal);
        }
        return order;
    }

    private static JsonObject myCut(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        JsonObject user = state.user(request);
        JsonObject cut = state.find("cuts", "log_id", request.param("log_id", ""));
        if (cut == null || !str(user, "uid").equals(str(cut, "uid"))) {
            throw new BackendStandIn.ApiError(BackendStandIn.BAD_REQUEST, "砍价记录不存在");
        }
        return cut;
    }

    /**
     * Where an order stands: unpaid, cancelled, grouping or failed (a paid group-buy order whose group is not full),
     * ship or use (paid: to deliver or to use in the shop), receive (shipped), done.
     */
    static String phase(State state, JsonObject order) {
        switch (str(order, "order_status")) {
            case "-1":
                return "cancelled";
            case "0":
                return "unpaid";
            case "2":
                return "receive";
            case "8":
                return "done";
            default:
                JsonObject group = state.find("pintuan_groups", "group_id", str(order, "group_id"));
                String groupPhase = group == null ? "full" : groupPhase(state, group);
                return !"full".equals(groupPhase) ? groupPhase : "1".equals(str(order, "pei_type")) ? "ship" : "use";
        }
    }

    /** grouping (open), full, or failed (its time is over before it filled). */
    private static String groupPhase(State state, JsonObject group) {
        if (paidMembers(state, group).size() >= num(group, "number")) {
            return "full";
        }
        return num(group, "ltime") > State.now() ? "grouping" : "failed";
    }

    /** A group's members: its paid orders. */
    private static List<JsonObject> paidMembers(State state, JsonObject group) {
        return state.records("mall_orders", o -> str(group, "group_id").equals(str(o, "group_id"))
                && "1".equals(str(o, "pay_status")) && !"-1".equals(str(o, "order_status")));
    }

    /** Whether the user has an order (not cancelled) in the group. */
    private static boolean joined(State state, String uid, String groupId) {
        return !state.records("mall_orders", o -> uid.equals(str(o, "uid")) && groupId.equals(str(o, "group_id"))
                && !"-1".equals(str(o, "order_status"))).isEmpty();
    }

    /**
     * A goods' groups open to join (PintuanInfoBean.groups): opened by a paid member, not full, not over, and not
     * joined by the viewer (uid, "" for none).
     */
    static JsonArray openGroups(BackendStandIn.Request request, State state, String productId, String uid) {
        JsonArray groups = new JsonArray();
        for (JsonObject group : state.records("pintuan_groups", g -> productId.equals(str(g, "product_id")))) {
            List<JsonObject> members = paidMembers(state, group);
            if (!members.isEmpty() && "grouping".equals(groupPhase(state, group))
                    && !joined(state, uid, str(group, "group_id"))) {
                JsonObject item = new JsonObject();
                item.addProperty("group_id", str(group, "group_id"));
                item.addProperty("number", str(group, "number"));
                item.addProperty("count", String.valueOf(members.size()));
                item.addProperty("end_time", str(group, "ltime"));
                JsonArray faces = new JsonArray();
                members.forEach(m -> faces.add(request.absolute(str(state.find("users", "uid", str(m, "uid")), "face"))));
                item.add("face", faces);
                groups.add(item);
            }
        }
        return groups;
    }

    private static boolean cutFinished(JsonObject cut) {
        return cut.getAsJsonArray("helpers").size() >= num(cut, "need");
    }

    /** The price a bargain has come to: its start price less the helpers' cuts, not below its floor. */
    private static BigDecimal cutPrice(JsonObject cut) {
        BigDecimal price = money(str(cut, "price"));
        for (JsonElement helper : cut.getAsJsonArray("helpers")) {
            price = price.subtract(money(str(helper.getAsJsonObject(), "cut_price")));
        }
        return price.max(money(str(cut, "floor")));
    }

    /** running, finished (not ordered yet), expired, or the phase of its order. */
    private static String cutPhase(State state, JsonObject cut) {
        JsonObject order = state.find("mall_orders", "order_id", str(cut, "order_id"));
        if (order != null) {
            return phase(state, order);
        }
        return cutFinished(cut) ? "finished" : num(cut, "ltime") > State.now() ? "running" : "expired";
    }

    /** A bargain not ordered yet, in the keys of an order to list it. */
    private static JsonObject cutOrder(JsonObject cut) {
        JsonObject order = new JsonObject();
        for (String key : new String[]{"uid", "product_id", "stock_id", "number", "log_id"}) {
            order.addProperty(key, str(cut, key));
        }
        order.addProperty("order_id", "0");
        order.addProperty("order_status", "0");
        order.addProperty("pay_status", "0");
        order.addProperty("from", "cut");
        order.addProperty("price", text(cutPrice(cut)));
        order.addProperty("amount", text(cutPrice(cut).multiply(BigDecimal.valueOf(num(cut, "number")))));
        return order;
    }

    /** An order as the order lists show it (OrderItemBean, PintuanOrderItemBean, BargainItemBean, CommonOrderItemBean). */
    static JsonObject orderItem(BackendStandIn.Request request, State state, JsonObject order) {
        JsonObject goods = state.find("mall_products", "product_id", str(order, "product_id"));
        JsonObject shop = state.find("mall_shops", "shop_id", str(goods, "shop_id"));
        String orderId = str(order, "order_id");
        String phase = phase(state, order);
        JsonObject item = new JsonObject();
        for (String key : new String[]{"order_id", "order_status", "from", "number", "amount", "pay_status", "pick_code"}) {
            item.addProperty(key, str(order, key));
        }
        item.addProperty("product_number", str(order, "number"));
        item.addProperty("shop_id", str(shop, "shop_id"));
        item.addProperty("shop_title", str(shop, "title"));
        item.addProperty("shop_logo", request.absolute(str(shop, "logo")));
        item.addProperty("product_name", str(goods, "title"));
        item.addProperty("product_photo", request.absolute(str(goods, "photo")));
        item.addProperty("product_price", str(order, "price"));
        item.addProperty("product_type", str(goods, "type"));
        item.addProperty("stock_name", str(stockItem(goods, str(order, "stock_id")), "stock_real_name"));
        item.addProperty("need_pay", str(order, "amount"));
        item.addProperty("pay_end_time", String.valueOf(Math.max(0, num(order, "pay_ltime") - State.now())));
        item.addProperty("pick_end_time", str(goods, "end_time"));
        JsonObject group = state.find("pintuan_groups", "group_id", str(order, "group_id"));
        item.addProperty("group_diff", group == null ? "0" : String.valueOf(Math.max(0, num(group, "number") - paidMembers(state, group).size())));
        boolean commented = "1".equals(str(order, "comment_status"));
        String[] labels = {"unpaid", "待付款", "cancelled", "已取消", "grouping", "拼团中", "failed", "拼团失败", "ship", "待发货",
                "use", "待使用", "receive", "待收货", "done", commented ? "已完成" : "待评价"};
        for (int i = 0; i < labels.length; i += 2) {
            if (labels[i].equals(phase)) {
                item.addProperty("status_label", labels[i + 1]);
            }
        }
        String[][] buttons = {{"unpaid", "pay", "cancel"}, {"cancelled", "del"}, {"grouping", "share"}, {"failed", "refund_rate"},
                {"ship", "refund"}, {"use", "show_code", "refund"}, {"receive", "confirm"},
                {"done", commented ? "show_comment" : "comment", "del"}};
        JsonObject button = new JsonObject();
        for (String[] row : buttons) {
            for (int i = 1; row[0].equals(phase) && i < row.length; i++) {
                button.addProperty(row[i], "1");
            }
        }
        item.add("button", button);
        JsonObject links = new JsonObject();
        String[][] pages = {{"order_detail", "h5/mall/order"}, {"pingjia", "h5/mall/comment"}, {"cha_pingjia", "h5/mall/comment/view"},
                {"tuikuan", "h5/mall/refund"}, {"tuikuan_info", "h5/mall/refund/info"}};
        for (String[] page : pages) {
            links.addProperty(page[0], request.absolute(page[1] + "?order_id=" + orderId));
        }
        links.addProperty("cut_detail", request.absolute("h5/mall/cut?log_id=" + str(order, "log_id")));
        links.addProperty("pintuan_share", request.absolute("h5/mall/pintuan?group_id=" + str(order, "group_id")));
        item.add("link_urls", links);
        return item;
    }

    /** What a goods is shared as: a title, its intro, picture and link (a path of the site). */
    private static JsonObject shareInfo(BackendStandIn.Request request, JsonObject goods, String title, String path) {
        JsonObject share = new JsonObject();
        share.addProperty("title", title);
        share.addProperty("info", str(goods, "rules"));
        share.addProperty("photo", request.absolute(str(goods, "photo")));
        share.addProperty("link", request.absolute(path));
        share.addProperty("have_wx_app", "0");
        share.addProperty("wx_app_id", "");
        share.addProperty("wx_app_url", "");
        return share;
    }

    static JsonObject userInfo(BackendStandIn.Request request, JsonObject user) {
        JsonObject info = new JsonObject();
        info.addProperty("face", request.absolute(str(user, "face")));
        info.addProperty("nickname", str(user, "nickname"));
        return info;
    }

    private static void absolute(BackendStandIn.Request request, JsonObject object, String key) {
        object.addProperty(key, request.absolute(str(object, key)));
    }

    private static BigDecimal money(String value) {
        return value.isEmpty() ? BigDecimal.ZERO : new BigDecimal(value);
    }

    private static String text(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
