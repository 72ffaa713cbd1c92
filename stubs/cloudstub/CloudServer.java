package cloudstub;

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
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stands in for the app's cloud service (the maker's open-platform HTTP API), which can't be had here: a small
 * in-memory server on 127.0.0.1 built on the JDK's HTTP server. It answers the paths the app's API classes call
 * (Retrofit services, UrlConfig, HeTHttpApi) in the ApiResult shape {code, msg, data} with code 0 for success,
 * and keeps what the requests add, change and delete. Paths are matched by their tail, so the version prefix
 * ("/v1", "/v4", "/v5x/app/api", ...) that AppNetDelegate puts in front does not matter.
 * Requests may carry their fields as query string, form body, multipart parts or a JSON body.
 * Where the app names a path only through a class that is still missing, the stand-in serves: bind by MAC
 * "/device/bind", bind by QR physical address "/device/bindByPhysicalAddr" (bind.util.Const.Path), token refresh
 * "/account/refreshToken" (refreshToken) and sign-out "/account/logout" (TokenManager, LoginModel), device config
 * "/device/config/set|get" and run data "/device/data/get" or "/device/run/get" (DeviceBizConfigPath).
 */
public class CloudServer {

    /** Result codes, as the app's callers check them. */
    public static final int OK = 0;
    public static final int PARAM_ERROR = 100010100;       // a required field is missing or malformed
    public static final int TOKEN_INVALID = 100010101;     // accessToken missing, wrong or expired
    public static final int NOT_FOUND = 100010102;         // no such room, device, scene, message, ...
    public static final int EXISTS = 100010200;            // the thing is already there (e.g. scene added twice)
    public static final int ACCOUNT_NOT_EXIST = 100021001; // sign-in with an account that never registered
    public static final int ACCOUNT_EXISTS = 100021000;    // register an account twice
    public static final int VERI_CODE_WRONG = 100021103;   // verification code wrong
    public static final int VERI_CODE_EXPIRED = 100021104; // verification code expired
    public static final int PASSWORD_WRONG = 100021500;    // sign-in or password change with a wrong password
    public static final int DEVICE_BOUND_ELSEWHERE = 100022001; // MAC bound by another account

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** A handler's failure: answered as {code, msg}. */
    public static class ApiError extends RuntimeException {
        final int code;
        /** What the refused request's answer carries as data (null for most errors). */
        Object data;

        public ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }

        ApiError(int code, String msg, Object data) {
            this(code, msg);
            this.data = data;
        }
    }

    interface Fn {
        Object handle(Req r);
    }

    private static class Route {
        final String tail;
        final boolean auth;
        final Fn fn;

        Route(String tail, boolean auth, Fn fn) {
            this.tail = tail;
            this.auth = auth;
            this.fn = fn;
        }
    }

    private static CloudServer shared;

    final HttpServer http;
    private final List<Route> routes = new ArrayList<>();
    private HealthHandler health;
    final Store store = new Store();

    public CloudServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "cloudstub");
            t.setDaemon(true);
            return t;
        }));
        new AccountHandler(this).register();
        new RoomHandler(this).register();
        new DeviceHandler(this).register();
        new SceneHandler(this).register();
        new SimulationSceneHandler(this).register();
        health = new HealthHandler(this);
        health.register();
        new MessageHandler(this).register();
        new H5Handler(this).register();
        new VendorHandler(this).register();
        new HaierHandler(this).register();
        new ApplianceHandler(this).register();
        new PointsMallHandler(this).register();
        new OpenApiHandler(this).register();
        new AppHandler(this).register();
        new AppBHandler(this).register();
        new AppB2Handler(this).register();
        new SkinHandler(this).register();
        new MenuHandler(this).register();
        new MiaoHealthHandler(this).register();
        new StartAccountHandler(this).register();
        new ShareHandler(this).register();
        new FirmwareHandler(this).register();
        new WeatherHandler(this).register();
        new HealthClockHandler(this).register();
        new HealthRemindHandler(this).register();
        new HealthRecordHandler(this).register();
        HealthTaskHandler healthTasks = new HealthTaskHandler(this);
        healthTasks.register();
        new UserRecordHandler(this).register();
        new RoomPagesHandler(this).register();
        new SmartTemperatureHandler(this).register();
        new VoiceRobotHandler(this).register();
        new FindListHandler(this).register();
        new AdvHandler(this).register();
        new ElderlyHandler(this).register();
        new SleepRoomsHandler(this).register();
        new CleansePlanHandler(this).register();
        new UserActivityHandler(this).register();
        new OperateMsgHandler(this).register();
        new ChallengeHandler(this).register();
        new RecommendHandler(this).register();
        new ClockTargetHandler(this, healthTasks).register();
        new LifeSenseGatewayHandler(this).register();
        new ProtocolHandler(this).register();
        loadSeed();
        http.start();
    }

    /** Starts a server on a free loopback port. */
    public static CloudServer start() throws IOException {
        return new CloudServer(0);
    }

    /**
     * The one server of this JVM, started on first use (on the port of -Dslzn.cloud.port, else a free one); sets
     * the system property slzn.cloud that AppGlobalHost reads to its address.
     */
    public static synchronized CloudServer shared() throws IOException {
        if (shared == null) {
            shared = new CloudServer(Integer.getInteger("slzn.cloud.port", 0));
            System.setProperty("slzn.cloud", shared.baseUrl());
            System.out.println("cloudstub: cloud stand-in at " + shared.baseUrl());
        }
        return shared;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The verification code last "sent" to an account (the stand-in has no SMS or mail; it logs the code). */
    public String lastVeriCode(String account) {
        return store.veriCode(account);
    }

    /** The id the cloud gave the account's device at this physical address (as a gateway's push names it), or null. */
    public String deviceId(String account, String physicalAddr) {
        synchronized (store) {
            for (Map<String, Object> d : store.users.get(account).devices) {
                if (physicalAddr.equals(d.get("physicalAddr"))) return (String) d.get("deviceId");
            }
            return null;
        }
    }

    /**
     * Puts a message into an account's message centre, as the cloud does when someone invites the user
     * (type 1 friend, 2 device share, 3 invitation, 4 operation page; businessParam: the friend's or device's id
     * or the page address).
     */
    public void postMessage(String account, int type, String title, String description, String businessParam) {
        synchronized (store) {
            store.message(store.users.get(account), type, title, description, businessParam);
        }
    }

    /** Publishes an app release, which the version check then offers to older apps. */
    public void publishAppVersion(int mainVersion, String externalVersion, String url, String releaseNote) {
        store.publishAppVersion(mainVersion, externalVersion, url, releaseNote);
    }

    /** Adds a Wi-Fi product (bind type 1) to the add-device catalogue. */
    public void publishProduct(int productId, String productName, String barCode, String productCode, int moduleId,
                               int deviceTypeId, int deviceSubtypeId) {
        publishProduct(productId, productName, barCode, productCode, moduleId, 1, deviceTypeId, deviceSubtypeId);
    }

    /**
     * Adds a product to the add-device catalogue (getProductByCode finds it by id, bar code or product code); bindType
     * as the bind screens read it: 1 Wi-Fi, 2 Bluetooth, 10 MAC/IMEI.
     */
    public void publishProduct(int productId, String productName, String barCode, String productCode, int moduleId,
                               int bindType, int deviceTypeId, int deviceSubtypeId) {
        store.publishProduct(productId, productName, barCode, productCode, moduleId, bindType, deviceTypeId, deviceSubtypeId);
    }

    private static JsonObject seed;

    /**
     * One section (a list) of the seed data, stubs/cloudstub/seed.json on the class path: the maker's side of the
     * cloud (catalogue, functions, firmware, H5 packages, scene conditions, open API apps); empty if absent.
     */
    static synchronized com.google.gson.JsonArray seed(String key) {
        if (seed == null) {
            try (InputStream in = CloudServer.class.getResourceAsStream("seed.json")) {
                if (in == null) throw new IllegalStateException("cloudstub/seed.json is not on the class path");
                seed = JsonParser.parseReader(new java.io.InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        JsonElement e = seed.get(key);
        return e == null ? new com.google.gson.JsonArray() : e.getAsJsonArray();
    }

    static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** Publishes the seed's catalogue, functions, firmware, H5 packages and open API apps. */
    private void loadSeed() throws IOException {
        for (JsonElement e : seed("categories")) {
            JsonObject c = e.getAsJsonObject();
            store.categories.put(c.get("deviceTypeId").getAsInt(), text(c, "deviceTypeName"));
        }
        for (JsonElement e : seed("products")) {
            JsonObject p = e.getAsJsonObject();
            publishProduct(p.get("productId").getAsInt(), text(p, "productName"), text(p, "barCode"), text(p, "productCode"),
                    p.get("moduleId").getAsInt(), p.get("bindType").getAsInt(), p.get("deviceTypeId").getAsInt(),
                    p.has("deviceSubtypeId") ? p.get("deviceSubtypeId").getAsInt() : 0);
            if (p.has("radioCastName")) store.products.get(store.products.size() - 1).put("radioCastName", text(p, "radioCastName"));
        }
        for (JsonElement e : seed("functions")) {
            JsonObject f = e.getAsJsonObject();
            DeviceHandler.of(this).publishFunction(f.get("productId").getAsInt(), text(f, "identifier"), text(f, "name"),
                    text(f, "dataType"), text(f, "unit"), f.get("multiple").getAsInt(), f.get("card").getAsBoolean());
        }
        for (JsonElement e : seed("firmware")) {
            JsonObject f = e.getAsJsonObject();
            FirmwareHandler.of(this).publish(f.get("productId").getAsInt(), text(f, "version"), text(f, "versionId"),
                    text(f, "releaseNote"));
        }
        for (JsonElement e : seed("h5")) {
            JsonObject h = e.getAsJsonObject();
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip)) {
                for (Map.Entry<String, JsonElement> f : h.getAsJsonObject("files").entrySet()) {
                    out.putNextEntry(new java.util.zip.ZipEntry(f.getKey()));
                    out.write(f.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
                    out.closeEntry();
                }
            }
            H5Handler.of(this).publishDevicePage(h.get("productId").getAsInt(), text(h, "version"), text(h, "libVersion"),
                    text(h, "releaseNote"), zip.toByteArray());
        }
        for (JsonElement e : seed("openApiApps")) {
            JsonObject a = e.getAsJsonObject();
            MiaoHealthHandler.of(this).registerApp(text(a, "appId"), text(a, "appSecret"));
        }
    }

    /** A health device bound to the token's account reports a measurement (data JSON as entered by hand). */
    public void measuredByDevice(String accessToken, String deviceId, int classify, String data) {
        health.measured(store.userByToken(accessToken), deviceId, classify, data);
    }

    void route(String tail, boolean auth, Fn fn) {
        routes.add(new Route(tail, auth, fn));
    }

    /** The function of the route registered with exactly this tail, or null. */
    Fn routeFn(String tail) {
        for (Route r : routes) {
            if (r.tail.equals(tail)) return r.fn;
        }
        return null;
    }

    private Route find(String path) {
        Route best = null;
        for (Route r : routes) {
            if ((path.endsWith(r.tail) || path.endsWith(r.tail + "/")) && (best == null || r.tail.length() > best.tail.length())) {
                best = r;
            }
        }
        return best;
    }

    /** Requests are served one at a time against the store, their answer written out while it is held. */
    private void serve(HttpExchange ex) throws IOException {
        String body;
        try {
            Req r = Req.read(ex);
            Route route = find(r.path);
            if (route == null) {
                answer(ex, 404, GSON.toJson(error(NOT_FOUND, "no such path: " + r.path)));
                return;
            }
            synchronized (store) {
                if (route.auth) r.user = store.userByToken(r.get("accessToken"));
                body = GSON.toJson(ok(route.fn.handle(r)));
            }
        } catch (ApiError e) {
            Map<String, Object> err = error(e.code, e.getMessage());
            err.put("data", e.data);
            body = GSON.toJson(err);
        } catch (RuntimeException e) {
            e.printStackTrace();
            body = GSON.toJson(error(PARAM_ERROR, String.valueOf(e)));
        }
        answer(ex, 200, body);
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", OK);
        m.put("msg", "成功");
        m.put("data", data);
        return m;
    }

    private static Map<String, Object> error(int code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("data", null);
        return m;
    }

    private static void answer(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** One request: its path and all its fields (query, form, multipart text parts, JSON body) in one map. */
    static class Req {
        String path;
        String method;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        Store.User user;

        static Req read(HttpExchange ex) throws IOException {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            // decoded: services whose @Path is not encoded=true send the slashes of their path as %2F
            r.path = ex.getRequestURI().getPath();
            parseForm(ex.getRequestURI().getRawQuery(), r.params);
            byte[] body = readAll(ex.getRequestBody());
            String text = new String(body, StandardCharsets.UTF_8).trim();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            type = type == null ? "" : type;
            if (type.startsWith("multipart/")) {
                parseMultipart(body, type, r);
            } else if (text.startsWith("{")) {
                JsonObject o = JsonParser.parseString(text).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                    JsonElement v = e.getValue();
                    r.params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            } else {
                parseForm(text, r.params);
            }
            String header = ex.getRequestHeaders().getFirst("accessToken");
            if (header != null && !r.params.containsKey("accessToken")) r.params.put("accessToken", header);
            return r;
        }

        String get(String key) {
            String v = params.get(key);
            return v == null || v.isEmpty() ? null : v;
        }

        String need(String key) {
            String v = get(key);
            if (v == null) throw new ApiError(PARAM_ERROR, "missing " + key);
            return v;
        }

        long needLong(String key) {
            try {
                return Long.parseLong(need(key));
            } catch (NumberFormatException e) {
                throw new ApiError(PARAM_ERROR, "not a number: " + key);
            }
        }

        int getInt(String key, int def) {
            String v = get(key);
            try {
                return v == null ? def : Integer.parseInt(v);
            } catch (NumberFormatException e) {
                throw new ApiError(PARAM_ERROR, "not a number: " + key);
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

        private static void parseMultipart(byte[] body, String type, Req r) {
            int b = type.indexOf("boundary=");
            if (b < 0) throw new ApiError(PARAM_ERROR, "multipart without boundary");
            String boundary = "--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim();
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
                int headEnd = part.indexOf("\r\n\r\n");
                if (headEnd < 0) continue;
                String head = part.substring(0, headEnd);
                String content = part.substring(headEnd + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                String name = attr(head, "name");
                if (name == null) continue;
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (attr(head, "filename") != null) r.files.put(name, bytes);
                else r.params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }

        private static String attr(String head, String key) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }
}
