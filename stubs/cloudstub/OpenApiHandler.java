package cloudstub;

import static cloudstub.CloudServer.DEVICE_BOUND_ELSEWHERE;
import static cloudstub.CloudServer.PARAM_ERROR;

import cloudstub.CloudServer.ApiError;
import cloudstub.CloudServer.Req;
import cloudstub.Store.User;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in of the cloud's v5x open API (com.tortanex.api.v5x.ApiService under ".../v5x/app/api/").
 * Every request carries appId, accessToken and timestamp and is signed: sign = md5(method + the URL without
 * the sign, its query sorted, written without "?" + "&" + the app secret); an unsigned or wrongly signed
 * request is refused. Devices are the account's (the same list the other device paths serve); the values set
 * through the open API are kept per device and make up the product's physical model.
 */
class OpenApiHandler {
    static final String PREFIX = "/v5x/app/api/";
    static final int SIGN_WRONG = 100010103;

    private final CloudServer server;
    private final Store s;
    private final Map<String, Map<String, Object>> data = new HashMap<>();

    OpenApiHandler(CloudServer server) {
        this.server = server;
        this.s = server.store;
    }

    void register() {
        route("device/bind", this::bind);
        route("device/getBind", this::list);
        route("device/getDeviceInfo", r -> info(r.user, r.need("deviceId")));
        route("device/config/set", this::setConfig);
        route("device/data/get", this::getData);
        route("device/unbind", this::unbind);
        route("product/physicalModel/get", this::physicalModel);
        route("appLog/uploadAppLogFile", this::upload);
    }

    /**
     * The app's own device API uses the same paths (slznapp DeviceApi, answered by DeviceHandler), unsigned or signed
     * the app's way (HetParamsMerge: md5(method + path + "?" + the fields sorted + "&" + the app secret)); only a
     * request signed the open API's way is the open API's. The app's go to the route registered before for "/" + path.
     */
    private void route(String path, CloudServer.Fn fn) {
        CloudServer.Fn app = server.routeFn("/" + path);
        server.route(PREFIX + path, true, r -> {
            if ((r.get("sign") == null || appSigned(r)) && app != null) return app.handle(r);
            checkSign(r);
            return fn.handle(r);
        });
    }

    private static boolean appSigned(Req r) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> e : new java.util.TreeMap<>(r.params).entrySet()) {
            if (e.getKey().equals("sign")) continue;
            if (query.length() > 0) query.append('&');
            query.append(e.getKey()).append('=').append(e.getValue());
        }
        return r.get("sign").equals(md5(r.method + r.path + "?" + query + "&" + Store.appSecret()));
    }

    private void checkSign(Req r) {
        String sign = r.get("sign");
        if (sign == null || r.get("appId") == null) throw new ApiError(SIGN_WRONG, "request not signed");
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            if (e.getKey().equals("sign")) continue;
            if (query.length() > 0) query.append('&');
            query.append(e.getKey()).append('=').append(e.getValue());
        }
        String source = r.method + "http://127.0.0.1:" + server.port() + r.path + query + "&" + Store.appSecret();
        if (!sign.equals(md5(source))) throw new ApiError(SIGN_WRONG, "sign wrong");
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** By physicalAddr (or devId): the account's device with that address again, another account's refused. */
    private Object bind(Req r) {
        String productId = r.need("productId");
        String addr = r.get("physicalAddr") != null ? r.get("physicalAddr") : r.need("devId");
        String norm = addr.replace(":", "").toUpperCase();
        synchronized (s) {
            for (User other : s.users.values()) {
                for (Map<String, Object> d : other.devices) {
                    if (norm.equals(d.get("physicalAddr")) || norm.equals(d.get("macAddress"))) {
                        if (other != r.user) throw new ApiError(DEVICE_BOUND_ELSEWHERE, "设备已被其他账号绑定");
                        return deviceIdOf(d);
                    }
                }
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("deviceId", s.randomHex(16));
            d.put("devId", r.get("devId"));
            d.put("deviceName", norm);
            d.put("macAddress", norm);
            d.put("physicalAddr", norm);
            d.put("productId", Integer.parseInt(productId));
            d.put("productFlag", 1);
            d.put("bindType", 1);
            d.put("roomId", 0);
            d.put("onlineStatus", 1);
            d.put("share", 2); // 2: the account's own device (1: shared with it)
            d.put("bindTime", String.valueOf(System.currentTimeMillis()));
            r.user.devices.add(d);
            return deviceIdOf(d);
        }
    }

    private static Map<String, Object> deviceIdOf(Map<String, Object> d) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("deviceId", d.get("deviceId"));
        return m;
    }

    /** {deviceList, pager}: all devices, or those of roomId, one page when pageIndex is given (from 1). */
    private Object list(Req r) {
        synchronized (s) {
            String room = r.get("roomId");
            List<Map<String, Object>> all = room == null ? new ArrayList<>(r.user.devices) : RoomHandler.devicesIn(r.user, room);
            int rows = r.getInt("pageRows", Math.max(1, all.size()));
            int index = r.getInt("pageIndex", 1);
            int from = Math.min(all.size(), (index - 1) * rows);
            int to = Math.min(all.size(), from + rows);
            int pages = (all.size() + rows - 1) / rows;
            Map<String, Object> pager = new LinkedHashMap<>();
            pager.put("pageNo", index);
            pager.put("pageSize", rows);
            pager.put("total", all.size());
            pager.put("pageCount", pages);
            pager.put("firstRow", from);
            pager.put("rowCount", to - from);
            pager.put("offset", from);
            pager.put("hasNext", index < pages);
            pager.put("hasPrevious", index > 1);
            pager.put("currentCount", to - from);
            pager.put("isLast", index >= pages);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("deviceList", new ArrayList<>(all.subList(from, to)));
            m.put("pager", pager);
            return m;
        }
    }

    private Object info(User u, String id) {
        synchronized (s) {
            Map<String, Object> d = Store.find(u.devices, "deviceId", id, "device");
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("deviceId", id);
            m.put("productId", d.get("productId"));
            m.put("onlineStatus", d.get("onlineStatus"));
            m.put("data", values(id));
            return m;
        }
    }

    private Map<String, Object> values(String deviceId) {
        return data.computeIfAbsent(deviceId, k -> new LinkedHashMap<>());
    }

    /** json: the fields to set, merged into what the device keeps (as text). */
    private Object setConfig(Req r) {
        String id = r.need("deviceId");
        Map<String, Object> values;
        try {
            JsonElement e = JsonParser.parseString(r.need("json"));
            if (!e.isJsonObject()) throw new ApiError(PARAM_ERROR, "json is not an object");
            values = CloudServer.GSON.fromJson(e, new TypeToken<Map<String, Object>>() { }.getType());
        } catch (com.google.gson.JsonSyntaxException e) {
            throw new ApiError(PARAM_ERROR, "json is not JSON");
        }
        synchronized (s) {
            Store.find(r.user.devices, "deviceId", id, "device");
            for (Map.Entry<String, Object> e : values.entrySet()) {
                Object v = e.getValue();
                boolean whole = v instanceof Double && (Double) v == Math.rint((Double) v);
                values(id).put(e.getKey(), whole ? String.valueOf(((Double) v).longValue()) : String.valueOf(v));
            }
            return null;
        }
    }

    private Object getData(Req r) {
        String id = r.need("deviceId");
        synchronized (s) {
            Map<String, Object> d = Store.find(r.user.devices, "deviceId", id, "device");
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("productId", d.get("productId"));
            m.put("tslType", "property");
            m.put("data", new LinkedHashMap<>(values(id)));
            return m;
        }
    }

    private Object unbind(Req r) {
        String id = r.need("deviceId");
        synchronized (s) {
            r.user.devices.remove(Store.find(r.user.devices, "deviceId", id, "device"));
            data.remove(id);
            return null;
        }
    }

    /** A published product's model: one read-write property per value set on any of its devices. */
    private Object physicalModel(Req r) {
        String productId = r.need("productId");
        synchronized (s) {
            Map<String, Object> product = null;
            for (Map<String, Object> p : s.products) {
                if (productId.equals(String.valueOf(p.get("productId")))) product = p;
            }
            if (product == null) throw new ApiError(CloudServer.NOT_FOUND, "未知产品");
            Map<String, Object> props = new LinkedHashMap<>();
            for (User u : s.users.values()) {
                for (Map<String, Object> d : u.devices) {
                    if (!productId.equals(String.valueOf(d.get("productId")))) continue;
                    for (String key : values(String.valueOf(d.get("deviceId"))).keySet()) {
                        Map<String, Object> prop = new LinkedHashMap<>();
                        prop.put("propertyId", key);
                        prop.put("accessMode", "rw");
                        prop.put("name", key);
                        props.put(key, prop);
                    }
                }
            }
            Map<String, Object> profile = new LinkedHashMap<>();
            profile.put("profileId", product.get("productCode"));
            profile.put("profileName", product.get("productName"));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("modelId", "model-" + productId);
            m.put("modelName", product.get("productName"));
            m.put("profile", profile);
            m.put("properties", new ArrayList<>(props.values()));
            m.put("services", new ArrayList<>());
            m.put("events", new ArrayList<>());
            return m;
        }
    }

    /** fileType and the file part "file": kept with the account's uploads; answers the stored name. */
    private Object upload(Req r) {
        byte[] file = r.files.get("file");
        if (file == null) throw new ApiError(PARAM_ERROR, "missing file");
        synchronized (s) {
            Map<String, Object> u = new LinkedHashMap<>();
            u.put("fileType", r.need("fileType"));
            u.put("part", "file");
            u.put("size", file.length);
            u.put("name", "applog-" + r.user.userId + "-" + (r.user.uploads.size() + 1));
            r.user.uploads.add(u);
            return u.get("name");
        }
    }
}
