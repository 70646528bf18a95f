/*
 * Part of the backend stand-in (see BackendStandIn): the logged-in user's delivery addresses
 * (client/member/addr/*), kept in the state's "addresses" (AddressBean keys plus uid).
 */
package com.dorronor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class AddressEndpoints {

    private AddressEndpoints() {
    }

    static void register(BackendStandIn standIn) {
        standIn.add("client/member/addr/index", AddressEndpoints::index);
        standIn.add("client/member/addr/create", AddressEndpoints::create);
        standIn.add("client/member/addr/update", AddressEndpoints::update);
        standIn.add("client/member/addr/delete", AddressEndpoints::delete);
    }

    /** The user's addresses (BaseItems<AddressBean>: data.items). */
    static JsonElement index(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        JsonArray items = new JsonArray();
        String uid = OrderEndpoints.uid(request, state);
        OrderEndpoints.owned(state, "addresses", uid).forEach(address -> items.add(address.deepCopy()));
        return OrderEndpoints.items(items);
    }

    /** Adds an address of the user (contact, mobile, addr, house, lat, lng); answers its addr_id. */
    static JsonElement create(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        JsonObject user = state.user(request);
        JsonObject address = new JsonObject();
        address.addProperty("addr_id", state.nextId("addresses", "addr_id"));
        address.addProperty("uid", State.string(user, "uid", ""));
        fill(request, address);
        state.list("addresses").add(address);
        JsonObject data = new JsonObject();
        data.addProperty("addr_id", State.string(address, "addr_id", ""));
        return data;
    }

    /** Changes one of the user's addresses (addr_id). */
    static JsonElement update(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        JsonObject address = own(request, state);
        fill(request, address);
        return new JsonObject();
    }

    /** Removes one of the user's addresses (addr_id). */
    static JsonElement delete(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        state.list("addresses").remove(own(request, state));
        return new JsonObject();
    }

    private static JsonObject own(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        return OrderEndpoints.own(request, state, "addresses", "addr_id", "地址不存在");
    }

    private static void fill(BackendStandIn.Request request, JsonObject address) throws BackendStandIn.ApiError {
        if (request.param("contact", "").trim().isEmpty() || request.param("mobile", "").trim().isEmpty()
                || request.param("addr", "").trim().isEmpty()) {
            throw new BackendStandIn.ApiError(BackendStandIn.BAD_REQUEST, "请填写联系人、手机号和地址");
        }
        for (String key : new String[]{"contact", "mobile", "addr", "house", "lat", "lng"}) {
            address.addProperty(key, request.param(key, "").trim());
        }
    }
}
