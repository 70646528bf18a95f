/*
 * Part of the backend stand-in (see BackendStandIn): accounts and login (client/passport/*), users from the
 * seed's "users", tokens issued by the state.
 */
package com.dorronor.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class AccountEndpoints {

    private AccountEndpoints() {
    }

    static void register(BackendStandIn standIn) {
        standIn.add("client/passport/login", AccountEndpoints::login);
    }

    /** Login with mobile + passwd; answers the user as Data (uid, token, mobile, face). */
    static JsonElement login(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        String mobile = request.param("mobile", "");
        JsonObject user = state.find("users", "mobile", mobile);
        if (user == null || !State.string(user, "passwd", "").equals(request.param("passwd", ""))) {
            throw new BackendStandIn.ApiError(BackendStandIn.BAD_REQUEST, "手机号或密码错误");
        }
        return loggedIn(request, state, user);
    }

    /** The answer of every successful login: the user with a new token. */
    static JsonObject loggedIn(BackendStandIn.Request request, State state, JsonObject user) {
        JsonObject data = new JsonObject();
        data.addProperty("uid", State.string(user, "uid", ""));
        data.addProperty("token", state.issueToken(State.string(user, "uid", "")));
        data.addProperty("mobile", State.string(user, "mobile", ""));
        data.addProperty("face", request.absolute(State.string(user, "face", "")));
        data.addProperty("wxtype", "wxlogin");
        return data;
    }
}
