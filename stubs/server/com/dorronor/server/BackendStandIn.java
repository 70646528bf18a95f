/*
 * Stand-in for the app's backend: the one gateway at Api.BASE_URL that every HttpUtils request is posted to
 * (a form POST with API=<endpoint>, data=<request JSON> and TOKEN=<login token> when logged in).
 * Written for tests and local runs from the app's callers; it is not the real backend. It runs in the same JVM
 * on a loopback port (JDK HTTP server + Gson), keeps its state in memory, seeded from stubs/server/seed.json,
 * and answers {"error": "0" | code, "message": ..., "data": ...} in the shapes the app's beans parse.
 * Outside parties (SMS, payment, WeChat) are not part of it. On GET it serves the pictures its data names
 * (attachs/...): uploaded files as they were sent, all others as one of the solid colour squares in
 * stubs/server/pictures (picked by the picture's path); and the site's
 * simple web pages (h5/..., see MemberEndpoints.h5Page) that the app's links open.
 */
package com.dorronor.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.CodeSource;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The gateway: parses the form, finds the endpoint named by API and writes its answer.
 * <pre>
 *   BackendStandIn standIn = BackendStandIn.start(0);   // a free loopback port
 *   Api.BASE_URL = standIn.baseUrl();
 *   ...
 *   standIn.stop();
 * </pre>
 */
public final class BackendStandIn {

    static final Logger LOG = Logger.getLogger("stand-in");

    /** error codes of the answers (the app treats "0" as success; "101" would mean "log in again") */
    static final String OK = "0";
    /** the app's Utils.exit clears the login and opens the login page on this code */
    static final String NOT_LOGGED_IN = "101";
    static final String BAD_REQUEST = "400";
    static final String UNKNOWN_ENDPOINT = "404";
    static final String SERVER_ERROR = "500";

    /** the stand-in's own pictures (stubs/server/pictures/N.png) for the pictures the data names, read once */
    private static final List<byte[]> PICTURES = readPictures(ownFile("pictures"));

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer server;
    private final ExecutorService executor;
    private final State state;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<String, FileEndpoint> fileEndpoints = new HashMap<>();

    private BackendStandIn(HttpServer server, State state) {
        this.server = server;
        this.state = state;
        this.executor = Executors.newFixedThreadPool(4, r -> {
            Thread thread = new Thread(r, "stand-in");
            thread.setDaemon(true);
            return thread;
        });
        StartEndpoints.register(this);
        AccountEndpoints.register(this);
        AddressEndpoints.register(this);
        MallEndpoints.register(this);
        MemberEndpoints.register(this);
        LiveEndpoints.register(this);
        WaimaiEndpoints.register(this);
        HomeEndpoints.register(this);
        OrderEndpoints.register(this);
        ChatEndpoints.register(this);
        ErrandEndpoints.register(this);
        MallOrderEndpoints.register(this);
        PaymentEndpoints.register(this);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    /**
     * Starts the stand-in on 127.0.0.1, seeded from the default data file.
     *
     * @param port the port, 0 for a free one
     */
    public static BackendStandIn start(int port) throws IOException {
        return start(port, defaultSeed());
    }

    /**
     * Starts the stand-in on 127.0.0.1, seeded from the given data file.
     */
    public static BackendStandIn start(int port, File seed) throws IOException {
        State state = State.load(seed);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        BackendStandIn standIn = new BackendStandIn(server, state);
        server.start();
        LOG.info("backend stand-in at " + standIn.baseUrl() + " (seed " + seed + ")");
        return standIn;
    }

    /** The gateway's address, for Api.BASE_URL. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** For tests: a copy of one list of the state, what the stand-in now holds (e.g. "push_bindings"). */
    public JsonArray snapshot(String list) {
        synchronized (state) {
            return state.list(list).deepCopy();
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Runs the stand-in on its own: {@code java com.dorronor.server.BackendStandIn [port]} (default 8080). */
    public static void main(String[] args) throws IOException {
        BackendStandIn standIn = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in listening at " + standIn.baseUrl());
    }

    /** stubs/server/seed.json, or the system property waimai.standin.seed. */
    static File defaultSeed() {
        String property = System.getProperty("waimai.standin.seed");
        return property != null && !property.isEmpty() ? new File(property) : ownFile("seed.json");
    }

    /**
     * One of the stand-in's own files, stubs/server/NAME: below the working directory, else below the project that
     * the classes were compiled in (target/classes -> ../../).
     */
    private static File ownFile(String name) {
        File relative = new File("stubs/server/" + name);
        if (relative.exists()) {
            return relative;
        }
        CodeSource source = BackendStandIn.class.getProtectionDomain().getCodeSource();
        if (source != null && source.getLocation() != null && "file".equals(source.getLocation().getProtocol())) {
            try {
                File project = new File(source.getLocation().toURI()).getAbsoluteFile().getParentFile();
                project = project == null ? null : project.getParentFile();
                if (project != null && new File(project, "stubs/server/" + name).exists()) {
                    return new File(project, "stubs/server/" + name);
                }
            } catch (URISyntaxException ignored) {
                // not a file location
            }
        }
        return relative;
    }

    private static List<byte[]> readPictures(File dir) {
        List<byte[]> pictures = new ArrayList<>();
        try {
            for (int i = 0; new File(dir, i + ".png").isFile(); i++) {
                pictures.add(Files.readAllBytes(new File(dir, i + ".png").toPath()));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return pictures;
    }

    /** An endpoint: computes the answer's data from the request and the state. */
    interface Endpoint {
        JsonElement answer(Request request, State state) throws ApiError;
    }

    /** An endpoint that answers a picture (PNG) instead of JSON, e.g. the captcha of magic/verify. */
    interface FileEndpoint {
        byte[] answer(Request request, State state) throws ApiError;
    }

    /** An error answer: {"error": code, "message": message}. */
    static final class ApiError extends Exception {
        final String code;

        ApiError(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    void add(String api, Endpoint endpoint) {
        endpoints.put(api, endpoint);
    }

    void addFile(String api, FileEndpoint endpoint) {
        fileEndpoints.put(api, endpoint);
    }

    /** For tests, as the phone's owner reading the SMS: the code last sent to this phone, or null. */
    public String smsCode(String mobile) {
        synchronized (state) {
            return AccountEndpoints.smsCode(state, mobile);
        }
    }

    /** For tests, as the user reading the captcha picture: the code it shows, or null. */
    public String captchaCode() {
        synchronized (state) {
            return AccountEndpoints.captchaCode(state);
        }
    }

    /** For tests, as the operator's one-tap login service: a login token for this phone (JVerification's answer). */
    public String oneTapToken(String mobile) {
        synchronized (state) {
            return AccountEndpoints.oneTapToken(state, mobile);
        }
    }

    /** Another endpoint's answer, for answers made of other answers; null when the stand-in does not serve it. */
    JsonElement answer(String api, Request request, State state) throws ApiError {
        Endpoint endpoint = endpoints.get(api);
        return endpoint == null ? null : endpoint.answer(request, state);
    }

    private void handle(HttpExchange exchange) throws IOException {
        if ("GET".equalsIgnoreCase(exchange.getRequestMethod())
                && exchange.getRequestURI().getPath().startsWith("/attachs/")) {
            String path = exchange.getRequestURI().getPath();
            byte[] file;
            synchronized (state) {
                file = state.file(path.substring(1));
            }
            reply(exchange, file == null ? PICTURES.get(Math.floorMod(path.hashCode(), PICTURES.size())) : file,
                    file == null ? "image/png" : "application/octet-stream");
            return;
        }
        if ("GET".equalsIgnoreCase(exchange.getRequestMethod())
                && exchange.getRequestURI().getPath().startsWith("/h5/")) {
            String query = exchange.getRequestURI().getQuery();
            String page;
            synchronized (state) {
                page = MemberEndpoints.h5Page(exchange.getRequestURI().getPath().substring(4)
                        + (query == null ? "" : "?" + query), cookie(exchange, "KT-TOKEN"), state);
            }
            reply(exchange, page.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
            return;
        }
        JsonObject answer;
        String api = exchange.getRequestURI().toString();
        try {
            if (!"POST".equalsIgnoreCase(exchange.getRequestMethod())) {
                throw new ApiError(BAD_REQUEST, "请使用 POST 请求");
            }
            Request request = Request.parse(exchange);
            api = request.api;
            FileEndpoint fileEndpoint = fileEndpoints.get(request.api);
            if (fileEndpoint != null) {
                byte[] file;
                synchronized (state) {
                    file = fileEndpoint.answer(request, state);
                }
                LOG.info(request.api + " -> file");
                reply(exchange, file, "image/png");
                return;
            }
            Endpoint endpoint = endpoints.get(request.api);
            if (endpoint == null) {
                throw new ApiError(UNKNOWN_ENDPOINT, "接口不存在：" + request.api);
            }
            JsonElement data;
            synchronized (state) {
                data = endpoint.answer(request, state);
            }
            answer = new JsonObject();
            answer.addProperty("error", OK);
            answer.addProperty("message", "操作成功");
            answer.add("data", data);
            LOG.info(request.api + " -> ok");
        } catch (ApiError e) {
            answer = error(e.code, e.getMessage());
            LOG.info(api + " -> error " + e.code + " " + e.getMessage());
        } catch (RuntimeException e) {
            answer = error(SERVER_ERROR, "服务器内部错误");
            LOG.log(Level.WARNING, api + " -> error " + SERVER_ERROR, e);
        }
        reply(exchange, GSON.toJson(answer).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static void reply(HttpExchange exchange, byte[] body, String contentType) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A cookie of the request, or null. */
    private static String cookie(HttpExchange exchange, String name) {
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", java.util.List.of())) {
            for (String pair : header.split(";")) {
                String[] parts = pair.trim().split("=", 2);
                if (parts.length == 2 && parts[0].equals(name)) {
                    return parts[1];
                }
            }
        }
        return null;
    }

    private static JsonObject error(String code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("error", code);
        answer.addProperty("message", message);
        return answer;
    }

    /**
     * One gateway request: API, the data JSON, the token, the uploaded files, the site it was sent to, and
     * all its form fields.
     */
    static final class Request {
        final String api;
        final JsonObject data;
        final String token;
        final Map<String, byte[]> files;
        /** http://host:port/ as the client addressed it */
        final String site;
        private final Map<String, String> fields;

        private Request(String api, JsonObject data, String token, Map<String, byte[]> files, String site,
                        Map<String, String> fields) {
            this.api = api;
            this.data = data;
            this.token = token;
            this.files = files;
            this.site = site;
            this.fields = fields;
        }

        static Request parse(HttpExchange exchange) throws IOException, ApiError {
            byte[] body;
            try (InputStream in = exchange.getRequestBody()) {
                body = in.readAllBytes();
            }
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> fields = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            Forms.parse(contentType, body, fields, files);
            String api = fields.get("API");
            if (api == null || api.isEmpty()) {
                throw new ApiError(UNKNOWN_ENDPOINT, "缺少接口名（API）");
            }
            JsonObject data = new JsonObject();
            String json = fields.get("data");
            if (json != null && !json.trim().isEmpty()) {
                try {
                    JsonElement element = JsonParser.parseString(json);
                    if (!element.isJsonObject()) {
                        throw new ApiError(BAD_REQUEST, "参数格式错误");
                    }
                    data = element.getAsJsonObject();
                } catch (JsonSyntaxException e) {
                    throw new ApiError(BAD_REQUEST, "参数格式错误");
                }
            }
            String host = exchange.getRequestHeaders().getFirst("Host");
            if (host == null) {
                host = "127.0.0.1:" + exchange.getLocalAddress().getPort();
            }
            return new Request(api, data, fields.get("TOKEN"), files, "http://" + host + "/", fields);
        }

        /** A form field beside API, data and TOKEN (e.g. REGISTRATION_ID), or null. */
        String field(String name) {
            return fields.get(name);
        }

        /** The same client's request with other data. */
        Request withData(JsonObject other) {
            return new Request(api, other, token, files, site, fields);
        }

        /** lat or lng of the request JSON, else the client's current location that the form carries beside TOKEN. */
        String place(String key) {
            return param(key, fields.getOrDefault(key, "0"));
        }

        /** A key of the request JSON as text, or the fallback when it is missing or null. */
        String param(String key, String fallback) {
            return State.string(data, key, fallback);
        }

        /** A site path made absolute on the site the request was sent to; full URLs and "" stay as they are. */
        String absolute(String path) {
            if (path.isEmpty() || path.contains("://")) {
                return path;
            }
            return site + (path.startsWith("/") ? path.substring(1) : path);
        }
    }
}
