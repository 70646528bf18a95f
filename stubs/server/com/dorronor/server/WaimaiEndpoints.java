/*
 * Part of the backend stand-in (see BackendStandIn): takeaway shops and their goods (client/waimai/cate/*,
 * client/waimai/shop/*), shop coupons (client/waimai/coupon/getcoupon), the shops' VIP red-packet packages
 * (client/member/hongbaopackage/*) and the order's preview and creation (client/waimai/order/ziti_addr|preinfo|create).
 * Data: the seed's "categories", "shops", "shop_cates", "goods", "shop_coupons", "user_coupons", "user_hongbaos",
 * "hongbao_packages", "hongbao_package_buys", "ziti_addrs", "shop_advs", "hot_words"; orders go to "waimai_orders".
 */
package com.dorronor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Serves the takeaway endpoints, which register() binds to their paths on the BackendStandIn, by
 * building Gson JSON answers from the record lists held in State. The list and search endpoints
 * filter, sort and page the "shops" records, and shopDetail assembles the terms, activities,
 * coupons, VIP red packet, adverts and goods by category; a shop with any sub-category gets its
 * goods by sub-category through groups(), here and in loadProduct. The coupon and red-packet
 * endpoints add records to "user_coupons" and "user_hongbaos" and refuse ones the user already
 * holds (red packets only within 30 days). Checkout reads the "products" parameter into priced
 * lines in its constructor, and its preview() sets freight, zitiAddr, hongbao and coupon, so
 * create calls it first before it saves the order to "waimai_orders" and marks the red packet and
 * coupon it used with status "1". Amounts go out as two-decimal text through money(), and number()
 * reads text that does not parse as a number as 0.
 */
final class WaimaiEndpoints {

    /** minutes an unpaid order may wait for payment */
    private static final String PAY_MINUTES = "15";

    private WaimaiEndpoints() {
    }

    static void register(BackendStandIn standIn) {
        standIn.add("client/waimai/cate/index", WaimaiEndpoints::categories);
        standIn.add("client/waimai/shop/shoplist", WaimaiEndpoints::shopList);
        standIn.add("client/waimai/shop/hotsearch", WaimaiEndpoints::hotSearch);
        standIn.add("client/waimai/shop/search", WaimaiEndpoints::search);
        standIn.add("client/waimai/shop/detail", WaimaiEndpoints::shopDetail);
        standIn.add("client/waimai/shop/loadproduct", WaimaiEndpoints::loadProduct);
        standIn.add("client/waimai/shop/product", WaimaiEndpoints::product);
        standIn.add("client/waimai/shop/adv", WaimaiEndpoints::shopAdvert);
        standIn.add("client/waimai/coupon/getcoupon", WaimaiEndpoints::getCoupon);
        standIn.add("client/member/hongbaopackage/getShopHongbao", WaimaiEndpoints::shopHongbao);
        standIn.add("client/member/hongbaopackage/upgradeHb", WaimaiEndpoints::upgradeHongbao);
        standIn.add("client/waimai/order/ziti_addr", WaimaiEndpoints::zitiAddresses);
        standIn.add("client/waimai/order/preinfo", WaimaiEndpoints::preInfo);
        standIn.add("client/waimai/order/create", WaimaiEndpoints::create);
    }

    /** The top categories with their children (HomeCategory: items[cate_id, title, childrens]). */
    static JsonElement categories(BackendStandIn.Request request, State state) {
        JsonArray items = new JsonArray();
        for (JsonObject top : sorted(state, "categories", "parent_id", "0", null)) {
            JsonObject item = new JsonObject();
            item.addProperty("cate_id", State.string(top, "cate_id", ""));
            item.addProperty("title", State.string(top, "title", ""));
            item.addProperty("icon", request.absolute(State.string(top, "icon", "")));
            JsonArray children = new JsonArray();
            for (JsonObject child : sorted(state, "categories", "parent_id", State.string(top, "cate_id", ""), null)) {
                JsonObject node = new JsonObject();
                node.addProperty("cate_id", State.string(child, "cate_id", ""));
                node.addProperty("title", State.string(child, "title", ""));
                children.add(node);
            }
            item.add("childrens", children);
            items.add(item);
        }
        return OrderEndpoints.items(items);
    }

    /**
     * The shops of a category (or all), filtered by delivery, offers, features and average price, sorted by
     * order (default, juli, score, sales, ptime, price) and paged (HomeShopItems: items of ShopItems).
     */
    static JsonElement shopList(BackendStandIn.Request request, State state) {
        String cateId = request.param("cate_id", "");
        List<JsonObject> shops = new ArrayList<>();
        for (JsonElement element : state.list("shops")) {
            JsonObject shop = element.getAsJsonObject();
            if ((cateId.isEmpty() || inCategory(state, shop, cateId))
                    && anyOf(request.param("pei_filter", ""), filter -> peiMatches(shop, filter))
                    && anyOf(request.param("youhui_filter", ""), filter -> youhuiMatches(state, shop, filter))
                    && anyOf(request.param("feature_filter", ""), filter -> featureMatches(shop, filter))
                    && priceMatches(shop, request.param("average_price", ""))) {
                shops.add(shop);
            }
        }
        double lat = number(request.place("lat"));
        double lng = number(request.place("lng"));
        shops.sort(sortOrder(request.param("order", ""), lat, lng));
        JsonArray items = new JsonArray();
        for (JsonObject shop : OrderEndpoints.page(request, shops)) {
            items.add(shopItem(request, state, shop, lat, lng));
        }
        return OrderEndpoints.items(items);
    }

    /** Hot keywords and the best-selling shops (HotSearchData: hots, shops). */
    static JsonElement hotSearch(BackendStandIn.Request request, State state) {
        List<JsonObject> shops = state.records("shops", shop -> true);
        shops.sort(sortOrder("sales", 0, 0));
        JsonArray recommended = new JsonArray();
        for (JsonObject shop : shops.subList(0, Math.min(3, shops.size()))) {
            JsonObject item = new JsonObject();
            item.addProperty("shop_id", State.string(shop, "shop_id", ""));
            item.addProperty("title", State.string(shop, "title", ""));
            item.addProperty("logo", request.absolute(State.string(shop, "logo", "")));
            item.addProperty("score", State.string(shop, "score", "0"));
            item.addProperty("juli_label", OrderEndpoints.juliLabel(distance(shop, number(request.place("lat")),
                    number(request.place("lng")))));
            recommended.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("hots", state.list("hot_words").deepCopy());
        data.add("shops", recommended);
        return data;
    }

    /** Shops whose name or goods contain the keyword, with the matching goods (SearchDataBean). */
    static JsonElement search(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        String keyword = request.param("title", "").trim();
        if (keyword.isEmpty()) {
            throw new BackendStandIn.ApiError(BackendStandIn.BAD_REQUEST, "请输入搜索内容");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : state.list("shops")) {
            JsonObject shop = element.getAsJsonObject();
            JsonArray products = new JsonArray();
            for (JsonObject goods : goodsOf(state, State.string(shop, "shop_id", ""))) {
                if (State.string(goods, "title", "").contains(keyword)) {
                    JsonObject product = new JsonObject();
                    for (String key : new String[]{"shop_id", "product_id", "title", "price", "sales"}) {
                        product.addProperty(key, State.string(goods, key, ""));
                    }
                    product.addProperty("photo", request.absolute(State.string(goods, "photo", "")));
                    product.addProperty("good", State.string(goods, "good", "0"));
                    products.add(product);
                }
            }
            if (products.size() > 0 || State.string(shop, "title", "").contains(keyword)) {
                JsonObject item = new JsonObject();
                item.addProperty("shop_id", State.string(shop, "shop_id", ""));
                item.addProperty("title", State.string(shop, "title", ""));
                item.addProperty("logo", request.absolute(State.string(shop, "logo", "")));
                item.addProperty("yyst", isOpenNow(shop) ? "1" : "0");
                JsonArray huodong = new JsonArray();
                for (JsonElement activity : activities(state, shop)) {
                    JsonObject title = new JsonObject();
                    title.addProperty("title", State.string(activity.getAsJsonObject(), "title", ""));
                    huodong.add(title);
                }
                item.add("huodong", huodong);
                item.add("products", products);
                found.add(item);
            }
        }
        JsonArray items = new JsonArray();
        OrderEndpoints.page(request, found).forEach(items::add);
        JsonObject data = new JsonObject();
        data.addProperty("color", "FF725C");
        data.add("items", items);
        return data;
    }

    /**
     * The shop page (data.detail: ShopDetail and ShopActivity.ShopPageDetail): terms, activities, coupons, the VIP
     * red packet, delivery times, adverts and the goods by category; a market shop gives its top categories and the
     * goods of the first one (firstgroup_items), the others come by loadproduct.
     */
    static JsonElement shopDetail(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        JsonObject shop = shop(state, request.param("shop_id", ""));
        String shopId = State.string(shop, "shop_id", "");
        JsonObject user = state.userOrNull(request);
        JsonObject detail = new JsonObject();
        for (String key : new String[]{"shop_id", "title", "phone", "addr", "lat", "lng", "pei_type", "pei_time", "freight",
                "min_amount", "yy_status", "delcare", "is_refund", "score"}) {
            detail.addProperty(key, State.string(shop, key, ""));
        }
        detail.addProperty("logo", request.absolute(State.string(shop, "logo", "")));
        detail.addProperty("banner", request.absolute(State.string(shop, "banner", "")));
        detail.addProperty("yysj_status", isOpenNow(shop) ? "1" : "0");
        detail.addProperty("is_reduce_pei", "0");
        detail.addProperty("reduceEd_freight", State.string(shop, "freight", "0"));
        detail.addProperty("min_amount_type", "0");
        detail.addProperty("can_zero_ziti", State.string(shop, "is_ziti", "0"));
        detail.addProperty("have_must", "0");
        detail.addProperty("quota", State.string(shop, "quota", "0"));
        detail.addProperty("is_first", firstOrder(state, user, shop) ? "1" : "0");
        detail.addProperty("first_youhui", State.string(shop, "first_youhui", "0"));
        detail.addProperty("collect", "0");
        detail.add("huodong", activities(state, shop));
        detail.add("ps_time", OrderEndpoints.array(shop, "ps_time").deepCopy());
        JsonArray coupons = new JsonArray();
        for (JsonObject coupon : filtered(state, "shop_coupons", "shop_id", shopId)) {
            JsonObject item = new JsonObject();
            item.addProperty("title", State.string(coupon, "title", ""));
            item.addProperty("amount", State.string(coupon, "amount", "0"));
            item.addProperty("desc", "满" + State.string(coupon, "order_amount", "0") + "元可用");
            item.addProperty("status", takenCoupon(state, user, coupon) ? "1" : "0");
            coupons.add(item);
        }
        if (coupons.size() > 0) {
            JsonObject shopCoupon = new JsonObject();
            shopCoupon.addProperty("title", "店铺优惠券");
            shopCoupon.add("items", coupons);
            detail.add("shop_coupon", shopCoupon);
        }
        JsonObject vip = state.find("hongbao_packages", "shop_id", shopId);
        if (vip != null) {
            JsonObject memberHongbao = new JsonObject();
            memberHongbao.addProperty("title", State.string(vip, "title", ""));
            memberHongbao.addProperty("desc", State.string(vip, "desc", ""));
            memberHongbao.addProperty("hongbao_amount", State.string(vip, "hongbao_amount", "0"));
            memberHongbao.addProperty("status", user != null && packageTakes(state, user, vip) > 0 ? "1" : "0");
            detail.add("member_hongbao", memberHongbao);
        }
        JsonArray advs = new JsonArray();
        for (JsonObject advert : filtered(state, "shop_advs", "shop_id", shopId)) {
            JsonObject adv = new JsonObject();
            adv.addProperty("adv_id", State.string(advert, "adv_id", ""));
            adv.addProperty("type", State.string(advert, "type", "0"));
            adv.addProperty("photo", request.absolute(State.string(advert, "photo", "")));
            adv.addProperty("link", request.absolute(State.string(advert, "link", "")));
            advs.add(adv);
        }
        detail.add("advs", advs);
        JsonArray items = new JsonArray();
        List<JsonObject> tops = sorted(state, "shop_cates", "shop_id", shopId, "0");
        boolean market = !sorted(state, "shop_cates", "shop_id", shopId, null).stream()
                .allMatch(cate -> "0".equals(State.string(cate, "parent_id", "0")));
        for (JsonObject cate : tops) {
            JsonObject item = new JsonObject();
            item.addProperty("cate_id", State.string(cate, "cate_id", ""));
            item.addProperty("shop_id", shopId);
            item.addProperty("title", State.string(cate, "title", ""));
            if (!market) {
                item.add("products", products(request, state, shop, State.string(cate, "cate_id", "")));
            }
            items.add(item);
        }
        detail.add("items", items);
        if (market && !tops.isEmpty()) {
            detail.add("firstgroup_items", groups(request, state, shop, State.string(tops.get(0), "cate_id", "")));
        }
        JsonObject data = new JsonObject();
        data.add("detail", detail);
        return data;
    }

    /** A market shop's goods of one top category, by its sub-categories (BaseItems of MarketProductsInfoBean). */
    static JsonElement loadProduct(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        JsonObject shop = shop(state, request.param("shop_id", ""));
        return OrderEndpoints.items(groups(request, state, shop, request.param("cate_id", "")));
    }

    /** One goods item with its specifications (Response_WaiMai_ShopDetail: data.detail); product_id may be id:spec_id. */
    static JsonElement product(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        JsonObject goods = state.find("goods", "product_id", request.param("product_id", "").split(":")[0]);
        if (goods == null) {
            throw new BackendStandIn.ApiError(BackendStandIn.BAD_REQUEST, "商品不存在或已下架");
        }
        JsonObject data = new JsonObject();
        data.add("detail", productEntity(request, shop(state, State.string(goods, "shop_id", "")), goods));
        return data;
    }

    /** A shop advert's page: its title, picture and goods (ShopAdInfoBean). */
    static JsonElement shopAdvert(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        JsonObject shop = shop(state, request.param("shop_id", ""));
        JsonObject advert = null;
        for (JsonObject candidate : filtered(state, "shop_advs", "shop_id", State.string(shop, "shop_id", ""))) {
            if (State.string(candidate, "adv_id", "").equals(request.param("adv_id", ""))) {
                advert = candidate;
            }
        }
        if (advert == null) {
            throw new BackendStandIn.ApiError(BackendStandIn.BAD_REQUEST, "活动不存在");
        }
        JsonArray items = new JsonArray();
        for (JsonElement id : advert.getAsJsonArray("product_ids")) {
            JsonObject goods = state.find("goods", "product_id", id.getAsString());
            if (goods != null) {
                items.add(productEntity(request, shop, goods));
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("title", State.string(advert, "title", ""));
        data.addProperty("photo", request.absolute(State.string(advert, "photo", "")));
        data.add("items", items);
        return data;
    }

    /** Takes the shop's coupons the user has not taken yet into "user_coupons"; each coupon once per user. */
    static JsonElement getCoupon(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        JsonObject user = state.user(request);
        JsonObject shop = shop(state, request.param("shop_id", ""));
        int taken = 0;
        for (JsonObject coupon : filtered(state, "shop_coupons", "shop_id", State.string(shop, "shop_id", ""))) {
            if (takenCoupon(state, user, coupon)) {
                continue;
            }
            JsonObject mine = new JsonObject();
            mine.addProperty("coupon_id", state.nextId("user_coupons", "coupon_id"));
            mine.addProperty("uid", State.string(user, "uid", ""));
            mine.addProperty("shop_id", State.string(shop, "shop_id", ""));
            mine.addProperty("source_id", State.string(coupon, "coupon_id", ""));
            mine.addProperty("title", State.string(coupon, "title", ""));
            mine.addProperty("coupon_amount", State.string(coupon, "amount", "0"));
            mine.addProperty("order_amount", State.string(coupon, "order_amount", "0"));
            mine.addProperty("stime", State.now());
            mine.addProperty("ltime", State.now() + Long.parseLong(State.string(coupon, "days", "7")) * 86400);
            mine.addProperty("status", "0");
            state.list("user_coupons").add(mine);
            taken++;
        }
        if (taken == 0) {
            throw new BackendStandIn.ApiError(BackendStandIn.BAD_REQUEST, "您已领取过本店优惠券");
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", taken);
        return data;
    }

    /**
     * The shop's VIP package for the user (VipRedPacketBean): bought or not, the package (with the page that opens
     * it) and the red packets a member may take.
     */
    static JsonElement shopHongbao(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        JsonObject user = state.user(request);
        JsonObject vip = vipPackage(state, request.param("shop_id", ""));
        JsonObject pack = new JsonObject();
        for (String key : new String[]{"package_id", "title", "limit", "amount", "hongbao_amount"}) {
            pack.addProperty(key, State.string(vip, key, ""));
        }
        pack.addProperty("link", request.absolute(State.string(vip, "link", "")));
        JsonArray hongbao = new JsonArray();
        for (JsonElement element : vip.getAsJsonArray("hongbaos")) {
            JsonObject red = element.getAsJsonObject().deepCopy();
            JsonObject taken = takenFromPackage(state, user, vip, State.string(red, "hongbao_id", ""));
            red.addProperty("shop_id", taken == null ? "0" : State.string(taken, "shop_id", ""));
            red.addProperty("type", "1");
            red.addProperty("limit_time_label", State.string(red, "day", "30") + "天内有效");
            hongbao.add(red);
        }
        JsonObject data = new JsonObject();
        data.addProperty("is_bought", bought(state, user, vip) ? "1" : "0");
        data.add("package", pack);
        data.add("hongbao", hongbao);
        return data;
    }

    /** A member takes one red packet of the shop's package into "user_hongbaos", each once in 30 days. */
    static JsonElement upgradeHongbao(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        JsonObject user = state.user(request);
        JsonObject vip = vipPackage(state, request.param("shop_id", ""));
        if (!bought(state, user, vip)) {
            throw new BackendStandIn.ApiError(BackendStandIn.BAD_REQUEST, "请先开通会员");
        }
        JsonObject red = null;
        for (JsonElement element : vip.getAsJsonArray("hongbaos")) {
            if (State.string(element.getAsJsonObject(), "hongbao_id", "").equals(request.param("hongbao_id", ""))) {
                red = element.getAsJsonObject();
            }
        }
        if (red == null) {
            throw new BackendStandIn.ApiError(BackendStandIn.BAD_REQUEST, "红包不存在");
        }
        if (takenFromPackage(state, user, vip, State.string(red, "hongbao_id", "")) != null) {
            throw new BackendStandIn.ApiError(BackendStandIn.BAD_REQUEST, "这个红包已经领过了");
        }
        JsonObject mine = new JsonObject();
        mine.addProperty("hongbao_id", state.nextId("user_hongbaos", "hongbao_id"));
        mine.addProperty("uid", State.string(user, "uid", ""));
        mine.addProperty("shop_id", State.string(vip, "shop_id", ""));
        mine.addProperty("package_id", State.string(vip, "package_id", ""));
        mine.addProperty("source_id", State.string(red, "hongbao_id", ""));
        mine.addProperty("title", State.string(red, "title", ""));
        mine.addProperty("amount", State.string(red, "amount", "0"));
        mine.addProperty("min_amount", State.string(red, "min_amount", "0"));
        mine.addProperty("from", State.string(vip, "title", ""));
        mine.addProperty("stime", State.now());
        mine.addProperty("ltime", State.now() + Long.parseLong(State.string(red, "day", "30")) * 86400);
        mine.addProperty("status", "0");
        state.list("user_hongbaos").add(mine);
        return mine.deepCopy();
    }

    /** The shop's pickup points (BaseItems of AddressBean). */
    static JsonElement zitiAddresses(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        JsonObject shop = shop(state, request.param("shop_id", ""));
        return OrderEndpoints.items(filtered(state, "ziti_addrs", "shop_id", State.string(shop, "shop_id", "")));
    }

    /** The order's preview, priced from the stand-in's data (ConfirmOrderActivity.PreInfo). */
    static JsonElement preInfo(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        return new Checkout(request, state).preview();
    }

    /**
     * Creates the unpaid order in "waimai_orders" (the keys of the order-detail bean plus uid and shop_id), marks the
     * red packet and coupon used, and answers its id, amount, payment time limit and creation time.
     */
    static JsonElement create(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        Checkout checkout = new Checkout(request, state);
        JsonObject preview = checkout.preview();
        boolean ziti = checkout.ziti;
        if (!ziti && checkout.originAmount + checkout.packageAmount < number(State.string(checkout.shop, "min_amount", "0"))) {
            throw new BackendStandIn.ApiError(BackendStandIn.BAD_REQUEST, "未达到起送价");
        }
        if (!ziti && !preview.has("addr")) {
            throw new BackendStandIn.ApiError(BackendStandIn.BAD_REQUEST, "请选择收货地址");
        }
        if (ziti && checkout.zitiAddr == null) {
            throw new BackendStandIn.ApiError(BackendStandIn.BAD_REQUEST, "请选择自提点");
        }
        String orderId = state.nextOrderId();
        JsonObject order = new JsonObject();
        order.addProperty("order_id", orderId);
        order.addProperty("uid", State.string(checkout.user, "uid", ""));
        order.addProperty("shop_id", State.string(checkout.shop, "shop_id", ""));
        order.addProperty("order_status", "0");
        order.addProperty("pay_status", "0");
        order.addProperty("online_pay", request.param("online_pay", "1"));
        order.addProperty("pay_ltime", PAY_MINUTES);
        order.addProperty("dateline", String.valueOf(State.now()));
        order.addProperty("refund", "-1");
        order.addProperty("comment_status", "0");
        order.addProperty("complaint", "0");
        order.addProperty("pei_type", ziti ? "3" : State.string(checkout.shop, "pei_type", "0"));
        order.addProperty("pei_time", request.param("pei_time", "").isEmpty() ? "0" : request.param("pei_time", ""));
        JsonObject addr = ziti ? checkout.zitiAddr : preview.getAsJsonObject("addr");
        for (String key : new String[]{"contact", "mobile", "addr", "house", "lat", "lng"}) {
            order.addProperty(key, State.string(addr, key, ""));
        }
        order.addProperty("intro", request.param("note", ""));
        order.addProperty("freight", State.string(preview, "freight", "0"));
        order.addProperty("package_price", State.string(preview, "package_price", "0"));
        order.addProperty("total_price", money(checkout.goodsAmount + checkout.packageAmount + checkout.freight));
        order.addProperty("amount", State.string(preview, "amount", "0"));
        order.addProperty("spend_number", ziti ? String.format(Locale.ROOT, "%06d", Long.parseLong(orderId) % 1000000) : "");
        order.addProperty("spend_status", "0");
        order.addProperty("kefu_phone", State.string(checkout.shop, "phone", ""));
        JsonObject waimai = new JsonObject();
        for (String key : new String[]{"shop_id", "title", "phone", "lat", "lng"}) {
            waimai.addProperty(key, State.string(checkout.shop, key, ""));
        }
        waimai.addProperty("logo", State.string(checkout.shop, "logo", ""));
        order.add("waimai", waimai);
        if (ziti) {
            order.add("ziti_addr", checkout.zitiAddr.deepCopy());
        }
        order.add("youhui", checkout.youhui.deepCopy());
        order.add("products", checkout.baskets());
        state.list("waimai_orders").add(order);
        for (JsonObject used : new JsonObject[]{checkout.hongbao, checkout.coupon}) {
            if (used != null) {
                used.addProperty("status", "1");
                used.addProperty("order_id", orderId);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("order_id", orderId);
        data.addProperty("amount", State.string(order, "amount", "0"));
        data.addProperty("pay_ltime", PAY_MINUTES);
        data.addProperty("dateline", State.string(order, "dateline", ""));
        return data;
    }

    /**
     * Prices one checkout request: the goods ("products": [person-]product_id[:spec_id]:count&amp;attrs, comma
     * separated) at the shop's prices, packing, delivery fee (not for pickup), money-off, first-order discount, the
     * chosen (or best usable) red packet and coupon.
     */
    private static final class Checkout {
        final BackendStandIn.Request request;
        final State state;
        final JsonObject user;
        final JsonObject shop;
        final boolean ziti;
        final List<JsonObject> lines = new ArrayList<>();
        final JsonArray youhui = new JsonArray();
        double goodsAmount;
        /** the goods at their original prices: the minimum order counts these (min_amount_type 0) */
        double originAmount;
        double packageAmount;
        double freight;
        /** discount goods still sold at their discount price in this order */
        int quotaLeft;
        JsonObject zitiAddr;
        JsonObject hongbao;
        JsonObject coupon;

        Checkout(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
            this.request = request;
            this.state = state;
            this.user = state.user(request);
            this.shop = shop(state, request.param("shop_id", ""));
            this.ziti = "1".equals(request.param("is_ziti", "0"));
            this.quotaLeft = Integer.parseInt(State.string(shop, "quota", "0"));
            for (String entry : request.param("products", "").split(",")) {
                if (!entry.trim().isEmpty()) {
                    lines.add(line(entry.trim()));
                }
            }
            if (lines.isEmpty()) {
                throw new BackendStandIn.ApiError(BackendStandIn.BAD_REQUEST, "购物车是空的");
            }
            if (ziti && !"1".equals(State.string(shop, "is_ziti", "0"))) {
                throw new BackendStandIn.ApiError(BackendStandIn.BAD_REQUEST, "本店不支持自提");
            }
        }

        /** One cart line: the goods (and spec) of this shop, its count, attributes and person. */
        private JsonObject line(String entry) throws BackendStandIn.ApiError {
            int amp = entry.indexOf('&');
            String head = amp < 0 ? entry : entry.substring(0, amp);
            String attr = amp < 0 ? "" : entry.substring(amp + 1);
            String person = "";
            if (head.contains("-")) {
                person = head.substring(0, head.lastIndexOf('-'));
                head = head.substring(head.lastIndexOf('-') + 1);
            }
            String[] parts = head.split(":");
            JsonObject goods = state.find("goods", "product_id", parts[0]);
            if (goods == null || !State.string(goods, "shop_id", "").equals(State.string(shop, "shop_id", ""))
                    || parts.length < 2) {
                throw new BackendStandIn.ApiError(BackendStandIn.BAD_REQUEST, "商品不存在或已下架");
            }
            String specId = parts.length > 2 ? parts[1] : "0";
            int count = Integer.parseInt(parts[parts.length - 1]);
            JsonObject priced = goods;
            if (!"0".equals(specId)) {
                priced = null;
                for (JsonElement spec : OrderEndpoints.array(goods, "specs")) {
                    if (State.string(spec.getAsJsonObject(), "spec_id", "").equals(specId)) {
                        priced = spec.getAsJsonObject();
                    }
                }
                if (priced == null) {
                    throw new BackendStandIn.ApiError(BackendStandIn.BAD_REQUEST, "商品规格不存在");
                }
            }
            if (count < 1 || count > Integer.parseInt(State.string(priced, "sale_sku", "0"))) {
                throw new BackendStandIn.ApiError(BackendStandIn.BAD_REQUEST, State.string(goods, "title", "") + " 库存不足");
            }
            int discounted = discount(priced) > 0 ? Math.min(count, quotaLeft) : 0;
            quotaLeft -= discounted;
            double amount = discounted * number(State.string(priced, "price", "0"))
                    + (count - discounted) * number(State.string(priced, "oldprice", State.string(priced, "price", "0")));
            JsonObject line = new JsonObject();
            line.addProperty("product_id", parts[0]);
            line.addProperty("spec_id", specId);
            line.addProperty("title", State.string(goods, "title", ""));
            line.addProperty("spec", (State.string(priced, "spec_name", "") + " " + attr.replace(",", " ")).trim());
            line.addProperty("attr", attr);
            line.addProperty("person", person);
            line.addProperty("number", count);
            line.addProperty("unit_price", money(amount / count));
            line.addProperty("unit_package", State.string(priced, "package_price", "0"));
            line.addProperty("price", money(amount));
            line.addProperty("photo", State.string(goods, "photo", ""));
            goodsAmount += amount;
            originAmount += count * number(State.string(priced, "oldprice", State.string(priced, "price", "0")));
            packageAmount += count * number(State.string(priced, "package_price", "0"));
            return line;
        }

        JsonObject preview() {
            JsonObject info = new JsonObject();
            info.addProperty("shop_id", State.string(shop, "shop_id", ""));
            info.addProperty("shop_title", State.string(shop, "title", ""));
            info.addProperty("can_ziti", State.string(shop, "is_ziti", "0"));
            info.addProperty("can_offline", State.string(shop, "is_daofu", "0"));
            JsonObject addr = address();
            if (addr != null) {
                info.add("addr", addr);
            }
            zitiAddr = zitiAddress();
            if (zitiAddr != null) {
                info.addProperty("ziti_addr_id", State.string(zitiAddr, "addr_id", ""));
                info.addProperty("ziti_addr", State.string(zitiAddr, "addr", "") + " " + State.string(zitiAddr, "house", ""));
            }
            String peiTime = request.param("pei_time", "");
            info.addProperty("pei_time", peiTime);
            info.addProperty("pei_time_label", peiTime.isEmpty() ? (ziti ? "尽快自取" : "尽快送达") : peiTime);
            long arrive = State.now() + Long.parseLong(State.string(shop, "pei_time", "30")) * 60;
            info.addProperty("time_info", String.format(Locale.ROOT, "预计 %tR %s", arrive * 1000, ziti ? "可取" : "送达"));
            info.add("pei_times", peiTimes(arrive));
            JsonArray products = new JsonArray();
            int number = 0;
            for (JsonObject line : lines) {
                JsonObject item = new JsonObject();
                for (String key : new String[]{"person", "title", "spec", "number", "price"}) {
                    item.addProperty(key, State.string(line, key, ""));
                }
                products.add(item);
                number += Integer.parseInt(State.string(line, "number", "0"));
            }
            info.add("products", products);
            info.addProperty("product_number", String.valueOf(number));
            info.addProperty("package_price", money(packageAmount));
            freight = ziti ? 0 : number(State.string(shop, "freight", "0"));
            info.addProperty("freight", money(freight));
            double off = 0;
            double manjian = 0;
            String manjianTitle = null;
            for (JsonElement rule : OrderEndpoints.array(shop, "manjian")) {
                JsonObject r = rule.getAsJsonObject();
                if (goodsAmount >= number(State.string(r, "order_amount", "0"))
                        && number(State.string(r, "youhui_amount", "0")) > manjian) {
                    manjian = number(State.string(r, "youhui_amount", "0"));
                    manjianTitle = "满" + State.string(r, "order_amount", "") + "减" + State.string(r, "youhui_amount", "");
                }
            }
            off += youhui(manjianTitle, manjian);
            boolean first = firstOrder(state, user, shop);
            info.addProperty("is_first", first ? "1" : "0");
            info.addProperty("first_youhui", State.string(shop, "first_youhui", "0"));
            if (first && !"0".equals(request.param("use_first", "1"))) {
                off += youhui("首单立减", number(State.string(shop, "first_youhui", "0")));
            }
            JsonArray hongbaos = new JsonArray();
            hongbao = choose(mine("user_hongbaos", "0"), "hongbao_id", "min_amount", "amount", hongbaos);
            JsonArray coupons = new JsonArray();
            coupon = choose(mine("user_coupons", null), "coupon_id", "order_amount", "coupon_amount", coupons);
            info.add("hongbaos", hongbaos);
            info.add("coupons", coupons);
            info.addProperty("hongbao_id", chosenId(hongbao, "hongbao_id"));
            info.addProperty("coupon_id", chosenId(coupon, "coupon_id"));
            off += youhui(hongbao == null ? null : "红包", hongbao == null ? 0 : number(State.string(hongbao, "amount", "0")));
            off += youhui(coupon == null ? null : "店铺优惠券", coupon == null ? 0 : number(State.string(coupon, "coupon_amount", "0")));
            info.add("youhui", youhui.deepCopy());
            info.addProperty("youhui_amount", money(off));
            info.addProperty("amount", money(Math.max(0.01, goodsAmount + packageAmount + freight - off)));
            info.addProperty("can_protect", "0");
            return info;
        }

        /** The chosen one's id; "0" when the user chose none (kept for the next request), else "". */
        private String chosenId(JsonObject chosen, String idKey) {
            if (chosen != null) {
                return State.string(chosen, idKey, "");
            }
            return "0".equals(request.param(idKey, "")) ? "0" : "";
        }

        private double youhui(String title, double amount) {
            if (title == null || amount <= 0) {
                return 0;
            }
            JsonObject item = new JsonObject();
            item.addProperty("title", title);
            item.addProperty("amount", money(amount));
            youhui.add(item);
            return amount;
        }

        /** The chosen address of the user, else the first one. */
        private JsonObject address() {
            List<JsonObject> addresses = filtered(state, "addresses", "uid", State.string(user, "uid", ""));
            for (JsonObject address : addresses) {
                if (State.string(address, "addr_id", "").equals(request.param("addr_id", ""))) {
                    return address.deepCopy();
                }
            }
            return addresses.isEmpty() || request.data.has("addr_id") ? null : addresses.get(0).deepCopy();
        }

        /** The chosen pickup point of the shop, else its first one. */
        private JsonObject zitiAddress() {
            List<JsonObject> points = filtered(state, "ziti_addrs", "shop_id", State.string(shop, "shop_id", ""));
            for (JsonObject point : points) {
                if (State.string(point, "addr_id", "").equals(request.param("ziti_addr_id", ""))) {
                    return point;
                }
            }
            return points.isEmpty() ? null : points.get(0);
        }

        /** The user's unused, unexpired red packets / coupons valid in this shop (shop_id "0": everywhere). */
        private List<JsonObject> mine(String list, String anyShop) {
            List<JsonObject> result = new ArrayList<>();
            for (JsonObject item : filtered(state, list, "uid", State.string(user, "uid", ""))) {
                String shopId = State.string(item, "shop_id", "");
                if ("0".equals(State.string(item, "status", "0"))
                        && Long.parseLong(State.string(item, "ltime", "0")) > State.now()
                        && (shopId.equals(State.string(shop, "shop_id", "")) || shopId.equals(anyShop))) {
                    result.add(item);
                }
            }
            return result;
        }

        /**
         * Lists the candidates with is_canuse / reason and picks the one the request names ("0": none), else the
         * usable one worth most.
         */
        private JsonObject choose(List<JsonObject> candidates, String idKey, String minKey, String amountKey, JsonArray out) {
            String wanted = request.param(idKey, "");
            JsonObject chosen = null;
            for (JsonObject candidate : candidates) {
                boolean usable = goodsAmount >= number(State.string(candidate, minKey, "0"));
                JsonObject item = candidate.deepCopy();
                item.addProperty("is_canuse", usable ? "1" : "0");
                item.addProperty("reason", usable ? "" : "未满" + State.string(candidate, minKey, "") + "元");
                out.add(item);
                if (!usable) {
                    continue;
                }
                if (wanted.isEmpty() ? chosen == null || number(State.string(candidate, amountKey, "0"))
                        > number(State.string(chosen, amountKey, "0")) : wanted.equals(State.string(candidate, idKey, ""))) {
                    chosen = candidate;
                }
            }
            return chosen;
        }

        /** Delivery / pickup times of today from the earliest arrival, every half hour until the shop closes. */
        private JsonArray peiTimes(long arrive) {
            JsonArray times = new JsonArray();
            long slot = (arrive / 1800 + 1) * 1800;
            for (int i = 0; i < 6; i++, slot += 1800) {
                JsonObject time = new JsonObject();
                String label = String.format(Locale.ROOT, "%tR", slot * 1000);
                time.addProperty("label", label);
                time.addProperty("value", label);
                times.add(time);
            }
            JsonObject today = new JsonObject();
            today.addProperty("day", "今天");
            today.add("times", times);
            JsonArray days = new JsonArray();
            days.add(today);
            return days;
        }

        /** The ordered goods as the order detail shows them: one basket per person (ProductBean of ProductModle). */
        JsonArray baskets() {
            JsonArray baskets = new JsonArray();
            for (JsonObject line : lines) {
                String title = State.string(line, "person", "").isEmpty() ? "1号口袋" : State.string(line, "person", "");
                JsonObject basket = null;
                for (JsonElement element : baskets) {
                    if (State.string(element.getAsJsonObject(), "basket_title", "").equals(title)) {
                        basket = element.getAsJsonObject();
                    }
                }
                if (basket == null) {
                    basket = new JsonObject();
                    basket.addProperty("basket_title", title);
                    basket.add("product", new JsonArray());
                    baskets.add(basket);
                }
                JsonObject product = new JsonObject();
                product.addProperty("product_id", State.string(line, "product_id", ""));
                product.addProperty("spec_id", State.string(line, "spec_id", "0"));
                product.addProperty("product_name", State.string(line, "title", "")
                        + (State.string(line, "spec", "").isEmpty() ? "" : "(" + State.string(line, "spec", "") + ")"));
                product.addProperty("product_price", State.string(line, "unit_price", "0"));
                product.addProperty("product_prices", State.string(line, "price", "0"));
                product.addProperty("package_price", State.string(line, "unit_package", "0"));
                product.addProperty("product_number", Integer.parseInt(State.string(line, "number", "0")));
                product.addProperty("product_photo", State.string(line, "photo", ""));
                basket.getAsJsonArray("product").add(product);
            }
            return baskets;
        }
    }

    // ---- shops ----

    private static JsonObject shop(State state, String shopId) throws BackendStandIn.ApiError {
        JsonObject shop = state.find("shops", "shop_id", shopId);
        if (shop == null) {
            throw new BackendStandIn.ApiError(BackendStandIn.BAD_REQUEST, "店铺不存在");
        }
        return shop;
    }

    /** The shop row of the lists (ShopItems). */
    private static JsonObject shopItem(BackendStandIn.Request request, State state, JsonObject shop, double lat, double lng) {
        JsonObject item = new JsonObject();
        for (String key : new String[]{"shop_id", "cate_id", "title", "orders", "comments", "score", "min_amount", "freight",
                "pei_type", "pei_time", "yy_status", "is_new", "delcare", "is_ziti", "lat", "lng", "is_refund"}) {
            item.addProperty(key, State.string(shop, key, "0"));
        }
        item.addProperty("logo", request.absolute(State.string(shop, "logo", "")));
        item.addProperty("avg_score", State.string(shop, "score", "0"));
        item.addProperty("yysj_status", isOpenNow(shop) ? "1" : "0");
        double distance = distance(shop, lat, lng);
        item.addProperty("juli", String.valueOf(Math.round(distance)));
        item.addProperty("juli_label", OrderEndpoints.juliLabel(distance));
        item.addProperty("sales_label", "月售" + State.string(shop, "orders", "0"));
        item.addProperty("is_live", "0");
        item.addProperty("is_reduce_pei", "0");
        JsonObject peiType = new JsonObject();
        boolean platform = "1".equals(State.string(shop, "pei_type", "0"));
        peiType.addProperty("label", platform ? "平台专送" : "商家配送");
        peiType.addProperty("color", platform ? "FF725C" : "3C9CFF");
        peiType.addProperty("line_color", platform ? "FF725C" : "3C9CFF");
        item.add("peiType", peiType);
        item.add("huodong", activities(state, shop));
        return item;
    }

    /** The shop's activities (word, color, title): money-off rules, first-order discount, coupons. */
    private static JsonArray activities(State state, JsonObject shop) {
        JsonArray huodong = new JsonArray();
        for (JsonElement rule : OrderEndpoints.array(shop, "manjian")) {
            huodong.add(activity("减", "FF725C", "满" + State.string(rule.getAsJsonObject(), "order_amount", "")
                    + "减" + State.string(rule.getAsJsonObject(), "youhui_amount", "")));
        }
        if (number(State.string(shop, "first_youhui", "0")) > 0) {
            huodong.add(activity("首", "60B045", "新客立减" + State.string(shop, "first_youhui", "") + "元"));
        }
        if (state.find("shop_coupons", "shop_id", State.string(shop, "shop_id", "")) != null) {
            huodong.add(activity("券", "FF9900", "进店领券"));
        }
        return huodong;
    }

    private static JsonObject activity(String word, String color, String title) {
        JsonObject activity = new JsonObject();
        activity.addProperty("word", word);
        activity.addProperty("color", color);
        activity.addProperty("title", title);
        return activity;
    }

    private static boolean inCategory(State state, JsonObject shop, String cateId) {
        String own = State.string(shop, "cate_id", "");
        JsonObject cate = state.find("categories", "cate_id", own);
        return own.equals(cateId) || cateId.equals(State.string(cate, "parent_id", ""));
    }

    private static boolean anyOf(String filters, java.util.function.Predicate<String> matches) {
        if (filters.isEmpty()) {
            return true;
        }
        for (String filter : filters.split("-")) {
            if (matches.test(filter)) {
                return true;
            }
        }
        return false;
    }

    private static boolean peiMatches(JsonObject shop, String filter) {
        switch (filter) {
            case "roof_pei":
                return "1".equals(State.string(shop, "pei_type", "0"));
            case "shop_pei":
                return "0".equals(State.string(shop, "pei_type", "0"));
            default:
                return "1".equals(State.string(shop, filter, "0"));
        }
    }

    private static boolean youhuiMatches(State state, JsonObject shop, String filter) {
        switch (filter) {
            case "manjian":
                return OrderEndpoints.array(shop, "manjian").size() > 0;
            case "youhui_first":
                return number(State.string(shop, "first_youhui", "0")) > 0;
            case "coupon":
                return state.find("shop_coupons", "shop_id", State.string(shop, "shop_id", "")) != null;
            default:
                return OrderEndpoints.array(shop, filter).size() > 0;
        }
    }

    private static boolean featureMatches(JsonObject shop, String filter) {
        switch (filter) {
            case "free_pei":
                return number(State.string(shop, "freight", "0")) <= 0;
            case "zero_amount":
                return number(State.string(shop, "min_amount", "0")) <= 0;
            default:
                return "1".equals(State.string(shop, filter, "0"));
        }
    }

    /** average_price "min" or "min-max" against the shop's avg_price. */
    private static boolean priceMatches(JsonObject shop, String range) {
        if (range.isEmpty()) {
            return true;
        }
        String[] bounds = range.split("-");
        double price = number(State.string(shop, "avg_price", "0"));
        return price >= number(bounds[0]) && (bounds.length < 2 || bounds[1].isEmpty() || price <= number(bounds[1]));
    }

    private static Comparator<JsonObject> sortOrder(String order, double lat, double lng) {
        switch (order) {
            case "juli":
                return Comparator.comparingDouble(shop -> distance(shop, lat, lng));
            case "score":
                return Comparator.comparingDouble((JsonObject shop) -> number(State.string(shop, "score", "0"))).reversed();
            case "sales":
                return Comparator.comparingDouble((JsonObject shop) -> number(State.string(shop, "orders", "0"))).reversed();
            case "ptime":
                return Comparator.comparingDouble(shop -> number(State.string(shop, "pei_time", "0")));
            case "price":
                return Comparator.comparingDouble(shop -> number(State.string(shop, "min_amount", "0")));
            default:
                return Comparator.comparingDouble(shop -> number(State.string(shop, "orderby", "0")));
        }
    }

    /** Metres between the shop and the point; 0 when the point is unknown. */
    private static double distance(JsonObject shop, double lat, double lng) {
        return lat == 0 && lng == 0 ? 0 : OrderEndpoints.distance(lat, lng,
                number(State.string(shop, "lat", "0")), number(State.string(shop, "lng", "0")));
    }

    /** Open when yy_status is 1 and now lies in one of its delivery times (HH:mm, the stand-in's clock). */
    private static boolean isOpenNow(JsonObject shop) {
        if (!"1".equals(State.string(shop, "yy_status", "0"))) {
            return false;
        }
        JsonArray times = OrderEndpoints.array(shop, "ps_time");
        if (times.size() == 0) {
            return true;
        }
        String now = String.format(Locale.ROOT, "%tR", System.currentTimeMillis());
        for (JsonElement time : times) {
            JsonObject range = time.getAsJsonObject();
            if (now.compareTo(State.string(range, "stime", "00:00")) >= 0
                    && now.compareTo(State.string(range, "ltime", "24:00")) <= 0) {
                return true;
            }
        }
        return false;
    }

    /** A first order: the shop gives a first-order discount and the user has no takeaway order yet. */
    private static boolean firstOrder(State state, JsonObject user, JsonObject shop) {
        return user != null && number(State.string(shop, "first_youhui", "0")) > 0
                && state.find("waimai_orders", "uid", State.string(user, "uid", "")) == null;
    }

    // ---- goods ----

    private static List<JsonObject> goodsOf(State state, String shopId) {
        return filtered(state, "goods", "shop_id", shopId);
    }

    /** The goods of a category of the shop, as the shop pages read them (Data_WaiMai_ShopDetail.DetailEntity). */
    private static JsonArray products(BackendStandIn.Request request, State state, JsonObject shop, String cateId) {
        JsonArray products = new JsonArray();
        for (JsonObject goods : goodsOf(state, State.string(shop, "shop_id", ""))) {
            if (cateId.equals(State.string(goods, "cate_id", ""))) {
                products.add(productEntity(request, shop, goods));
            }
        }
        return products;
    }

    /** The sub-categories of a market shop's top category with their goods (MarketProductsInfoBean). */
    private static JsonArray groups(BackendStandIn.Request request, State state, JsonObject shop, String topId) {
        JsonArray groups = new JsonArray();
        for (JsonObject cate : sorted(state, "shop_cates", "shop_id", State.string(shop, "shop_id", ""), topId)) {
            JsonObject group = new JsonObject();
            group.addProperty("cate_id", State.string(cate, "cate_id", ""));
            group.addProperty("parent_id", topId);
            group.addProperty("title", State.string(cate, "title", ""));
            group.addProperty("shop_id", State.string(shop, "shop_id", ""));
            group.add("products", products(request, state, shop, State.string(cate, "cate_id", "")));
            groups.add(group);
        }
        return groups;
    }

    private static JsonObject productEntity(BackendStandIn.Request request, JsonObject shop, JsonObject goods) {
        JsonObject entity = new JsonObject();
        for (String key : new String[]{"product_id", "shop_id", "cate_id", "title", "price", "package_price", "sales"}) {
            entity.addProperty(key, State.string(goods, key, ""));
        }
        entity.addProperty("cate_str", State.string(goods, "cate_id", ""));
        entity.addProperty("shop_title", State.string(shop, "title", ""));
        entity.addProperty("phone", State.string(shop, "phone", ""));
        entity.addProperty("photo", request.absolute(State.string(goods, "photo", "")));
        entity.addProperty("intro", State.string(goods, "intro", ""));
        entity.addProperty("unit", State.string(goods, "unit", "份"));
        double discount = discount(goods);
        entity.addProperty("oldprice", State.string(goods, "oldprice", State.string(goods, "price", "")));
        entity.addProperty("diffprice", money(discount));
        entity.addProperty("good", State.string(goods, "good", "0"));
        entity.addProperty("good_rate", State.string(goods, "good_rate", "100"));
        entity.addProperty("sale_sku", Integer.parseInt(State.string(goods, "sale_sku", "0")));
        entity.addProperty("start_selling", 1);
        entity.addProperty("quota", State.string(shop, "quota", "0"));
        entity.addProperty("quotalabel", "特价商品每单限" + State.string(shop, "quota", "0") + "份");
        entity.addProperty("is_spec", State.string(goods, "is_spec", "0"));
        entity.addProperty("is_must", "0");
        entity.addProperty("is_discount", discount > 0 ? "1" : "0");
        entity.addProperty("disclabel", "特价");
        entity.addProperty("is_half", "0");
        entity.addProperty("chucan_time_label", "");
        JsonArray specs = new JsonArray();
        for (JsonElement element : OrderEndpoints.array(goods, "specs")) {
            JsonObject spec = element.getAsJsonObject().deepCopy();
            spec.addProperty("spec_photo", request.absolute(State.string(goods, "photo", "")));
            spec.addProperty("diffprice", "0");
            spec.addProperty("is_discount", "0");
            spec.addProperty("start_selling", 1);
            specs.add(spec);
        }
        entity.add("specs", specs);
        entity.add("specification", OrderEndpoints.array(goods, "specification").deepCopy());
        return entity;
    }

    /** How much cheaper the goods is than its original price (oldprice); above 0 it is a discount goods. */
    private static double discount(JsonObject goods) {
        return Math.max(0, number(State.string(goods, "oldprice", "0")) - number(State.string(goods, "price", "0")));
    }

    // ---- coupons and red packets ----

    private static boolean takenCoupon(State state, JsonObject user, JsonObject coupon) {
        if (user == null) {
            return false;
        }
        for (JsonObject mine : filtered(state, "user_coupons", "uid", State.string(user, "uid", ""))) {
            if (State.string(mine, "source_id", "").equals(State.string(coupon, "coupon_id", ""))) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject vipPackage(State state, String shopId) throws BackendStandIn.ApiError {
        JsonObject vip = state.find("hongbao_packages", "shop_id", shopId);
        if (vip == null) {
            throw new BackendStandIn.ApiError(BackendStandIn.BAD_REQUEST, "本店没有会员红包");
        }
        return vip;
    }

    private static boolean bought(State state, JsonObject user, JsonObject vip) {
        for (JsonObject buy : filtered(state, "hongbao_package_buys", "uid", State.string(user, "uid", ""))) {
            if (State.string(buy, "package_id", "").equals(State.string(vip, "package_id", ""))
                    && Long.parseLong(State.string(buy, "ltime", "0")) > State.now()) {
                return true;
            }
        }
        return false;
    }

    /** The red packets the user took from the package in the last 30 days. */
    private static int packageTakes(State state, JsonObject user, JsonObject vip) {
        int taken = 0;
        for (JsonElement red : vip.getAsJsonArray("hongbaos")) {
            taken += takenFromPackage(state, user, vip, State.string(red.getAsJsonObject(), "hongbao_id", "")) == null ? 0 : 1;
        }
        return taken;
    }

    /** The user's red packet taken from that one of the package in the last 30 days, or null. */
    private static JsonObject takenFromPackage(State state, JsonObject user, JsonObject vip, String hongbaoId) {
        for (JsonObject mine : filtered(state, "user_hongbaos", "uid", State.string(user, "uid", ""))) {
            if (State.string(mine, "package_id", "").equals(State.string(vip, "package_id", ""))
                    && State.string(mine, "source_id", "").equals(hongbaoId)
                    && Long.parseLong(State.string(mine, "stime", "0")) > State.now() - 30 * 86400L) {
                return mine;
            }
        }
        return null;
    }

    // ---- helpers ----

    /** The records of a list whose key equals value. */
    static List<JsonObject> filtered(State state, String list, String key, String value) {
        return state.records(list, item -> value.equals(State.string(item, key, "")));
    }

    /** The records whose key equals value (and whose parent_id equals parent, if given), by orderby. */
    private static List<JsonObject> sorted(State state, String list, String key, String value, String parent) {
        List<JsonObject> result = state.records(list, item -> value.equals(State.string(item, key, ""))
                && (parent == null || parent.equals(State.string(item, "parent_id", "0"))));
        result.sort(Comparator.comparingDouble(item -> number(State.string(item, "orderby", "0"))));
        return result;
    }

    static double number(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String money(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount + 1e-9);
    }
}
