/*
 * Part of the backend stand-in (see BackendStandIn): the home page and what hangs off it. The decorated pages
 * (client/index/index from "index_modules", client/index/micropage from "micropages") with the lists their modules
 * show, the order barrage, the platform red packets, the privacy policy and agreement links, the app version, news
 * ("news_cates", "news") and the same-city posts ("life_cates", "life_posts") with likes and follows.
 */
package com.dorronor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class HomeEndpoints {

    /** how many entries the recommendation modules of a page show */
    private static final int MODULE_ITEMS = 4;
    /** the keys of the decoration whose values are site paths (pictures, links), answered as full URLs */
    private static final Set<String> PATH_KEYS = Set.of("advlink", "link", "banner", "photo", "thumb", "background",
            "location", "arrowd", "icon", "face", "logo", "url", "media");

    /** the modules that show the first entries of another area's list, with that list's endpoint */
    private static final Map<String, String> LISTS = Map.of("qiang", "mall/huodong/qiang/index",
            "pintuan", "mall/huodong/pintuan/index", "cut", "mall/huodong/cut/items",
            "waimai_shop", "client/waimai/shop/shoplist");

    private HomeEndpoints() {
    }

    static void register(BackendStandIn standIn) {
        standIn.add("client/index/index", (request, state) -> page(standIn, request, state, state.list("index_modules")));
        standIn.add("client/index/micropage", (request, state) -> micropage(standIn, request, state));
        standIn.add("client/index/getBarrage", (request, state) -> barrage(request, state, "waimai_orders"));
        standIn.add("mall/index/getBarrage", (request, state) -> barrage(request, state, "mall_orders"));
        standIn.add("client/waimai/index/getTjHongbao", HomeEndpoints::platformHongbao);
        standIn.add("magic/privacy_policy", HomeEndpoints::privacyPolicy);
        standIn.add("client/data/get_protocol", HomeEndpoints::protocol);
        standIn.add("client/app/appver", HomeEndpoints::appVersion);
        standIn.add("news/news/getNews", HomeEndpoints::news);
        standIn.add("life/cate/items", HomeEndpoints::lifeCates);
        standIn.add("life/life/items", HomeEndpoints::lifePosts);
        standIn.add("life/zan/zan", HomeEndpoints::zan);
        standIn.add("life/collect/collect", HomeEndpoints::follow);
    }

    /** A decorated micro page by micropage_id, in the home page's shape. */
    static JsonElement micropage(BackendStandIn standIn, BackendStandIn.Request request, State state)
            throws BackendStandIn.ApiError {
        JsonObject page = state.find("micropages", "micropage_id", request.param("micropage_id", ""));
        if (page == null) {
            throw new BackendStandIn.ApiError(BackendStandIn.BAD_REQUEST, "页面不存在");
        }
        return page(standIn, request, state, page.getAsJsonArray("modules"));
    }

    /**
     * A decorated page (HpJsonParser): config = the modules in their order, each element filled with the entries
     * it shows; list_item = the first page of the full-height lists (shops, goods) and of the barrage. The lists of
     * other areas are those areas' own answers.
     */
    static JsonElement page(BackendStandIn standIn, BackendStandIn.Request request, State state, JsonArray modules)
            throws BackendStandIn.ApiError {
        JsonArray config = new JsonArray();
        JsonObject listItem = new JsonObject();
        for (JsonElement entry : modules) {
            JsonObject module = entry.getAsJsonObject().deepCopy();
            JsonObject element = module.getAsJsonObject("element");
            switch (State.string(module, "module", "")) {
                case "news":
                    element.add("cate_items", sorted(state, "news_cates", cate -> true));
                    element.add("news_items", news(state, "0", 1));
                    break;
                case "newstuijian":
                    element.add("items", newsLinks(request, news(state, "0", 1)));
                    break;
                case "lifetuijian":
                    element.add("items",
                            first(lifePage(request, state, State.string(element, "lifefrom", ""), null, 1), MODULE_ITEMS));
                    break;
                case "lifelist":
                    element.add("items", lifePage(request, state, State.string(element, "lifefrom", ""), null, 1));
                    break;
                case "barrage":
                    listItem.add("barrage", barrage(request, state,
                            "mall".equals(State.string(element, "from", "")) ? "mall_orders" : "waimai_orders"));
                    break;
                case "shop":
                    boolean mall = "all".equals(State.string(element, "from", ""));
                    JsonElement shops = other(standIn, request, state,
                            mall ? "mall/shop/items" : "client/waimai/shop/shoplist");
                    if (shops != null) {
                        listItem.add(mall ? "mall" : "waimai", shops);
                    }
                    break;
                case "product":
                    JsonElement goods = other(standIn, request, state, "mall/product/index");
                    if (goods != null) {
                        listItem.add("product", goods);
                    }
                    break;
                default:
                    String list = LISTS.get(State.string(module, "module", ""));
                    if (list != null) {
                        element.add("items", first(items(other(standIn, request, state, list)), MODULE_ITEMS));
                    }
                    break;
            }
            config.add(absolute(request, module));
        }
        JsonObject data = new JsonObject();
        data.add("config", config);
        data.add("list_item", listItem);
        return data;
    }

    /**
     * The first page of another area's list endpoint as it answers this client, or null while the stand-in does not
     * serve it (or it refuses).
     */
    private static JsonElement other(BackendStandIn standIn, BackendStandIn.Request request, State state, String api) {
        JsonObject query = new JsonObject();
        query.addProperty("page", 1);
        query.addProperty("index", "1");
        try {
            return standIn.answer(api, request.withData(query), state);
        } catch (BackendStandIn.ApiError e) {
            return null;
        }
    }

    private static JsonArray items(JsonElement list) {
        return list != null && list.isJsonObject() && list.getAsJsonObject().has("items")
                ? list.getAsJsonObject().getAsJsonArray("items") : new JsonArray();
    }

    private static JsonArray first(JsonArray items, int count) {
        JsonArray first = new JsonArray();
        for (int i = 0; i < items.size() && i < count; i++) {
            first.add(items.get(i));
        }
        return first;
    }

    /** The decoration with its site paths made full URLs of the site the request was sent to. */
    private static JsonElement absolute(BackendStandIn.Request request, JsonElement value) {
        if (value.isJsonObject()) {
            JsonObject object = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : value.getAsJsonObject().entrySet()) {
                JsonElement item = entry.getValue();
                object.add(entry.getKey(), PATH_KEYS.contains(entry.getKey()) && item.isJsonPrimitive()
                        ? new JsonPrimitive(request.absolute(item.getAsString()))
                        : absolute(request, item));
            }
            return object;
        }
        if (value.isJsonArray()) {
            JsonArray array = new JsonArray();
            for (JsonElement item : value.getAsJsonArray()) {
                array.add(absolute(request, item));
            }
            return array;
        }
        return value;
    }

    /** Copies of a list's records that pass the filter, by their orderby. */
    private static JsonArray sorted(State state, String list, Predicate<JsonObject> filter) {
        List<JsonObject> records = state.records(list, filter);
        records.sort(Comparator.comparingInt(r -> Integer.parseInt(State.string(r, "orderby", "0"))));
        JsonArray copies = new JsonArray();
        records.forEach(r -> copies.add(r.deepCopy()));
        return copies;
    }

    private static final Comparator<JsonObject> NEWEST =
            Comparator.comparingLong((JsonObject r) -> Long.parseLong(State.string(r, "dateline", "0"))).reversed();

    /** One page of the records in the given order. */
    private static List<JsonObject> pageOf(List<JsonObject> records, Comparator<JsonObject> order, int page) {
        records.sort(order);
        return OrderEndpoints.page(page, records);
    }

    /** "刚刚", "5分钟前", "3小时前", "2天前", then the date */
    private static String ago(long dateline) {
        long seconds = Math.max(0, State.now() - dateline);
        if (seconds < 60) {
            return "刚刚";
        }
        if (seconds < 3600) {
            return seconds / 60 + "分钟前";
        }
        if (seconds < 86400) {
            return seconds / 3600 + "小时前";
        }
        if (seconds < 30 * 86400) {
            return seconds / 86400 + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(dateline * 1000));
    }

    /** The latest orders of a kind (HpBarrageItemBean: items of title = the buyer's masked name, photo, format_time). */
    static JsonElement barrage(BackendStandIn.Request request, State state, String orders) {
        JsonArray items = new JsonArray();
        for (JsonObject order : pageOf(state.records(orders, order -> true), NEWEST, 1)) {
            JsonObject user = state.find("users", "uid", State.string(order, "uid", ""));
            String name = State.string(user, "nickname", "");
            JsonObject item = new JsonObject();
            item.addProperty("title", name.isEmpty() ? "用户" : name.charAt(0) + "**");
            item.addProperty("photo", request.absolute(State.string(user, "face", "")));
            item.addProperty("format_time", ago(Long.parseLong(State.string(order, "dateline", "0"))));
            items.add(item);
        }
        return OrderEndpoints.items(items);
    }

    /**
     * The platform's running red packets (HongbaoData.hongbao): a logged-out user is asked to log in to get them
     * (type "2"), a logged-in one is given those not held yet ("user_hongbaos" with their platform_id) and shown
     * the red-packet page (type "3", url).
     */
    static JsonElement platformHongbao(BackendStandIn.Request request, State state) {
        long now = State.now();
        JsonObject user = state.userOrNull(request);
        String uid = user == null ? null : State.string(user, "uid", "");
        Set<String> held = uid == null ? Set.of() : OrderEndpoints.owned(state, "user_hongbaos", uid).stream()
                .map(mine -> State.string(mine, "platform_id", "")).collect(Collectors.toSet());
        JsonArray items = new JsonArray();
        for (JsonElement element : state.list("platform_hongbaos")) {
            JsonObject hongbao = element.getAsJsonObject();
            long until = Long.parseLong(State.string(hongbao, "ltime", "0"));
            String id = State.string(hongbao, "hongbao_id", "");
            if (!"1".equals(State.string(hongbao, "closed", "0"))
                    && Long.parseLong(State.string(hongbao, "stime", "0")) <= now && now < until && !held.contains(id)) {
                if (uid != null) {
                    JsonObject mine = hongbao.deepCopy();
                    mine.remove("closed");
                    mine.addProperty("hongbao_id", state.nextId("user_hongbaos", "hongbao_id"));
                    mine.addProperty("uid", uid);
                    mine.addProperty("shop_id", "0");
                    mine.addProperty("platform_id", id);
                    mine.addProperty("from", "平台");
                    mine.addProperty("status", "0");
                    state.list("user_hongbaos").add(mine);
                }
                JsonObject item = new JsonObject();
                item.addProperty("title", State.string(hongbao, "title", ""));
                item.addProperty("amount", State.string(hongbao, "amount", "0"));
                item.addProperty("min_amount", State.string(hongbao, "min_amount", "0"));
                item.addProperty("dateline", String.valueOf(until));
                items.add(item);
            }
        }
        JsonObject hongbao = new JsonObject();
        hongbao.addProperty("title", "平台红包");
        hongbao.addProperty("type", uid == null ? "2" : "3");
        hongbao.addProperty("background", request.absolute("attachs/hongbao/platform.png"));
        hongbao.addProperty("background_color", "FF4D5B");
        hongbao.addProperty("url", request.absolute("h5/hongbao"));
        hongbao.add("items", items);
        JsonObject data = new JsonObject();
        data.add("hongbao", hongbao);
        return data;
    }

    private static JsonObject document(State state, String name) throws BackendStandIn.ApiError {
        JsonObject document = state.find("privacy", "name", name);
        if (document == null) {
            throw new BackendStandIn.ApiError(BackendStandIn.BAD_REQUEST, "协议不存在：" + name);
        }
        return document;
    }

    /** The privacy policy's summary and link (PrivacyProtocolInfoBean: intro, link). */
    static JsonElement privacyPolicy(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        JsonObject document = document(state, "privacy_policy");
        JsonObject data = new JsonObject();
        data.addProperty("intro", State.string(document, "intro", ""));
        data.addProperty("link", request.absolute(State.string(document, "path", "")));
        return data;
    }

    /** The links of the user agreement and privacy pages (ProtocolModel.data). */
    static JsonElement protocol(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        JsonObject data = new JsonObject();
        for (String name : new String[]{"protocol", "privacy_policy", "privacy_protocol"}) {
            data.addProperty(name, request.absolute(State.string(document(state, name), "path", "")));
        }
        return data;
    }

    /** The latest version of the app for the platform (version, download_url, intro, is_force). */
    static JsonElement appVersion(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        String platform = request.param("platform", "android");
        JsonObject latest = null;
        for (JsonElement element : state.list("appver")) {
            JsonObject version = element.getAsJsonObject();
            if (platform.equals(State.string(version, "platform", "")) && (latest == null
                    || Long.parseLong(State.string(version, "dateline", "0"))
                    > Long.parseLong(State.string(latest, "dateline", "0")))) {
                latest = version;
            }
        }
        if (latest == null) {
            throw new BackendStandIn.ApiError(BackendStandIn.BAD_REQUEST, "没有该平台的版本：" + platform);
        }
        JsonObject data = new JsonObject();
        data.addProperty("version", State.string(latest, "version", ""));
        data.addProperty("download_url", request.absolute(State.string(latest, "download_url", "")));
        data.addProperty("intro", State.string(latest, "intro", ""));
        data.addProperty("is_force", State.string(latest, "is_force", "0"));
        return data;
    }

    /** A page of news of a category ("0": all), newest first (NewsInfoBean). */
    static JsonElement news(BackendStandIn.Request request, State state) {
        JsonArray items = news(state, request.param("cate_id", "0"), OrderEndpoints.pageNumber(request));
        for (JsonElement item : items) {
            JsonObject news = item.getAsJsonObject();
            news.addProperty("thumb", request.absolute(State.string(news, "thumb", "")));
        }
        return OrderEndpoints.items(items);
    }

    private static JsonArray news(State state, String cateId, int page) {
        List<JsonObject> records = state.records("news",
                news -> cateId.isEmpty() || "0".equals(cateId) || cateId.equals(State.string(news, "cate_id", "")));
        JsonArray items = new JsonArray();
        for (JsonObject news : pageOf(records, NEWEST, page)) {
            JsonObject item = new JsonObject();
            for (String key : new String[]{"news_id", "cate_id", "title", "from", "thumb", "type", "views", "comments"}) {
                item.addProperty(key, State.string(news, key, ""));
            }
            items.add(item);
        }
        return items;
    }

    /** News as the news recommendation shows them: a title and the link of the news page. */
    private static JsonArray newsLinks(BackendStandIn.Request request, JsonArray news) {
        JsonArray items = new JsonArray();
        for (JsonElement element : first(news, MODULE_ITEMS)) {
            JsonObject item = new JsonObject();
            item.addProperty("title", State.string(element.getAsJsonObject(), "title", ""));
            item.addProperty("link",
                    request.absolute("h5/news/detail-" + State.string(element.getAsJsonObject(), "news_id", "")));
            items.add(item);
        }
        return items;
    }

    /** The categories of a kind of post with their sub-categories (BaseItems<HpCateInfoBean>). */
    static JsonElement lifeCates(BackendStandIn.Request request, State state) {
        String from = request.param("from", "");
        JsonArray items = sorted(state, "life_cates",
                c -> from.equals(State.string(c, "from", "")) && "0".equals(State.string(c, "parent_id", "0")));
        for (JsonElement element : items) {
            JsonObject cate = element.getAsJsonObject();
            String id = State.string(cate, "cate_id", "");
            cate.add("child", sorted(state, "life_cates", c -> id.equals(State.string(c, "parent_id", ""))));
        }
        return OrderEndpoints.items(items);
    }

    /**
     * A page of posts of a kind (LifeInfoBean), top ones first; filtered by sub-category (cate_id) or category
     * (cat_id); status orders "life" posts: 0 newest, 1 most liked, 2 in the user's city.
     */
    static JsonElement lifePosts(BackendStandIn.Request request, State state) {
        JsonObject filter = new JsonObject();
        for (String key : new String[]{"cate_id", "cat_id", "status"}) {
            if (!request.param(key, "").isEmpty()) {
                filter.addProperty(key, request.param(key, ""));
            }
        }
        return OrderEndpoints.items(
                lifePage(request, state, request.param("from", ""), filter, OrderEndpoints.pageNumber(request)));
    }

    private static JsonArray lifePage(BackendStandIn.Request request, State state, String from, JsonObject filter,
                                      int page) {
        JsonObject user = state.userOrNull(request);
        String uid = State.string(user, "uid", "");
        String cateId = State.string(filter, "cate_id", "");
        String catId = State.string(filter, "cat_id", "");
        String status = State.string(filter, "status", "0");
        String cityId = State.string(user, "city_id", State.string(state.config(), "default_city_id", ""));
        List<JsonObject> records = state.records("life_posts", post -> from.equals(State.string(post, "from", ""))
                && (!cateId.isEmpty() ? cateId.equals(State.string(post, "cate_id", ""))
                : catId.isEmpty() || "0".equals(catId) || catId.equals(State.string(post, "cat_id", "")))
                && (!"2".equals(status) || cityId.equals(State.string(post, "city_id", ""))));
        Comparator<JsonObject> order = Comparator.comparing((JsonObject p) -> !"1".equals(State.string(p, "is_top", "0")));
        if ("1".equals(status)) {
            order = order.thenComparing(p -> -Long.parseLong(State.string(p, "zan", "0")));
        }
        JsonArray items = new JsonArray();
        for (JsonObject post : pageOf(records, order.thenComparing(NEWEST), page)) {
            JsonObject item = absolute(request, post).getAsJsonObject();
            JsonObject poster = state.find("users", "uid", State.string(post, "uid", ""));
            JsonObject cate = state.find("life_cates", "cate_id", State.string(post, "cate_id", ""));
            item.addProperty("nickname", State.string(poster, "nickname", ""));
            item.addProperty("face", request.absolute(State.string(poster, "face", "")));
            item.addProperty("cate_title", State.string(cate, "title", ""));
            item.addProperty("format_dateline", ago(Long.parseLong(State.string(post, "dateline", "0"))));
            item.addProperty("link", request.absolute("h5/life/detail-" + State.string(post, "life_id", "")));
            boolean zan = mark(state, "life_zans", uid, "life_id", State.string(post, "life_id", "")) != null;
            boolean follow = mark(state, "life_follows", uid, "can_id", State.string(post, "uid", "")) != null;
            item.addProperty("is_zan", zan ? "1" : "0");
            item.addProperty("is_follow", follow ? "1" : "0");
            items.add(item);
        }
        return items;
    }

    /** The record of a list that marks the user's like or follow (key = value), or null. */
    static JsonObject mark(State state, String list, String uid, String key, String value) {
        for (JsonElement element : state.list(list)) {
            JsonObject mark = element.getAsJsonObject();
            if (uid.equals(State.string(mark, "uid", "")) && value.equals(State.string(mark, key, ""))) {
                return mark;
            }
        }
        return null;
    }

    /** Likes (status "1") or unlikes ("0") a post for the logged-in user: its count and the user's like change. */
    static JsonElement zan(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        String uid = OrderEndpoints.uid(request, state);
        JsonObject post = state.find("life_posts", "life_id", request.param("life_id", ""));
        if (post == null) {
            throw new BackendStandIn.ApiError(BackendStandIn.BAD_REQUEST, "信息不存在");
        }
        boolean like = "1".equals(request.param("status", ""));
        JsonObject zan = mark(state, "life_zans", uid, "life_id", State.string(post, "life_id", ""));
        if (like == (zan != null)) {
            throw new BackendStandIn.ApiError(BackendStandIn.BAD_REQUEST, like ? "您已经赞过了" : "您还没有赞过");
        }
        long count = Long.parseLong(State.string(post, "zan", "0"));
        if (like) {
            zan = new JsonObject();
            zan.addProperty("uid", uid);
            zan.addProperty("life_id", State.string(post, "life_id", ""));
            zan.addProperty("dateline", State.now());
            state.list("life_zans").add(zan);
            post.addProperty("zan", count + 1);
        } else {
            state.list("life_zans").remove(zan);
            post.addProperty("zan", Math.max(0, count - 1));
        }
        JsonObject data = new JsonObject();
        data.addProperty("life_id", State.string(post, "life_id", ""));
        data.addProperty("zan", State.string(post, "zan", "0"));
        data.addProperty("is_zan", like ? "1" : "0");
        return data;
    }

    /** Follows (status "1") or unfollows ("0") a poster (type life_member, can_id = the poster's uid). */
    static JsonElement follow(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        String uid = OrderEndpoints.uid(request, state);
        String canId = request.param("can_id", "");
        if (!"life_member".equals(request.param("type", "")) || state.find("users", "uid", canId) == null) {
            throw new BackendStandIn.ApiError(BackendStandIn.BAD_REQUEST, "关注的对象不存在");
        }
        boolean follow = "1".equals(request.param("status", ""));
        JsonObject existing = mark(state, "life_follows", uid, "can_id", canId);
        if (follow && existing == null) {
            JsonObject record = new JsonObject();
            record.addProperty("uid", uid);
            record.addProperty("type", "life_member");
            record.addProperty("can_id", canId);
            record.addProperty("dateline", State.now());
            state.list("life_follows").add(record);
        } else if (!follow && existing != null) {
            state.list("life_follows").remove(existing);
        }
        JsonObject data = new JsonObject();
        data.addProperty("can_id", canId);
        data.addProperty("is_follow", follow ? "1" : "0");
        return data;
    }
}
