// Stand-in for the Yaokan IR cloud that the Yaokan SDK (com.dorlavex.yaokansdk, YkanIRInterfaceImpl: api/v1/...) and
// the Yaokan screens' Clink calls (com.meltezo.yaokansdk.api.YkApi: clink/api/yaokan/...) talk to. An HTTP server on
// this machine answering from the data file ykcloud.json: the SDK's start-up (init: the hub broker's address),
// device types, brands per type (those it has remotes for), the remote models of a brand for matching, each model's key codes (an air conditioner's
// whole table made from its modes, temperatures and speeds: acTable); a new hub's DID,
// and the DID a hub came online with (its MAC, told by the hub: hub?mac=&did=) with the remote list the app saved for
// it (told by the hub: &remotes=), answered as the hub's info and, per rid, as its remote's device at the app's cloud.
package ykcloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import com.meltezo.yaokansdk.protocol.YkAirCmd;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class YkCloud {
    private final JSONObject data;
    private final String brokerHost;
    private final int brokerPort;
    private final Map<String, String> hubDids = new ConcurrentHashMap<>();
    private final Map<String, String> hubRemotes = new ConcurrentHashMap<>();
    private final AtomicInteger nextDid = new AtomicInteger(1);
    private HttpServer server;

    public YkCloud(String brokerHost, int brokerPort) throws Exception {
        try (InputStream in = YkCloud.class.getResourceAsStream("/ykcloud/ykcloud.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        this.brokerHost = brokerHost;
        this.brokerPort = brokerPort;
    }

    /** Starts on 127.0.0.1 (port 0: a free one) and returns its address, e.g. http://127.0.0.1:18090/ (slzn.ykcloud). */
    public String start(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            if ("POST".equals(ex.getRequestMethod())) {
                q.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
            JSONObject answer = answer(path.substring(path.lastIndexOf("/api/") + 1), q);
            System.out.println("== Yaokan IR cloud: " + path + " " + q);
            byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            System.out.println("== Yaokan IR cloud: " + e);
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    /** path: e.g. api/v1/brands, api/yaokan/info/AABBCC001177 (after clink/). */
    JSONObject answer(String path, Map<String, String> q) throws Exception {
        if (path.startsWith("api/yaokan/config")) {
            JSONObject app = data.getJSONObject("app");
            return ok(new JSONObject().put("appId", app.getString("appId")).put("secret", app.getString("secret")));
        }
        if (path.startsWith("api/yaokan/info/")) {
            String mac = path.substring("api/yaokan/info/".length()).replace(":", "").toUpperCase();
            String did = hubDids.get(mac);
            if (did == null) return error(404, "该设备未上线");
            return ok(new JSONObject().put("did", did).put("mac", mac).put("tortaNexMac", mac).put("remotes", hubRemotes.get(mac)));
        }
        if (path.startsWith("api/yaokan/rid/info/")) {
            // a remote of a hub is the app cloud's device bound as <hub MAC>@<rid> (YaokanDeviceActivity's bind)
            String[] macRid = path.substring("api/yaokan/rid/info/".length()).split("/");
            String mac = macRid[0].replace(":", "").toUpperCase();
            if (select(new JSONArray(hubRemotes.getOrDefault(mac, "[]")), "rid", macRid[1], null, null).length() == 0) {
                return error(404, "遥控器不存在");
            }
            return ok(new JSONObject().put("tortaNexMac", mac + "@" + macRid[1]));
        }
        String method = path.substring(path.lastIndexOf('/') + 1);
        switch (method) {
            case "init":
                if (!data.getJSONObject("app").getString("appId").equals(q.get("appId"))) return error(1001, "appId无效");
                return ok(new JSONObject().put("host", brokerHost).put("port", brokerPort));
            case "types":
                return ok(new JSONObject().put("result", data.getJSONArray("types")));
            case "brands": {
                // the brands of the type that the cloud has remotes for
                JSONArray brands = select(data.getJSONArray("brands"), "tid", q.get("tid"), null, null), listed = new JSONArray();
                for (int i = 0; i < brands.length(); i++) {
                    if (select(data.getJSONArray("remotes"), "tid", q.get("tid"), "bid", brands.getJSONObject(i).optString("bid")).length() > 0) listed.put(brands.getJSONObject(i));
                }
                return ok(new JSONObject().put("result", listed));
            }
            case "remotes": {
                JSONArray models = select(data.getJSONArray("remotes"), "tid", q.get("tid"), "bid", q.get("bid"));
                JSONArray result = new JSONArray();
                for (int i = 0; i < models.length(); i++) {
                    result.put(new JSONObject().put("rc_id", models.getJSONObject(i).getString("rid")).put("order_no", i + 1));
                }
                return ok(new JSONObject().put("total", result.length()).put("result", result));
            }
            case "match2": {
                JSONArray models = select(data.getJSONArray("remotes"), "tid", q.get("tid"), "bid", q.get("bid"));
                JSONArray result = new JSONArray();
                for (int i = 0; i < models.length(); i++) {
                    JSONObject m = models.getJSONObject(i);
                    result.put(new JSONObject().put("rid", m.getString("rid")).put("orderNo", i + 1)
                            .put("name", m.getString("name") + "-" + m.getString("rmodel")));
                }
                return ok(new JSONObject().put("total", result.length()).put("result", result));
            }
            case "remoteCmds": {
                JSONArray models = select(data.getJSONArray("remotes"), "rid", q.get("rid"), null, null);
                if (models.length() == 0) return error(404, "遥控器不存在");
                JSONObject m = models.getJSONObject(0);
                return ok(new JSONObject().put("rid", m.getString("rid")).put("name", m.getString("name"))
                        .put("rmodel", m.getString("rmodel")).put("be_rc_type", m.getInt("tid")).put("bid", m.getInt("bid"))
                        .put("rc_command", m.has("ac") ? acTable(m.getJSONObject("ac"), m.getJSONObject("rc_command")) : m.getJSONObject("rc_command")));
            }
            case "did":
                return ok(new JSONObject().put("did", String.format("YKDID%011d", nextDid.getAndIncrement())));
            case "hub":
                hubDids.put(q.get("mac").replace(":", "").toUpperCase(), q.get("did"));
                if (q.get("remotes") != null) hubRemotes.put(q.get("mac").replace(":", "").toUpperCase(), q.get("remotes"));
                return ok(new JSONObject());
            default:
                return error(404, "未知接口 " + method);
        }
    }

    /**
     * An air conditioner's whole table, as the app reads it (YkAirCmd): its modes, their attributes (temperatures, speeds)
     * and, besides on/off, a code per mode, temperature and speed, m<mode>_t<temp>_s<speed> (mode as numbered by
     * YkAirCmd.getModeMap), made from the model's on code.
     */
    private static JSONObject acTable(JSONObject ac, JSONObject keys) throws Exception {
        JSONArray modes = ac.getJSONArray("mode"), range = ac.getJSONArray("temperature"), speeds = ac.getJSONArray("speed"), temps = new JSONArray();
        for (int t = range.getInt(0); t <= range.getInt(1); t++) temps.put(t);
        JSONObject attributes = new JSONObject(), table = new JSONObject(keys.toString()).put("mode", modes).put("attributes", attributes);
        String code = keys.getJSONObject("on").getString("src").substring(0, 8);
        for (int i = 0; i < modes.length(); i++) {
            attributes.put(modes.getString(i), new JSONObject().put("temperature", temps).put("speed", speeds));
            int m = YkAirCmd.getModeMap().get(modes.getString(i));
            for (int t = range.getInt(0); t <= range.getInt(1); t++) {
                for (int k = 0; k < speeds.length(); k++) {
                    table.put("m" + m + "_t" + t + "_s" + speeds.getInt(k), new JSONObject().put("src", String.format("%s%X%02X%X", code, m, t, speeds.getInt(k))));
                }
            }
        }
        return table;
    }

    private static JSONArray select(JSONArray all, String k1, String v1, String k2, String v2) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject o = all.getJSONObject(i);
            if (o.optString(k1).equals(v1) && (k2 == null || o.optString(k2).equals(v2))) out.put(o);
        }
        return out;
    }

    private static JSONObject ok(JSONObject d) throws Exception {
        return new JSONObject().put("errorCode", 0).put("message", "").put("data", d);
    }

    private static JSONObject error(int code, String message) throws Exception {
        return new JSONObject().put("errorCode", code).put("message", message);
    }

    private static Map<String, String> params(String raw) throws Exception {
        Map<String, String> out = new HashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String kv : raw.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) out.put(kv.substring(0, eq), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
        }
        return out;
    }
}
