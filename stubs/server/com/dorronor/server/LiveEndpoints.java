/*
 * Part of the backend stand-in (see BackendStandIn): the shops' live streams (client/live/*) from the state's
 * "lives" (shop_id, name, photo, live_link, stime/ltime in epoch seconds, ltime 0 while on air, viewers, and
 * products: references to takeaway "goods" or "mall_products"), and the users' follows ("live_subscriptions").
 * A live is on air (status "0") from stime while ltime is 0, upcoming ("1") before stime, a replay ("2") once ended.
 */
package com.dorronor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

final class LiveEndpoints {

    private LiveEndpoints() {
    }

    static void register(BackendStandIn standIn) {
        standIn.add("client/live/index/index", LiveEndpoints::index);
        standIn.add("client/live/index/shop", LiveEndpoints::shop);
        standIn.add("client/live/subscribe/index", LiveEndpoints::subscribed);
        standIn.add("client/live/subscribe/subscribe", LiveEndpoints::subscribe);
    }

    /** All shops' lives of one status (status "0" on air, "1" upcoming, "2" replays), paged (LiveListDataBean). */
    static JsonElement index(BackendStandIn.Request request, State state) {
        String status = request.param("status", "0");
        return lives(request, state, live -> status.equals(status(live)));
    }

    /** One shop's live home: the shop and its lives (only the replays when status is "2"), paged. */
    static JsonElement shop(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        String shopId = request.param("shop_id", "");
        if (state.find("shops", "shop_id", shopId) == null) {
            throw new BackendStandIn.ApiError(BackendStandIn.BAD_REQUEST, "商家不存在");
        }
        boolean replays = "2".equals(request.param("status", ""));
        JsonObject data = lives(request, state, live -> shopId.equals(State.string(live, "shop_id", ""))
                && (!replays || "2".equals(status(live))));
        data.add("shop", shopOf(request, state, shopId));
        return data;
    }

    /** The lives of the shops the user follows, paged. */
    static JsonElement subscribed(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        String uid = OrderEndpoints.uid(request, state);
        return lives(request, state, live -> follows(state, uid, State.string(live, "shop_id", "")));
    }

    /** Follows (status "1") or unfollows ("0") a shop; answers the shop as the user now sees it. */
    static JsonElement subscribe(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        String uid = OrderEndpoints.uid(request, state);
        String shopId = request.param("shop_id", "");
        String status = request.param("status", "");
        if (state.find("shops", "shop_id", shopId) == null) {
            throw new BackendStandIn.ApiError(BackendStandIn.BAD_REQUEST, "商家不存在");
        }
        if (!"0".equals(status) && !"1".equals(status)) {
            throw new BackendStandIn.ApiError(BackendStandIn.BAD_REQUEST, "状态有误");
        }
        JsonArray subscriptions = state.list("live_subscriptions");
        subscriptions.asList().removeIf(s -> uid.equals(State.string(s.getAsJsonObject(), "uid", ""))
                && shopId.equals(State.string(s.getAsJsonObject(), "shop_id", "")));
        if ("1".equals(status)) {
            JsonObject subscription = new JsonObject();
            subscription.addProperty("uid", uid);
            subscription.addProperty("shop_id", shopId);
            subscription.addProperty("dateline", State.now());
            subscriptions.add(subscription);
        }
        JsonObject data = new JsonObject();
        data.add("shop", shopOf(request, state, shopId));
        return data;
    }

    /** The lives that pass the filter, newest start first, one page: {items: [...]}. */
    private static JsonObject lives(BackendStandIn.Request request, State state, Predicate<JsonObject> filter) {
        List<JsonObject> chosen = state.records("lives", filter);
        chosen.sort(Comparator.comparingLong((JsonObject live) -> Long.parseLong(State.string(live, "stime", "0")))
                .reversed());
        return OrderEndpoints.items(MemberEndpoints.page(chosen, request, live -> item(request, state, live)));
    }

    /** A live as the list shows it (LiveItemBean: startTime in milliseconds, endTime the number of viewers). */
    private static JsonObject item(BackendStandIn.Request request, State state, JsonObject live) {
        String shopId = State.string(live, "shop_id", "");
        JsonObject item = new JsonObject();
        item.addProperty("shop_id", shopId);
        item.add("shop", shopOf(request, state, shopId));
        item.addProperty("name", State.string(live, "name", ""));
        item.addProperty("photo", request.absolute(State.string(live, "photo", "")));
        item.addProperty("live_link", State.string(live, "live_link", ""));
        item.addProperty("status", status(live));
        item.addProperty("startTime", String.valueOf(Long.parseLong(State.string(live, "stime", "0")) * 1000));
        item.addProperty("endTime", State.string(live, "viewers", "0"));
        JsonArray products = new JsonArray();
        if (live.has("products")) {
            for (JsonElement element : live.getAsJsonArray("products")) {
                JsonObject product = product(request, state, element.getAsJsonObject());
                if (product != null) {
                    products.add(product);
                }
            }
        }
        item.add("products", products);
        return item;
    }

    /**
     * A product shown in a live (ProductBean): takeaway goods open the shop page with the goods chosen, mall
     * products their page by link; null when the product is gone.
     */
    private static JsonObject product(BackendStandIn.Request request, State state, JsonObject reference) {
        String type = State.string(reference, "product_type", "waimai");
        String productId = State.string(reference, "product_id", "");
        boolean takeaway = "waimai".equals(type);
        JsonObject source = state.find(takeaway ? "goods" : "mall_products", "product_id", productId);
        if (source == null) {
            return null;
        }
        JsonObject product = new JsonObject();
        product.addProperty("product_id", productId);
        product.addProperty("shop_id", State.string(source, "shop_id", ""));
        product.addProperty("name", State.string(source, "title", ""));
        product.addProperty("price", State.string(source, "price", ""));
        product.addProperty("coverImgUrl", request.absolute(State.string(source, "photo", "")));
        product.addProperty("product_type", type);
        product.addProperty("link", takeaway ? "" : request.absolute("willing/product?product_id=" + productId));
        return product;
    }

    /** The shop as the live pages show it (ShopBean): whether the user follows it and how many do. */
    private static JsonObject shopOf(BackendStandIn.Request request, State state, String shopId) {
        JsonObject source = state.find("shops", "shop_id", shopId);
        JsonObject user = state.userOrNull(request);
        int followers = state.records("live_subscriptions", s -> shopId.equals(State.string(s, "shop_id", ""))).size();
        JsonObject shop = new JsonObject();
        shop.addProperty("shop_id", shopId);
        shop.addProperty("title", State.string(source, "title", ""));
        shop.addProperty("logo", request.absolute(State.string(source, "logo", "")));
        shop.addProperty("is_subscribe", user != null && follows(state, State.string(user, "uid", ""), shopId) ? "1" : "0");
        shop.addProperty("sub_count", String.valueOf(followers));
        return shop;
    }

    private static boolean follows(State state, String uid, String shopId) {
        return HomeEndpoints.mark(state, "live_subscriptions", uid, "shop_id", shopId) != null;
    }

    /** "0" on air, "1" upcoming, "2" replay. */
    private static String status(JsonObject live) {
        long start = Long.parseLong(State.string(live, "stime", "0"));
        long end = Long.parseLong(State.string(live, "ltime", "0"));
        return State.now() < start ? "1" : end == 0 ? "0" : "2";
    }
}
