/*
 * Part of the backend stand-in (see BackendStandIn): accounts and login (client/passport/*), SMS codes and the
 * picture captcha (magic/sendsms, magic/verify), the member's profile (client/member/info, passwd, updatemobile,
 * nickname, updateface). Users come from the seed's "users", tokens are issued by the state. No SMS is sent:
 * the code is kept in the state's "sms_codes" (and logged), where a test reads it as the phone's owner would.
 */
package com.dorronor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;

import javax.imageio.ImageIO;

final class AccountEndpoints {

    /** a phone that asks for a new SMS code within this many seconds must solve the picture captcha first */
    private static final long RESEND_SECONDS = 60;
    /** how long an SMS code stays valid */
    private static final long CODE_SECONDS = 600;
    /** seven-segment masks of the digits 0-9, segments a (top) to g (middle) */
    private static final String[] SEGMENTS = {"1111110", "0110000", "1101101", "1111001", "0110011",
            "1011011", "1011111", "1110000", "1111111", "1111011"};
    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountEndpoints() {
    }

    static void register(BackendStandIn standIn) {
        standIn.add("client/passport/login", AccountEndpoints::login);
        standIn.add("client/passport/loginverify", AccountEndpoints::loginVerify);
        standIn.add("client/passport/wxlogin", AccountEndpoints::wxLogin);
        standIn.add("client/passport/wxbind", AccountEndpoints::wxBind);
        standIn.add("client/passport/forgot", AccountEndpoints::forgot);
        standIn.add("magic/sendsms", AccountEndpoints::sendSms);
        standIn.addFile("magic/verify", AccountEndpoints::captcha);
        standIn.add("client/member/info", AccountEndpoints::info);
        standIn.add("client/member/passwd", AccountEndpoints::passwd);
        standIn.add("client/member/updatemobile", AccountEndpoints::updateMobile);
        standIn.add("client/member/nickname", AccountEndpoints::nickname);
        standIn.add("client/member/updateface", AccountEndpoints::updateFace);
    }

    /** Login with mobile + passwd, or with mobile + sms_code (an unknown phone is registered). */
    static JsonElement login(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        String mobile = request.param("mobile", "");
        if (request.data.has("sms_code")) {
            checkSmsCode(state, mobile, request.param("sms_code", ""));
            return loggedIn(request, state, userOf(state, mobile));
        }
        JsonObject user = state.find("users", "mobile", mobile);
        String passwd = State.string(user, "passwd", "");
        if (user == null || passwd.isEmpty() || !passwd.equals(request.param("passwd", ""))) {
            throw new BackendStandIn.ApiError(BackendStandIn.BAD_REQUEST, "手机号或密码错误");
        }
        return loggedIn(request, state, user);
    }

    /** One-tap login: the operator's logintoken names the phone (see oneTapToken); it is good for one login. */
    static JsonElement loginVerify(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        JsonObject token = state.find("one_tap_tokens", "logintoken", request.param("logintoken", ""));
        if (token == null) {
            throw new BackendStandIn.ApiError(BackendStandIn.BAD_REQUEST, "本机号码认证失败，请使用其他方式登录");
        }
        state.list("one_tap_tokens").remove(token);
        return loggedIn(request, state, userOf(state, State.string(token, "mobile", "")));
    }

    /** WeChat login: a bound WeChat id logs in (wxtype wxlogin); an unknown one must bind a phone (wxtype wxbind). */
    static JsonElement wxLogin(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        String unionid = request.param("wx_unionid", "");
        JsonObject user = state.find("users", "wx_unionid", unionid);
        if (unionid.isEmpty() || user == null) {
            JsonObject data = new JsonObject();
            data.addProperty("wxtype", "wxbind");
            return data;
        }
        return loggedIn(request, state, user);
    }

    /** Binds a WeChat id to the phone of the SMS code (registering the phone if new) and logs in. */
    static JsonElement wxBind(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        String mobile = request.param("mobile", "");
        String unionid = request.param("wx_unionid", "");
        if (unionid.isEmpty()) {
            throw new BackendStandIn.ApiError(BackendStandIn.BAD_REQUEST, "微信授权信息缺失，请重新授权");
        }
        checkSmsCode(state, mobile, request.param("sms_code", ""));
        JsonObject user = userOf(state, mobile);
        user.addProperty("wx_openid", request.param("wx_openid", ""));
        user.addProperty("wx_unionid", unionid);
        if (State.string(user, "face", "").isEmpty()) {
            user.addProperty("face", request.param("wx_headimgurl", ""));
        }
        return loggedIn(request, state, user);
    }

    /** Forgotten password: a new one for a registered phone, with its SMS code. */
    static JsonElement forgot(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        String mobile = request.param("mobile", "");
        JsonObject user = state.find("users", "mobile", mobile);
        if (user == null) {
            throw new BackendStandIn.ApiError(BackendStandIn.BAD_REQUEST, "该手机号未注册");
        }
        checkSmsCode(state, mobile, request.param("sms_code", ""));
        user.addProperty("passwd", newPassword(request));
        return new JsonObject();
    }

    /**
     * Sends (keeps) a 6-digit code for the phone. The same phone asking again within RESEND_SECONDS answers
     * sms_code "1" (show the picture captcha) unless the request carries the captcha's code as img_code.
     */
    static JsonElement sendSms(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        String mobile = request.param("mobile", "");
        if (!mobile.matches("1\\d{10}")) {
            throw new BackendStandIn.ApiError(BackendStandIn.BAD_REQUEST, "请输入正确的手机号");
        }
        JsonObject sent = state.find("sms_codes", "mobile", mobile);
        JsonObject data = new JsonObject();
        if (request.data.has("img_code")) {
            JsonObject captcha = state.find("captcha_codes", "code", request.param("img_code", ""));
            if (captcha == null) {
                throw new BackendStandIn.ApiError(BackendStandIn.BAD_REQUEST, "图形验证码错误");
            }
            state.list("captcha_codes").remove(captcha);
        } else if (sent != null && State.now() - Long.parseLong(State.string(sent, "dateline", "0")) < RESEND_SECONDS) {
            data.addProperty("sms_code", "1");
            return data;
        }
        if (sent != null) {
            state.list("sms_codes").remove(sent);
        }
        JsonObject code = new JsonObject();
        code.addProperty("mobile", mobile);
        code.addProperty("code", digits(6));
        code.addProperty("dateline", State.now());
        state.list("sms_codes").add(code);
        BackendStandIn.LOG.info("SMS to " + mobile + ": " + State.string(code, "code", ""));
        data.addProperty("sms_code", "0");
        return data;
    }

    /** The picture captcha: a PNG of a new 4-digit code, which the next sendsms may carry as img_code. */
    static byte[] captcha(BackendStandIn.Request request, State state) {
        String code = digits(4);
        JsonArray codes = state.list("captcha_codes");
        while (codes.size() > 0) {
            codes.remove(0);
        }
        JsonObject record = new JsonObject();
        record.addProperty("code", code);
        codes.add(record);
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xF2F2F2));
        g.fillRect(0, 0, 100, 40);
        g.setColor(new Color(0xBBBBBB));
        for (int i = 0; i < 5; i++) {
            g.drawLine(RANDOM.nextInt(100), RANDOM.nextInt(40), RANDOM.nextInt(100), RANDOM.nextInt(40));
        }
        g.setColor(new Color(0x333399));
        g.setStroke(new BasicStroke(3));
        for (int i = 0; i < code.length(); i++) {
            drawDigit(g, code.charAt(i) - '0', 12 + i * 22, 8);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** One digit in seven segments, 14 x 24 from (x, y). */
    private static void drawDigit(Graphics2D g, int digit, int x, int y) {
        int[][] lines = {{0, 0, 14, 0}, {14, 0, 14, 12}, {14, 12, 14, 24}, {0, 24, 14, 24}, {0, 12, 0, 24},
                {0, 0, 0, 12}, {0, 12, 14, 12}};
        for (int s = 0; s < 7; s++) {
            if (SEGMENTS[digit].charAt(s) == '1') {
                g.drawLine(x + lines[s][0], y + lines[s][1], x + lines[s][2], y + lines[s][3]);
            }
        }
    }

    /**
     * The logged-in member's profile and assets, in the keys of MineProfileBean and Data_Mine; the links are
     * pages of the stand-in's site.
     */
    static JsonElement info(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        JsonObject user = state.user(request);
        String uid = State.string(user, "uid", "");
        JsonObject data = new JsonObject();
        data.addProperty("uid", uid);
        data.addProperty("nickname", State.string(user, "nickname", ""));
        data.addProperty("face", request.absolute(State.string(user, "face", "")));
        data.addProperty("mobile", State.string(user, "mobile", ""));
        data.addProperty("money", State.string(user, "money", "0.00"));
        data.addProperty("allow_tixian", State.string(state.config(), "allow_tixian", "0"));
        data.addProperty("hongbao_count", String.valueOf(count(state, "user_hongbaos", uid, null)));
        data.addProperty("hongbao_url", request.absolute("h5/hongbao"));
        data.addProperty("coupon_count",
                String.valueOf(count(state, "user_coupons", uid, null) + count(state, "mall_user_coupons", uid, null)));
        data.addProperty("coupon_url", request.absolute("h5/coupon"));
        data.addProperty("jifen", State.string(user, "jifen", "0"));
        data.addProperty("jifen_url", request.absolute("h5/jifen"));
        data.addProperty("gold", State.string(user, "gold", "0"));
        data.addProperty("gold_link", request.absolute("h5/gold"));
        data.addProperty("msg_new_count", String.valueOf(count(state, "messages", uid, "0")));
        return data;
    }

    /** The member's settings of the mine page (MineFunctionBean), added to client/app/info. */
    static void mineFunctions(BackendStandIn.Request request, State state, JsonObject data) {
        JsonObject member = OrderEndpoints.object(state.config(), "member");
        data.addProperty("have_signin", State.string(member, "have_signin", "0"));
        data.addProperty("signin_link", request.absolute("h5/signin"));
        data.addProperty("have_gold", State.string(member, "have_gold", "0"));
        JsonArray groups = new JsonArray();
        if (member.has("custom_module")) {
            for (JsonElement group : member.getAsJsonArray("custom_module")) {
                JsonArray functions = new JsonArray();
                for (JsonElement element : group.getAsJsonArray()) {
                    JsonObject function = element.getAsJsonObject().deepCopy();
                    function.addProperty("photo", request.absolute(State.string(function, "photo", "")));
                    if (function.has("link")) {
                        function.addProperty("link", request.absolute(State.string(function, "link", "")));
                    }
                    functions.add(function);
                }
                groups.add(functions);
            }
        }
        data.add("customModule", groups);
    }

    /** A new password for the logged-in member, with the SMS code sent to the member's phone. */
    static JsonElement passwd(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        JsonObject user = state.user(request);
        checkSmsCode(state, State.string(user, "mobile", ""), request.param("sms_code", ""));
        user.addProperty("passwd", newPassword(request));
        return new JsonObject();
    }

    /** Binds the logged-in member to a new phone, with the SMS code sent to that phone. */
    static JsonElement updateMobile(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        JsonObject user = state.user(request);
        String mobile = request.param("new_mobile", "");
        JsonObject owner = state.find("users", "mobile", mobile);
        if (owner != null) {
            throw new BackendStandIn.ApiError(BackendStandIn.BAD_REQUEST,
                    owner == user ? "新手机号与当前手机号相同" : "该手机号已绑定其他账号");
        }
        checkSmsCode(state, mobile, request.param("sms_code", ""));
        user.addProperty("mobile", mobile);
        return new JsonObject();
    }

    /** A new nickname for the logged-in member. */
    static JsonElement nickname(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        JsonObject user = state.user(request);
        String nickname = request.param("nickname", "").trim();
        if (nickname.isEmpty()) {
            throw new BackendStandIn.ApiError(BackendStandIn.BAD_REQUEST, "请输入昵称");
        }
        user.addProperty("nickname", nickname);
        return new JsonObject();
    }

    /** A new avatar: the picture uploaded in the field "file", kept and served back by the stand-in. */
    static JsonElement updateFace(BackendStandIn.Request request, State state) throws BackendStandIn.ApiError {
        JsonObject user = state.user(request);
        byte[] picture = request.files.get("file");
        if (picture == null || picture.length == 0) {
            throw new BackendStandIn.ApiError(BackendStandIn.BAD_REQUEST, "请选择头像图片");
        }
        boolean png = picture.length > 4 && picture[1] == 'P' && picture[2] == 'N' && picture[3] == 'G';
        user.addProperty("face", state.saveFile(picture, png ? "png" : "jpg"));
        JsonObject data = new JsonObject();
        data.addProperty("face", request.absolute(State.string(user, "face", "")));
        return data;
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

    /** For tests: the SMS code last sent to the phone, or null. */
    static String smsCode(State state, String mobile) {
        JsonObject sent = state.find("sms_codes", "mobile", mobile);
        return sent == null ? null : State.string(sent, "code", null);
    }

    /** For tests: the code that the last captcha picture shows, or null. */
    static String captchaCode(State state) {
        JsonArray codes = state.list("captcha_codes");
        return codes.size() == 0 ? null : State.string(codes.get(0).getAsJsonObject(), "code", null);
    }

    /** For tests, as the operator's one-tap service: a logintoken naming this phone. */
    static String oneTapToken(State state, String mobile) {
        JsonObject token = new JsonObject();
        token.addProperty("logintoken", digits(16));
        token.addProperty("mobile", mobile);
        state.list("one_tap_tokens").add(token);
        return State.string(token, "logintoken", "");
    }

    /** The user of this phone; a new one when the phone is not registered yet. */
    private static JsonObject userOf(State state, String mobile) {
        JsonObject user = state.find("users", "mobile", mobile);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("uid", state.nextId("users", "uid"));
            user.addProperty("mobile", mobile);
            user.addProperty("passwd", "");
            user.addProperty("nickname", "用户" + mobile.substring(Math.max(0, mobile.length() - 4)));
            user.addProperty("face", "");
            user.addProperty("money", "0.00");
            user.addProperty("city_id", State.string(state.config(), "default_city_id", ""));
            state.list("users").add(user);
        }
        return user;
    }

    /** Refuses a missing, wrong or expired code for the phone; a right one is used up. */
    private static void checkSmsCode(State state, String mobile, String code) throws BackendStandIn.ApiError {
        JsonObject sent = state.find("sms_codes", "mobile", mobile);
        if (code.isEmpty()) {
            throw new BackendStandIn.ApiError(BackendStandIn.BAD_REQUEST, "请输入验证码");
        }
        if (sent == null || !code.equals(State.string(sent, "code", ""))
                || State.now() - Long.parseLong(State.string(sent, "dateline", "0")) > CODE_SECONDS) {
            throw new BackendStandIn.ApiError(BackendStandIn.BAD_REQUEST, "验证码错误或已过期");
        }
        state.list("sms_codes").remove(sent);
    }

    private static String newPassword(BackendStandIn.Request request) throws BackendStandIn.ApiError {
        String passwd = request.param("new_passwd", "");
        if (passwd.length() < 6) {
            throw new BackendStandIn.ApiError(BackendStandIn.BAD_REQUEST, "密码至少 6 位");
        }
        return passwd;
    }

    /** How many records of a list belong to the user (and, when isRead is given, have that is_read). */
    private static int count(State state, String list, String uid, String isRead) {
        return state.records(list, record -> uid.equals(State.string(record, "uid", ""))
                && (isRead == null || isRead.equals(State.string(record, "is_read", "")))).size();
    }

    private static String digits(int length) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < length; i++) {
            digits.append(RANDOM.nextInt(10));
        }
        return digits.toString();
    }
}
