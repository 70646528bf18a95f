/*
 * Part of the backend stand-in (see BackendStandIn): the online mall's browsing, shops and coupons
 * (mall/cate/*, mall/product/index|items|hotSearch|search, mall/huodong/qiang|pintuan|cut lists, mall/coupon/*,
 * mall/shop/*, mall/collect/collect). Goods are the state's "mall_products": one record per goods in the keys of
 * the goods-detail bean (GoodsDetailsBean) plus true_type (0 normal, 1 flash sale, 2 bargain, 3 group buy),
 * shop_cate_id (its category in the shop's storefront) and the activity's window huodong_stime..huodong_ltime;
 * the lists answer the keys of the list beans made from those records. Shops are "mall_shops", coupons
 * "mall_coupons", taken coupons "mall_user_coupons", comments "mall_comments", favourites "mall_collects",
 * searched words "mall_hot_words".
 */
package com.dorronor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

final class MallEndpoints {

    /** the activities by true_type / huodong_type */
    static final String[] ACTIVITIES = {"", "抢购", "砍价", "拼团"};
    /** request keys of mall/shop/items that are not field filters */
    private static final Set<String> SHOP_LIST_KEYS = Set.of("page", "lng", "lat", "mall_cate_id", "groupby");

    private MallEndpoints() {
    }

    static void register(BackendStandIn standIn) {
        standIn.add("mall/cate/items", MallEndpoints::cates);
        standIn.add("mall/product/items", MallEndpoints::cateGoods);
        standIn.add("mall/product/index", MallEndpoints::goodsIndex);
        standIn.add("mall/product/hotSearch", MallEndpoints::hotSearch);
        standIn.add("mall/product/search", MallEndpoints::search);
        standIn.add("mall/huodong/qiang/index", (request, state) -> activityGoods(request, state, "1"));
        standIn.add("mall/huodong/cut/items", (request, state) -> activityGoods(request, state, "2"));
        standIn.add("mall/huodong/pintuan/index", (request, state) -> activityGoods(request, state, "3"));
        standIn.add("mall/coupon/items", MallEndpoints::coupons);
        standIn.add("mall/coupon/get_coupon", MallEndpoints::takeCoupon);
        standIn.add("mall/shop/items", MallEndpoints::shops);
        standIn.add("mall/shop/detail", MallEndpoints::shopDetail);
        standIn.add("mall/shop/product_items", MallEndpoints::shopGoods);
        standIn.add("mall/shop/yellow", MallEndpoints::yellowPage);
        standIn.add("mall/shop/share", MallEndpoints::shopShare);
        standIn.add("mall/collect/collect", MallEndpoints::collect);
    }

    /** The mall's categories in their order (MallCateBean: items of cate_id, title). */
    static JsonElement cates(BackendStandIn.Request request, State state) {
        return OrderEndpoints.items(cateList(state));
    }

    /** A category's goods for the all-categories page (IndexProductBean), optionally by title. */
    static JsonElement cateGoods(BackendStandIn.Request request, State state) {
        String cateId = request.param("cate_id", "");
        String title = request.param("title", "");
        return OrderEndpoints.items(listItems(request, state,
                goods(state, g -> cateId.equals(str(g, "cate_id")) && str(g, "title").contains(title))));
    }

    /** The home goods module (GoodsBean): the categories and a page of the sorted, filtered goods. */
    static JsonElement goodsIndex(BackendStandIn.Request request, State state) {
        JsonObject data = page(request, listItems(request, state, sortedGoods(request, state, filter(request))));
        data.add("cate_items", cateList(state));
        return data;
    }

    /** The most searched words (MallHotSearchBean: items of strings). */
    static JsonElement hotSearch(BackendStandIn.Request request, State state) {
        List<JsonObject> words = state.records("mall_hot_words", w -> true);
        words.sort(Comparator.comparingLong((JsonObject w) -> num(w, "count")).reversed());
        JsonArray items = new JsonArray();
        words.stream().limit(8).forEach(w -> items.add(str(w, "word")));
        return OrderEndpoints.items(items);
    }

    /**
     * Search by title (SearchProductBean): the shops whose title or goods' titles hold it, each with its sorted,
     * filtered matching goods, paged by shop. The word counts for the hot words.
     */
    static JsonElement search(BackendStandIn.Request request, State state) {
        String title = request.param("title", "").trim();
        if (!title.isEmpty()) {
            JsonObject word = state.find("mall_hot_words", "word", title);
            if (word == null) {
                word = new JsonObject();
                word.addProperty("word", title);
                state.list("mall_hot_words").add(word);
            }
            word.addProperty("count", num(word, "count") + 1);
        }
        Predicate<JsonObject> filter = filter(request);
        List<JsonObject> matching = sortedGoods(request, state, filter.and(g -> str(g, "title").contains(title)));
        Map<String, JsonArray> byShop = new LinkedHashMap<>();
        for (JsonObject g : matching) {
            byShop.computeIfAbsent(str(g, "shop_id"), id -> new JsonArray()).add(listItem(request, state, g));
        }
        for (JsonObject shop : state.records("mall_shops", s -> str(s, "title").contains(title))) {
            byShop.computeIfAbsent(str(shop, "shop_id"), id -> OrderEndpoints.items(listItems(request, state,
                    sortedGoods(request, state, filter.and(g -> id.equals(str(g, "shop_id")))))).getAsJsonArray("items"));
        }
        List<JsonObject> shops = new ArrayList<>();
        byShop.forEach((shopId, products) -> {
            JsonObject shop = shopItem(request, state, state.find("mall_shops", "shop_id", shopId));
            shop.add("products", products);
            shops.add(shop);
        });
        return page(request, shops);
    }

    /** A list of running flash sales (1), bargains (2) or group buys (3), sorted, filtered and paged. */
    static JsonElement activityGoods(BackendStandIn.Request request, State state, String kind) {
        return page(request, listItems(request, state,
                sortedGoods(request, state, filter(request).and(g -> kind.equals(huodongType(g))))));
    }

    /** A shop's coupons that are still valid (ShopCouponsBean), receive_status "1" once the user took one. */
    static JsonElement coupons(BackendStandIn.Request request, State state) {
        String shopId = request.param("shop_id", "");
        return OrderEndpoints.items(couponItems(state, state.userOrNull(request), shopId));
    }

    /** Takes a coupon for the logged-in user: once per coupon. */
    static JsonElement takeCoupon(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        JsonObject user = state.user(request);
        JsonObject coupon = state.find("mall_coupons", "coupon_id", request.param("coupon_id", ""));
        if (coupon == null || num(coupon, "ltime") <= State.now()) {
            throw new BackendStandIn.ApiError(BackendStandIn.BAD_REQUEST, "优惠券不存在或已过期");
        }
        if (taken(state, user, str(coupon, "coupon_id"))) {
            throw new BackendStandIn.ApiError(BackendStandIn.BAD_REQUEST, "您已经领取过该优惠券");
        }
        JsonObject mine = new JsonObject();
        mine.addProperty("user_coupon_id", state.nextId("mall_user_coupons", "user_coupon_id"));
        mine.addProperty("uid", str(user, "uid"));
        for (String key : new String[]{"coupon_id", "shop_id", "title", "coupon_amount", "order_amount", "ltime"}) {
            mine.addProperty(key, str(coupon, key));
        }
        mine.addProperty("status", "0");
        mine.addProperty("dateline", String.valueOf(State.now()));
        state.list("mall_user_coupons").add(mine);
        return new JsonObject();
    }

    /**
     * The mall's shops (ShopListBean): by category (mall_cate_id, "" or "0" for all) and by any other key the
     * quick filters send (a shop field and its value), sorted by views, score or distance (groupby), paged.
     */
    static JsonElement shops(BackendStandIn.Request request, State state) {
        String cateId = request.param("mall_cate_id", "");
        List<JsonObject> items = new ArrayList<>();
        state.records("mall_shops", s -> cateId.isEmpty() || "0".equals(cateId) || cateId.equals(str(s, "mall_cate_id")))
                .forEach(s -> items.add(shopItem(request, state, s)));
        for (Map.Entry<String, JsonElement> filter : request.data.entrySet()) {
            String value = filter.getValue().isJsonNull() ? "" : filter.getValue().getAsString();
            if (!SHOP_LIST_KEYS.contains(filter.getKey()) && !value.isEmpty()) {
                items.removeIf(s -> !value.equals(str(s, filter.getKey())));
            }
        }
        switch (request.param("groupby", "")) {
            case "views":
                items.sort(Comparator.comparingLong((JsonObject s) -> num(s, "views")).reversed());
                break;
            case "score":
                items.sort(Comparator.comparingDouble((JsonObject s) -> dbl(s, "avg_score")).reversed());
                break;
            case "juli":
                items.sort(Comparator.comparingDouble(s -> dbl(s, "juli")));
                break;
            default:
                break;
        }
        JsonObject data = page(request, items);
        data.add("cate_items", cateList(state));
        return data;
    }

    /** A shop's storefront (ShopDetailBean.detail): a visit counts for its popularity. */
    static JsonElement shopDetail(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        JsonObject shop = shop(request, state);
        shop.addProperty("views", num(shop, "views") + 1);
        JsonObject detail = new JsonObject();
        for (String key : new String[]{"shop_id", "title"}) {
            detail.addProperty(key, str(shop, key));
        }
        detail.addProperty("logo", request.absolute(str(shop, "logo")));
        detail.addProperty("views", str(shop, "views"));
        detail.addProperty("collects", str(shop, "collects"));
        JsonObject share = shareInfo(request, shop, "willing/shop?shop_id=");
        share.addProperty("intro", str(shop, "info"));
        detail.add("share", share);
        detail.add("cates", shop.getAsJsonArray("cates").deepCopy());
        JsonObject data = new JsonObject();
        data.add("detail", detail);
        return data;
    }

    /** A page of a shop's goods (ShopHomeItemsBean): of one of its categories, or whose title holds keyword. */
    static JsonElement shopGoods(BackendStandIn.Request request, State state) {
        String shopId = request.param("shop_id", "");
        String cateId = request.param("cate_id", "");
        String keyword = request.param("keyword", "");
        return page(request, listItems(request, state, goods(state, g -> shopId.equals(str(g, "shop_id"))
                && (cateId.isEmpty() || cateId.equals(str(g, "shop_cate_id"))) && str(g, "title").contains(keyword))));
    }

    /**
     * A shop's yellow page (read by YpJsonConvert): the shop, its takeaway side ([] without one) and the modules in
     * the order shown: coupons, recommended, group buy, bargain, flash sale, comments.
     */
    static JsonElement yellowPage(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        JsonObject shop = shop(request, state);
        String shopId = str(shop, "shop_id");
        JsonObject user = state.userOrNull(request);
        JsonObject info = shopItem(request, state, shop);
        for (String key : new String[]{"info", "detail", "phone", "addr", "lng", "lat", "collects"}) {
            info.addProperty(key, str(shop, key));
        }
        info.addProperty("banner", request.absolute(str(shop, "banner")));
        List<JsonObject> comments = state.records("mall_comments", c -> shopId.equals(str(c, "shop_id")));
        info.addProperty("comments", String.valueOf(comments.size()));
        info.addProperty("score", String.format(Locale.ROOT, "%.1f", comments.stream().mapToDouble(c -> dbl(c, "score")).sum()));
        StringBuilder cates = new StringBuilder();
        shop.getAsJsonArray("cates").forEach(c -> cates.append(cates.length() > 0 ? "、" : "").append(str(c.getAsJsonObject(), "title")));
        info.addProperty("cates_title", cates.toString());
        info.addProperty("weixin", link(request, "willing/shopEnter?shop_id=", shopId));
        info.addProperty("apply_url", request.absolute("h5/shop/apply"));
        info.addProperty("have_mall", "1");
        info.addProperty("is_collect", collected(state, user, "waimai", shopId) ? "1" : "0");

        JsonObject data = new JsonObject();
        data.add("shop", info);
        JsonObject takeaway = state.find("shops", "shop_id", shopId);
        if (takeaway == null) {
            data.add("waimai", new JsonArray());
        } else {
            JsonObject waimai = new JsonObject();
            waimai.addProperty("mj_title", "满" + str(takeaway, "min_amount") + "元起送，配送费" + str(takeaway, "freight") + "元");
            data.add("waimai", waimai);
        }
        JsonObject config = new JsonObject();
        config.add("coupon", module("优惠券", shopId, couponItems(state, user, shopId)));
        List<JsonObject> shopGoods = goods(state, g -> shopId.equals(str(g, "shop_id")));
        config.add("tuijian", module("店铺推荐", shopId, listItems(request, state, shopGoods)));
        for (String[] kind : new String[][]{{"pintuan", "3", "拼团"}, {"cut", "2", "砍价"}, {"qiang", "1", "限时抢购"}}) {
            config.add(kind[0], module(kind[2], shopId, listItems(request, state,
                    goods(state, g -> shopId.equals(str(g, "shop_id")) && kind[1].equals(huodongType(g))))));
        }
        JsonArray commentItems = new JsonArray();
        comments.sort(Comparator.comparingLong((JsonObject c) -> num(c, "dateline")).reversed());
        for (JsonObject c : comments.subList(0, Math.min(3, comments.size()))) {
            JsonObject item = c.deepCopy();
            item.addProperty("face", request.absolute(str(c, "face")));
            item.addProperty("title", str(state.find("mall_products", "product_id", str(c, "product_id")), "title"));
            JsonArray photos = new JsonArray();
            c.getAsJsonArray("photos").forEach(p -> photos.add(request.absolute(p.getAsString())));
            item.add("photos", photos);
            commentItems.add(item);
        }
        config.add("comment", module("用户评价", shopId, commentItems));
        data.add("config", config);
        return data;
    }

    /** The shop's share poster (BaseItems2<YpShareInfoBean>): the shop, its link and the sharing user. */
    static JsonElement shopShare(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        JsonObject shop = shop(request, state);
        JsonObject poster = new JsonObject();
        poster.addProperty("shop_title", str(shop, "title"));
        poster.addProperty("shop_logo", request.absolute(str(shop, "logo")));
        poster.addProperty("shop_addr", str(shop, "addr"));
        poster.addProperty("shop_yy_time", str(shop, "yy_time"));
        poster.add("shop_tags", shop.getAsJsonArray("tags").deepCopy());
        poster.addProperty("banner", request.absolute(str(shop, "banner")));
        poster.addProperty("qrcode", "");
        JsonObject share = shareInfo(request, shop, "willing/shopEnter?shop_id=");
        share.addProperty("info", str(shop, "info"));
        poster.add("share_info", share);
        poster.add("userinfo", MallOrderEndpoints.userInfo(request, state.userOrNull(request)));
        JsonObject data = new JsonObject();
        data.add("items", poster);
        return data;
    }

    /**
     * Collects (status 1) or un-collects (status 0) a shop (type "waimai") or a goods (type "mall_product") for the
     * logged-in user; the shop's or goods' collects count follows.
     */
    static JsonElement collect(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        JsonObject user = state.user(request);
        String type = request.param("type", "");
        String canId = request.param("can_id", "");
        JsonObject target = "mall_product".equals(type) ? state.find("mall_products", "product_id", canId)
                : "waimai".equals(type) ? state.find("mall_shops", "shop_id", canId) : null;
        if (target == null) {
            throw new BackendStandIn.ApiError(BackendStandIn.BAD_REQUEST, "收藏的对象不存在");
        }
        boolean want = "1".equals(request.param("status", ""));
        if (want != collected(state, user, type, canId)) {
            JsonArray collects = state.list("mall_collects");
            if (want) {
                JsonObject record = new JsonObject();
                record.addProperty("uid", str(user, "uid"));
                record.addProperty("type", type);
                record.addProperty("can_id", canId);
                record.addProperty("dateline", String.valueOf(State.now()));
                collects.add(record);
            } else {
                collects.remove(state.records("mall_collects", c -> isCollect(c, user, type, canId)).get(0));
            }
            target.addProperty("collects", Math.max(0, num(target, "collects") + (want ? 1 : -1)));
        }
        return new JsonObject();
    }

    // ---- goods

    /** The running activity of a goods: its true_type inside its window, else "0". */
    static String huodongType(JsonObject goods) {
        long now = State.now();
        boolean running = num(goods, "huodong_stime") <= now && now < num(goods, "huodong_ltime");
        return running ? str(goods, "true_type") : "0";
    }

    /** The goods on sale that pass the test, in their order. */
    static List<JsonObject> goods(State state, Predicate<JsonObject> test) {
        List<JsonObject> goods = state.records("mall_products",
                g -> "1".equals(str(g, "is_onsale")) && !"1".equals(str(g, "closed")) && test.test(g));
        goods.sort(Comparator.comparingLong(g -> num(g, "orderby")));
        return goods;
    }

    /** The filters of the goods lists: cate_id, type (1 physical, 2 e-coupon), need_yuyue (1 none, 2 needed). */
    private static Predicate<JsonObject> filter(BackendStandIn.Request request) {
        String cateId = request.param("cate_id", "");
        String type = request.param("type", "");
        String yuyue = request.param("need_yuyue", "");
        return g -> (cateId.isEmpty() || cateId.equals(str(g, "cate_id")))
                && (type.isEmpty() || type.equals(str(g, "type")))
                && (yuyue.isEmpty() || yuyue.equals(str(g, "need_yuyue")));
    }

    /**
     * The filtered goods in the order asked for: score (best first), new (new ones first, newest first), price
     * (lowest first), freight (free delivery first), ticket (e-coupons first), material (physical first), sales
     * (the 销量 tabs: most first), and without an order as the mall lists them (orderby).
     */
    private static List<JsonObject> sortedGoods(BackendStandIn.Request request, State state, Predicate<JsonObject> filter) {
        List<JsonObject> goods = goods(state, filter);
        Comparator<JsonObject> order;
        switch (request.param("order", "")) {
            case "score":
                order = Comparator.comparingDouble((JsonObject g) -> dbl(g, "score")).reversed();
                break;
            case "new":
                order = Comparator.comparing((JsonObject g) -> !"1".equals(str(g, "is_new")))
                        .thenComparing(Comparator.comparingLong((JsonObject g) -> num(g, "dateline")).reversed());
                break;
            case "price":
                order = Comparator.comparingDouble(g -> Double.parseDouble(currentPrice(g)));
                break;
            case "freight":
                order = Comparator.comparing(g -> dbl(g, "freight") > 0);
                break;
            case "ticket":
                order = Comparator.comparing(g -> !"2".equals(str(g, "type")));
                break;
            case "material":
                order = Comparator.comparing(g -> !"1".equals(str(g, "type")));
                break;
            case "sales":
                order = Comparator.comparingLong((JsonObject g) -> num(g, "sales")).reversed();
                break;
            default:
                return goods;
        }
        goods.sort(order);
        return goods;
    }

    /** The price a goods sells at now: its activity price while the activity runs, else its lowest price. */
    private static String currentPrice(JsonObject goods) {
        return "0".equals(huodongType(goods)) ? str(goods, "min_price") : str(goods, "huodong_price");
    }

    private static List<JsonObject> listItems(BackendStandIn.Request request, State state, List<JsonObject> goods) {
        List<JsonObject> items = new ArrayList<>();
        goods.forEach(g -> items.add(listItem(request, state, g)));
        return items;
    }

    /** A goods as every goods list shows it (the keys of the list beans and of the yellow-page modules). */
    private static JsonObject listItem(BackendStandIn.Request request, State state, JsonObject goods) {
        JsonObject item = new JsonObject();
        for (String key : new String[]{"product_id", "shop_id", "true_type", "title", "is_new", "type", "price",
                "min_price", "max_price", "views", "commission", "sales"}) {
            item.addProperty(key, str(goods, key));
        }
        item.addProperty("photo", request.absolute(str(goods, "photo")));
        item.addProperty("huodong_type", huodongType(goods));
        item.addProperty("huodong_price", currentPrice(goods));
        item.addProperty("huodong_ltime", str(goods, "huodong_ltime"));
        item.addProperty("huodong_stock", str(goods, "stock"));
        JsonArray faces = new JsonArray();
        for (JsonElement group : MallOrderEndpoints.openGroups(request, state, str(goods, "product_id"), "")) {
            faces.addAll(group.getAsJsonObject().getAsJsonArray("face"));
        }
        item.add("group_face", faces);
        item.add("member", faces.deepCopy());
        return item;
    }

    // ---- shops and coupons

    private static JsonObject shop(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        JsonObject shop = state.find("mall_shops", "shop_id", request.param("shop_id", ""));
        if (shop == null) {
            throw new BackendStandIn.ApiError(BackendStandIn.BAD_REQUEST, "商家不存在");
        }
        return shop;
    }

    /** A shop as the shop lists show it (ShopListBean / SearchProductBean), its distance from the request's place. */
    private static JsonObject shopItem(BackendStandIn.Request request, State state, JsonObject shop) {
        JsonObject item = new JsonObject();
        for (String key : new String[]{"shop_id", "title", "is_new", "views", "yy_time", "mall_cate_id"}) {
            item.addProperty(key, str(shop, key));
        }
        item.addProperty("logo", request.absolute(str(shop, "logo")));
        List<JsonObject> comments = state.records("mall_comments", c -> str(shop, "shop_id").equals(str(c, "shop_id")));
        double average = comments.stream().mapToDouble(c -> dbl(c, "score")).average().orElse(0);
        item.addProperty("avg_score", String.format(Locale.ROOT, "%.1f", average));
        item.addProperty("have_waimai", state.find("shops", "shop_id", str(shop, "shop_id")) != null ? "1" : "0");
        item.add("tags", shop.getAsJsonArray("tags").deepCopy());
        double lat = Double.parseDouble(request.place("lat"));
        double lng = Double.parseDouble(request.place("lng"));
        if (lat == 0 && lng == 0) {
            item.addProperty("juli", 0);
            item.addProperty("juli_label", "");
        } else {
            double metres = OrderEndpoints.distance(lat, lng, dbl(shop, "lat"), dbl(shop, "lng"));
            item.addProperty("juli", Math.round(metres));
            item.addProperty("juli_label", OrderEndpoints.juliLabel(metres));
        }
        return item;
    }

    /** What a shop is shared as: its name, logo and link (the path before its id). */
    private static JsonObject shareInfo(BackendStandIn.Request request, JsonObject shop, String path) {
        JsonObject share = new JsonObject();
        share.addProperty("title", str(shop, "title"));
        share.addProperty("photo", request.absolute(str(shop, "logo")));
        share.addProperty("link", link(request, path, str(shop, "shop_id")));
        share.addProperty("have_wx_app", str(shop, "wx_app_id").isEmpty() ? "0" : "1");
        share.addProperty("wx_app_id", str(shop, "wx_app_id"));
        share.addProperty("wx_app_url", str(shop, "wx_app_url"));
        return share;
    }

    private static String link(BackendStandIn.Request request, String path, String id) {
        return request.absolute(path + id);
    }

    static List<JsonObject> couponItems(State state, JsonObject user, String shopId) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject coupon : state.records("mall_coupons",
                c -> shopId.equals(str(c, "shop_id")) && num(c, "ltime") > State.now())) {
            JsonObject item = new JsonObject();
            for (String key : new String[]{"coupon_id", "shop_id", "title", "coupon_amount", "order_amount", "ltime"}) {
                item.addProperty(key, str(coupon, key));
            }
            item.addProperty("receive_status", taken(state, user, str(coupon, "coupon_id")) ? "1" : "0");
            items.add(item);
        }
        return items;
    }

    private static boolean taken(State state, JsonObject user, String couponId) {
        return user != null && !state.records("mall_user_coupons",
                c -> str(user, "uid").equals(str(c, "uid")) && couponId.equals(str(c, "coupon_id"))).isEmpty();
    }

    static boolean collected(State state, JsonObject user, String type, String canId) {
        return user != null && !state.records("mall_collects", c -> isCollect(c, user, type, canId)).isEmpty();
    }

    private static boolean isCollect(JsonObject record, JsonObject user, String type, String canId) {
        return str(user, "uid").equals(str(record, "uid")) && type.equals(str(record, "type"))
                && canId.equals(str(record, "can_id"));
    }

    /** A yellow-page module: its title, the shop and its items. */
    private static JsonObject module(String title, String shopId, Iterable<? extends JsonElement> items) {
        JsonObject module = new JsonObject();
        module.addProperty("title", title);
        module.addProperty("shop_id", shopId);
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        module.add("items", array);
        return module;
    }

    // ---- helpers

    private static JsonArray cateList(State state) {
        List<JsonObject> cates = state.records("mall_cates", c -> true);
        cates.sort(Comparator.comparingLong(c -> num(c, "orderby")));
        JsonArray items = new JsonArray();
        for (JsonObject c : cates) {
            JsonObject item = new JsonObject();
            item.addProperty("cate_id", str(c, "cate_id"));
            item.addProperty("title", str(c, "title"));
            items.add(item);
        }
        return items;
    }

    /** {items: [...]} of the request's page (1 first) of the list. */
    static JsonObject page(BackendStandIn.Request request, List<JsonObject> list) {
        return OrderEndpoints.items(OrderEndpoints.page(request, list));
    }

    static String str(JsonObject object, String key) {
        return State.string(object, key, "");
    }

    static long num(JsonObject object, String key) {
        String value = str(object, key);
        return value.isEmpty() ? 0 : Long.parseLong(value);
    }

    private static double dbl(JsonObject object, String key) {
        String value = str(object, key);
        return value.isEmpty() ? 0 : Double.parseDouble(value);
    }
}
