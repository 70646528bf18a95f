/*
 * Part of the backend stand-in (see BackendStandIn): the endpoints that the app's start asks for
 * (MainActivity: client/data/get_wechat, client/app/info, client/adv/start).
 */
package com.dorronor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class StartEndpoints {

    private StartEndpoints() {
    }

    static void register(BackendStandIn standIn) {
        standIn.add("client/data/get_wechat", StartEndpoints::wechat);
        standIn.add("client/app/info", StartEndpoints::appInfo);
        standIn.add("client/adv/start", StartEndpoints::startAdverts);
    }

    /**
     * The WeChat open-platform ids of the app (Response_Get_WeChat: data.data.app_appid, app_appsecret,
     * wx_friendpay).
     */
    static JsonElement wechat(BackendStandIn.Request request, State state) {
        JsonObject wechat = state.config().getAsJsonObject("wechat");
        JsonObject ids = new JsonObject();
        ids.addProperty("app_appid", State.string(wechat, "app_appid", ""));
        ids.addProperty("app_appsecret", State.string(wechat, "app_appsecret", ""));
        ids.addProperty("wx_friendpay", "1".equals(State.string(wechat, "wx_friendpay", "0")) ? "1" : "0");
        JsonObject data = new JsonObject();
        data.add("data", ids);
        return data;
    }

    /**
     * The app's config (AppFooterBean): the bottom bar (its open items), whether the user must pick a city,
     * the default city and the errand-order page; and the mine page's functions (MineFunctionBean).
     */
    static JsonElement appInfo(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        JsonObject config = state.config();
        JsonObject footer = config.getAsJsonObject("footer");
        JsonArray content = new JsonArray();
        if (footer != null && footer.has("items")) {
            for (JsonElement element : footer.getAsJsonArray("items")) {
                JsonObject item = element.getAsJsonObject();
                if ("0".equals(State.string(item, "open", "1"))) {
                    continue;
                }
                JsonObject tab = new JsonObject();
                tab.addProperty("module", State.string(item, "module", ""));
                tab.addProperty("title", State.string(item, "title", ""));
                tab.addProperty("open", "1");
                tab.addProperty("icon_checked", request.absolute(State.string(item, "icon_checked", "")));
                tab.addProperty("icon_nochecked", request.absolute(State.string(item, "icon_nochecked", "")));
                tab.addProperty("default", State.string(item, "default", ""));
                tab.addProperty("link", request.absolute(State.string(item, "link", "")));
                content.add(tab);
            }
        }
        JsonObject bar = new JsonObject();
        bar.addProperty("module", "footer");
        bar.addProperty("color_checked", colour(State.string(footer, "color_checked", "FF6600")));
        bar.addProperty("color_nochecked", colour(State.string(footer, "color_nochecked", "666666")));
        bar.add("content", content);
        JsonArray bars = new JsonArray();
        bars.add(bar);

        String cityId = State.string(config, "default_city_id", "");
        JsonObject city = state.find("cities", "city_id", cityId);
        if (city == null) {
            throw new BackendStandIn.ApiError(BackendStandIn.BAD_REQUEST, "默认城市不存在：" + cityId);
        }

        JsonObject data = new JsonObject();
        data.addProperty("addr_so", "1".equals(State.string(config, "specify_city", "0")) ? "1" : "0");
        data.add("city", city.deepCopy());
        data.addProperty("paotui_order_link", request.absolute(State.string(config, "paotui_order_path", "")));
        data.add("config", bars);
        AccountEndpoints.mineFunctions(request, state, data);
        return data;
    }

    /**
     * The start-up adverts (AdvBean.items): those of position "start" that are open and running now, in their order.
     */
    static JsonElement startAdverts(BackendStandIn.Request request, State state) {
        long now = System.currentTimeMillis() / 1000;
        List<JsonObject> running = new ArrayList<>();
        for (JsonElement element : state.list("adverts")) {
            JsonObject advert = element.getAsJsonObject();
            boolean start = "start".equals(State.string(advert, "position", ""));
            boolean open = !"1".equals(State.string(advert, "closed", "0"));
            long from = Long.parseLong(State.string(advert, "stime", "0"));
            long until = Long.parseLong(State.string(advert, "ltime", "0"));
            if (start && open && from <= now && (until == 0 || now < until)) {
                running.add(advert);
            }
        }
        running.sort(Comparator.comparingInt(a -> Integer.parseInt(State.string(a, "orderby", "0"))));
        JsonArray items = new JsonArray();
        for (JsonObject advert : running) {
            JsonObject item = new JsonObject();
            item.addProperty("adv_id", State.string(advert, "adv_id", ""));
            item.addProperty("title", State.string(advert, "title", ""));
            item.addProperty("thumb", request.absolute(State.string(advert, "thumb", "")));
            item.addProperty("link", request.absolute(State.string(advert, "link", "")));
            item.addProperty("stime", State.string(advert, "stime", "0"));
            item.addProperty("ltime", State.string(advert, "ltime", "0"));
            items.add(item);
        }
        return OrderEndpoints.items(items);
    }

    /** The bottom bar's colours go without "#" (AppBottomBar prepends it). */
    private static String colour(String value) {
        return value.startsWith("#") ? value.substring(1) : value;
    }
}
