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
    }

    /** The user's addresses (BaseItems<AddressBean>: data.items). */
    static JsonElement index(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        String uid = State.string(state.user(request), "uid", "");
        JsonArray items = new JsonArray();
        for (JsonElement element : state.list("addresses")) {
            if (uid.equals(State.string(element.getAsJsonObject(), "uid", ""))) {
                items.add(element.deepCopy());
            }
        }
        JsonObject data = new JsonObject();
        data.add("items", items);
        return data;
    }
}
