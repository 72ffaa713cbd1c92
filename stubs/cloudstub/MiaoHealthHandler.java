package cloudstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * Stand-in of the health open API that the Miao health SDK (cn.jalvovio.core.lib.net) calls, a service of its own
 * host (openapi.healthcloud.example, not to be had). A second loopback server, whose address goes into the system
 * property miao.openapi (read by Urls) unless set already. Every request must carry an app id registered with
 * {@link #registerApp} and the SDK's signature (MD5, upper hex, of the sorted non-empty fields but sign and ecg_img*,
 * then the app secret). Answers in the SDK's shape {status, msg, data}: the open-login config (an open key per app),
 * a user token (open id and access token per user identity) and the uploads of readings (v1/upload/kind), which
 * need the user's open id and token and are kept per user. {@link #setAvailable}(false) makes it answer 503, as a
 * service that is down. On the cloud stand-in it also serves the Clink cloud's table of a product's health-platform
 * device (api/clifemodel/miao/device).
 */
public class MiaoHealthHandler {
    private static final Map<CloudServer, MiaoHealthHandler> HANDLERS = new WeakHashMap<>();

    private final CloudServer server;
    private final Map<String, String> secrets = new LinkedHashMap<>();
    private final Map<String, String> openKeys = new LinkedHashMap<>();
    /** app id + user identity -> open id */
    private final Map<String, String> openIds = new LinkedHashMap<>();
    /** open id -> access token */
    private final Map<String, String> tokens = new LinkedHashMap<>();
    /** open id -> uploads (kind plus fields) */
    private final Map<String, List<Map<String, String>>> uploads = new LinkedHashMap<>();
    private volatile boolean available = true;
    private HttpServer http;

    MiaoHealthHandler(CloudServer server) {
        this.server = server;
        synchronized (HANDLERS) {
            HANDLERS.put(server, this);
        }
    }

    /** The health open API stand-in of a running cloud stand-in. */
    public static MiaoHealthHandler of(CloudServer server) {
        synchronized (HANDLERS) {
            return HANDLERS.get(server);
        }
    }

    void register() {
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        http.createContext("/", this::serve);
        http.start();
        if (System.getProperty("miao.openapi") == null) {
            System.setProperty("miao.openapi", baseUrl());
        }
        server.route("/clifemodel/miao/device", false, this::device);
    }

    /**
     * The cloud's side (MiaoApi, api/clifemodel/miao/device): the health platform's device of a product, from the
     * seed's miaoDevices; a product without one is not found.
     */
    private Object device(CloudServer.Req r) {
        long productId = r.needLong("productId");
        for (com.google.gson.JsonElement e : CloudServer.seed("miaoDevices")) {
            com.google.gson.JsonObject d = e.getAsJsonObject();
            if (d.get("productId").getAsLong() != productId) continue;
            Map<String, Object> bean = new LinkedHashMap<>();
            for (String k : new String[]{"mjkDeviceId", "mjkTypeId", "mjkDeviceSn", "mjkDeviceName", "connectType"}) {
                bean.put(k, CloudServer.text(d, k));
            }
            return bean;
        }
        throw new CloudServer.ApiError(CloudServer.NOT_FOUND, "no health platform device for product " + productId);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public synchronized void registerApp(String appId, String secret) {
        secrets.put(appId, secret);
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    /** The uploads of the user with this open id, oldest first: each one's kind ("bloodpress", ...) and fields. */
    public synchronized List<Map<String, String>> uploadsOf(String openId) {
        List<Map<String, String>> list = uploads.get(openId);
        return list == null ? Collections.emptyList() : new ArrayList<>(list);
    }

    private void serve(HttpExchange ex) throws IOException {
        if (!available) {
            ex.sendResponseHeaders(503, -1);
            ex.close();
            return;
        }
        Map<String, String> p = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim(), p);
        String path = ex.getRequestURI().getPath();
        Map<String, Object> reply = new LinkedHashMap<>();
        synchronized (this) {
            String secret = secrets.get(p.get("open_appid"));
            if (secret == null) {
                reply.put("status", 40001);
                reply.put("msg", "unknown open_appid");
            } else if (!sign(p, secret).equals(p.get("sign"))) {
                reply.put("status", 40002);
                reply.put("msg", "sign error");
            } else {
                handle(path, p, reply);
            }
        }
        System.out.println("cloudstub: health open API " + path + " -> " + reply.get("status"));
        byte[] bytes = CloudServer.GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void handle(String path, Map<String, String> p, Map<String, Object> reply) {
        String appId = p.get("open_appid");
        Map<String, Object> data = new LinkedHashMap<>();
        if (path.endsWith("/v1/application/config")) {
            data.put("open_key", openKeys.computeIfAbsent(appId, k -> UUID.randomUUID().toString()));
        } else if (path.endsWith("/v1/user/token")) {
            String user = p.get("user_id");
            if (user == null || user.isEmpty()) {
                reply.put("status", 40003);
                reply.put("msg", "user_id missing");
                return;
            }
            String openId = openIds.computeIfAbsent(appId + "/" + user, k -> UUID.randomUUID().toString());
            String token = UUID.randomUUID().toString();
            tokens.put(openId, token);
            data.put("open_id", openId);
            data.put("access_token", token);
        } else if (path.contains("/v1/upload/")) {
            String openId = p.get("open_id");
            if (openId == null || !tokens.containsKey(openId) || !tokens.get(openId).equals(p.get("access_token"))) {
                reply.put("status", 40101);
                reply.put("msg", "access_token invalid");
                return;
            }
            Map<String, String> upload = new LinkedHashMap<>(p);
            upload.put("kind", path.substring(path.indexOf("/v1/upload/") + "/v1/upload/".length()));
            uploads.computeIfAbsent(openId, k -> new ArrayList<>()).add(upload);
        } else {
            reply.put("status", 40400);
            reply.put("msg", "no such path: " + path);
            return;
        }
        reply.put("status", 200);
        reply.put("msg", "ok");
        reply.put("data", data);
    }

    /** The SDK's signature of the request's fields with the app's secret. */
    static String sign(Map<String, String> p, String secret) {
        List<String> keys = new ArrayList<>(p.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String k : keys) {
            String v = p.get(k);
            if (k.equals("sign") || k.contains("ecg_img") || v == null || v.isEmpty()) continue;
            if (sb.length() > 0) sb.append('&');
            sb.append(k).append('=').append(v);
        }
        sb.append(secret);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void parseForm(String text, Map<String, String> out) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
