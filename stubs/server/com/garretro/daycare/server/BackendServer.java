/*
 * Stand-in for the app's backend (the real server is not available here): a small HTTP server on 127.0.0.1 with
 * in-memory state. It answers the paths the Retrofit interfaces call, dispatching on the path and on the body's
 * handType/handtype, with {"resCode":0,"message":"ok"} plus the fields the result classes read, computed from what
 * earlier calls stored. Errors use the codes SupportSubscriber maps (2000/3000 with a message; 501 for a missing or
 * stale access token). Started in-process by the tests and by the start (LaunchApp).
 */
package com.garretro.daycare.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class BackendServer {

    /** One request as a route sees it. */
    public static class Call {
        public String path;
        public final Map<String, String> query = new HashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public byte[] raw;
        public JsonObject body = new JsonObject();
        public Store.Account account;

        public String str(String name) {
            JsonElement e = body.get(name);
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
    }

    /** An answer with a non-zero resCode. */
    public static class Fail extends RuntimeException {
        final int code;

        public Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public interface Route {
        Object handle(Call call) throws Exception;
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public final Store store = new Store();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Boolean> open = new HashMap<>();
    private HttpServer http;

    public static BackendServer start() throws IOException {
        BackendServer server = new BackendServer();
        AccountRoutes.register(server);
        HomeRoutes.register(server);
        BabyRoutes.register(server);
        LogRoutes.register(server);
        RoomRoutes.register(server);
        HealthRoutes.register(server);
        DeviceRoutes.register(server);
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.http.createContext("/", server::serve);
        server.http.start();
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers a route for a path, or for one handType of it (handType null = any); open routes need no token. */
    public void on(String path, String handType, boolean needsToken, Route route) {
        String key = handType == null ? path : path + "#" + handType.toLowerCase();
        routes.put(key, route);
        open.put(key, !needsToken);
    }

    private void serve(HttpExchange ex) throws IOException {
        Call call = new Call();
        call.path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            for (String pair : q.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) call.query.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        for (Map.Entry<String, java.util.List<String>> h : ex.getRequestHeaders().entrySet()) {
            call.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
        }
        call.raw = readAll(ex.getRequestBody());
        String text = new String(call.raw, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) call.body = new JsonParser().parse(text).getAsJsonObject();
        String handType = call.str("handType") != null ? call.str("handType") : call.str("handtype");
        String key = handType != null && routes.containsKey(call.path + "#" + handType.toLowerCase())
                ? call.path + "#" + handType.toLowerCase() : call.path;
        Object answer;
        int status = 200;
        Route route = routes.get(key);
        if (route == null) {
            status = 404;
            answer = error(404, "no route " + key);
        } else {
            try {
                synchronized (store) {
                    String token = call.headers.getOrDefault("accesstoken", call.query.get("accessToken"));
                    call.account = store.accountForToken(token);
                    if (call.account == null && !open.get(key)) throw new Fail(501, "access token is missing or stale");
                    answer = route.handle(call);
                }
            } catch (Fail f) {
                answer = error(f.code, f.getMessage());
            } catch (Exception e) {
                status = 500;
                answer = error(500, String.valueOf(e));
            }
        }
        byte[] out = (answer instanceof byte[]) ? (byte[]) answer : json(answer).getBytes(StandardCharsets.UTF_8);
        // Byte answers (pictures, pages) get the type their first bytes show (e.g. image/png, text/html).
        String byteType = answer instanceof byte[] ? java.net.URLConnection.guessContentTypeFromStream(new java.io.ByteArrayInputStream(out)) : null;
        ex.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? (byteType != null ? byteType : "application/octet-stream") : "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Serialises an answer; an object answer gets resCode 0 and a message unless it has its own. */
    private static String json(Object answer) {
        JsonElement tree = GSON.toJsonTree(answer);
        if (tree.isJsonObject()) {
            JsonObject o = tree.getAsJsonObject();
            if (!o.has("resCode")) o.addProperty("resCode", 0);
            if (!o.has("message")) o.addProperty("message", "ok");
        }
        return GSON.toJson(tree);
    }

    private static Map<String, Object> error(int code, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("resCode", code);
        m.put("message", message);
        return m;
    }

    /** A fresh JSON-ready map, for answers built field by field. */
    public static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) m.put((String) keyValues[i], keyValues[i + 1]);
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
        return bytes.toByteArray();
    }
}
