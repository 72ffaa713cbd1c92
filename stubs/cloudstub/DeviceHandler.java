package cloudstub;

import static cloudstub.CloudServer.DEVICE_BOUND_ELSEWHERE;
import static cloudstub.CloudServer.PARAM_ERROR;

import cloudstub.CloudServer.ApiError;
import cloudstub.CloudServer.Req;
import cloudstub.Store.User;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.BiConsumer;

/**
 * Stand-in of the cloud's device service (BindHttpApi, slznapp DeviceApi, device DetailApi/DeviceApi paths): bind a
 * device by MAC or by the physical address of its QR code (and find it by that MAC), list the bound devices (paged or whole, by room),
 * rename it and set its room, set its config and read it back as its run data, unbind it; register and bind the
 * sub-devices of a gateway, a device's push switch, and the push registration ids bound to the account
 * (cn.tortanex TortanexApi). A config set here is kept and is what the device "runs"; a device peer (peer: a host part
 * standing for the device) is handed it and may report run data of its own (runData; an online device reports before it
 * is bound too, so a bind starts from its last report).
 * A product given functions (publishFunction: its thing model) is a new-model product: its devices are listed with
 * productFlag 1 and the function cards of the home tab (funcList), and their run data comes in the thing-model shape
 * [{tslType: "properties", data: {identifier: value as text}}] (slznapp DeviceModel.extractTslProperties).
 */
public class DeviceHandler {
    private final CloudServer server;
    private final Store s;
    private final Map<String, Map<String, Object>> configs = new HashMap<>();
    /** Push switch per device id (1 on, 0 off; on until set) and the registration ids bound per user id. */
    private final Map<String, Integer> pushSwitch = new HashMap<>();
    private final Map<Long, Set<String>> pushIds = new HashMap<>();
    /** The function cards of each new-model product, by product id. */
    private final Map<Integer, List<Map<String, Object>>> functions = new HashMap<>();
    private static final Map<CloudServer, DeviceHandler> HANDLERS = new WeakHashMap<>();
    /** Device peers (host parts) by MAC: each is handed what the app sets for its device (device id, values). */
    private final Map<String, BiConsumer<String, Map<String, Object>>> peers = new HashMap<>();
    /** The cloud's push of a device's run data to the app (its MQTT channel; set by the host): device id, values. */
    public volatile BiConsumer<String, Map<String, Object>> push;
    /** The last run data each device reported, by MAC. */
    private final Map<String, Map<String, Object>> reported = new HashMap<>();

    DeviceHandler(CloudServer server) {
        this.server = server;
        this.s = server.store;
        synchronized (HANDLERS) {
            HANDLERS.put(server, this);
        }
    }

    /** The device handler of a running stand-in. */
    public static DeviceHandler of(CloudServer server) {
        synchronized (HANDLERS) {
            return HANDLERS.get(server);
        }
    }

    /**
     * Adds a function to a product's thing model, as the cloud's product console does: identifier, name, data type
     * (bool, int, float, enum, text), unit and multiple (shown value = data / multiple), and whether the home card
     * shows it (a bool card function is the card's switch).
     */
    public void publishFunction(int productId, String identifier, String name, String dataType, String unit,
                                int multiple, boolean card) {
        Map<String, Object> property = new LinkedHashMap<>();
        property.put("unit", unit);
        property.put("multiple", String.valueOf(multiple));
        Map<String, Object> param = new LinkedHashMap<>();
        param.put("dataTypeEN", dataType);
        param.put("propertyMap", property);
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("funcIdentifier", identifier);
        f.put("funcName", name);
        f.put("cardFunc", card);
        f.put("funcParamList", List.of(param));
        synchronized (s) {
            functions.computeIfAbsent(productId, k -> new ArrayList<>()).add(f);
        }
    }

    /** A device peer for the device of this MAC: told each config the app sets for it, as the device would be. */
    public void peer(String mac, BiConsumer<String, Map<String, Object>> peer) {
        synchronized (s) {
            peers.put(mac, peer);
        }
    }

    /** A device's run data, reported by its peer (the device of that MAC): kept with its config, which its run data answers. */
    public void runData(String mac, Map<String, Object> run) {
        synchronized (s) {
            reported.computeIfAbsent(mac, k -> new LinkedHashMap<>()).putAll(run);
            for (User u : s.users.values()) {
                for (Map<String, Object> d : u.devices) {
                    if (!mac.equals(d.get("macAddress"))) continue;
                    configs.get(d.get("deviceId")).putAll(run);
                    if (push != null) push.accept((String) d.get("deviceId"), run);
                }
            }
        }
    }

    /** Names the device of this address that still bears its address as its name (bound without one), as its peer tells. */
    public void name(String mac, String name) {
        synchronized (s) {
            for (User u : s.users.values()) {
                for (Map<String, Object> d : u.devices) {
                    if (mac.equals(d.get("macAddress")) && mac.equals(d.get("deviceName"))) d.put("deviceName", name);
                }
            }
        }
    }

    void register() {
        server.route("/device/bind", true, r -> bind(r, "mac"));
        server.route("/device/bindByPhysicalAddr", true, r -> bind(r, "physicalAddr"));
        server.route("/device/getBind", true, this::list);
        server.route("/device/getDeviceInfo", true, r -> device(r.user, r.need("deviceId")));
        server.route("/device/getDeviceMac", true, r -> Store.find(r.user.devices, "macAddress", r.need("mac").toUpperCase(), "device"));
        // a partner device's identifier at its maker's cloud (TortanexApi.getDeviceIdentifier): its MAC
        server.route("/device/getDeviceIdentifer", true, r -> Map.of("deviceIdentifier", device(r.user, r.need("deviceId")).get("macAddress")));
        server.route("/device/update", true, this::update);
        server.route("/device/config/set", true, this::setConfig);
        server.route("/device/data/report", true, this::report);
        server.route("/device/config/get", true, this::config);
        server.route("/device/data/get", true, this::data);
        server.route("/device/run/get", true, this::config);
        server.route("/device/unbind", true, this::unbind);
        server.route("/device/sub/registerAndBindIssued", true, this::registerSubDevices);
        server.route("/device/push/get", true, this::push);
        server.route("/device/push/set", true, this::setPush);
        server.route("/push/bind", true, this::bindPush);
        server.route("/push/unbind", true, this::unbindPush);
        server.route("/device/getServerInfo", true, r -> serverInfo());
        server.route("/product/getProductByCode", true, this::product);
        server.route("/device/getDeviceTypeAndHot", true, r -> catalogue());
        server.route("/app/param/getParamValue", false, r -> param(r.need("name")));
        server.http.createContext("/manages/mobile/bindDevice/addDevice.html", this::guide);
    }

    /**
     * deviceParam: {"gwId": a bound gateway, "pushTimestamp", "childList": [{childPId, phyAddress, timestamp,
     * bindState}]}; each child with bindState 1 is bound to the account under the gateway (an address already
     * bound stays as it is). Answers the sub-devices' ids, comma-separated.
     */
    @SuppressWarnings("unchecked")
    private Object registerSubDevices(Req r) {
        Map<String, Object> p;
        try {
            p = CloudServer.GSON.fromJson(r.need("deviceParam"), new TypeToken<Map<String, Object>>() { }.getType());
        } catch (com.google.gson.JsonSyntaxException e) {
            throw new ApiError(PARAM_ERROR, "deviceParam is not JSON");
        }
        if (p == null || !(p.get("gwId") instanceof String) || !(p.get("childList") instanceof List)) {
            throw new ApiError(PARAM_ERROR, "deviceParam needs gwId and childList");
        }
        synchronized (s) {
            String gwId = (String) p.get("gwId");
            device(r.user, gwId);
            List<String> ids = new ArrayList<>();
            for (Map<String, Object> child : (List<Map<String, Object>>) p.get("childList")) {
                Object pid = child.get("childPId"), addr = child.get("phyAddress");
                if (pid == null || addr == null) throw new ApiError(PARAM_ERROR, "child needs childPId and phyAddress");
                if (!(child.get("bindState") instanceof Number) || ((Number) child.get("bindState")).intValue() != 1) continue;
                String norm = String.valueOf(addr).replace(":", "").toUpperCase();
                Map<String, Object> d = null;
                for (Map<String, Object> old : r.user.devices) {
                    if (norm.equals(old.get("physicalAddr"))) d = old;
                }
                if (d == null) {
                    d = new LinkedHashMap<>();
                    d.put("deviceId", s.randomHex(16));
                    d.put("deviceName", norm);
                    d.put("macAddress", norm);
                    d.put("physicalAddr", norm);
                    int productId = Integer.parseInt(String.valueOf(pid));
                    d.put("productId", productId);
                    Map<String, Object> product = s.products.stream().filter(pr -> pr.get("productId").equals(productId)).findFirst().orElse(null);
                    d.put("productName", product == null ? null : product.get("productName"));
                    d.put("productIcon", product == null ? null : product.get("productIcon"));
                    d.put("gwId", gwId);
                    d.put("roomId", 0);
                    d.put("onlineStatus", 1);
                    d.put("share", 2); // 2: the account's own device (1: shared with it)
                    d.put("bindTime", System.currentTimeMillis());
                    r.user.devices.add(d);
                    configs.put((String) d.get("deviceId"), new LinkedHashMap<>());
                }
                ids.add((String) d.get("deviceId"));
            }
            return String.join(",", ids);
        }
    }

    private Object push(Req r) {
        String id = r.need("deviceId");
        synchronized (s) {
            device(r.user, id);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("deviceId", id);
            m.put("status", pushSwitch.getOrDefault(id, 1));
            return m;
        }
    }

    private Object setPush(Req r) {
        String id = r.need("deviceId");
        int status = r.getInt("status", -1);
        if (status != 0 && status != 1) throw new ApiError(PARAM_ERROR, "status must be 0 or 1");
        synchronized (s) {
            device(r.user, id);
            pushSwitch.put(id, status);
            return null;
        }
    }

    /** deviceId here is the app's push registration id. */
    private Object bindPush(Req r) {
        String id = r.need("deviceId");
        synchronized (s) {
            pushIds.computeIfAbsent(r.user.userId, k -> new HashSet<>()).add(id);
            return null;
        }
    }

    private Object unbindPush(Req r) {
        String id = r.need("deviceId");
        synchronized (s) {
            Set<String> ids = pushIds.get(r.user.userId);
            if (ids == null || !ids.remove(id)) throw new ApiError(CloudServer.NOT_FOUND, "registration id not bound: " + id);
            return null;
        }
    }

    /** Where configured devices connect: the device server, host and port given by slzn.cloud.deviceServer. */
    private static Object serverInfo() {
        String[] hostPort = System.getProperty("slzn.cloud.deviceServer", "127.0.0.1:8900").split(":");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("serverIp", hostPort[0]);
        m.put("serverPort", Integer.parseInt(hostPort[1]));
        return m;
    }

    /**
     * The add-device catalogue: the published products grouped by device type (deviceTypeVos[].product), no hot
     * products; dataVersion is the number of products published.
     */
    @SuppressWarnings("unchecked")
    private Object catalogue() {
        Map<Object, Map<String, Object>> types = new LinkedHashMap<>();
        synchronized (s) {
            for (Map<String, Object> p : s.products) {
                Map<String, Object> type = types.computeIfAbsent(p.get("deviceTypeId"), id -> {
                    Map<String, Object> t = new LinkedHashMap<>();
                    t.put("deviceTypeId", id);
                    t.put("deviceTypeName", s.categories.get(id));
                    t.put("product", new ArrayList<Object>());
                    return t;
                });
                ((List<Object>) type.get("product")).add(new LinkedHashMap<>(p));
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("dataVersion", s.products.size());
            m.put("deviceTypeVos", new ArrayList<>(types.values()));
            m.put("hotProducts", new ArrayList<>());
            return m;
        }
    }

    /**
     * An app parameter of the seed's "params" list, {name, value}; "{cloud}" in a value is this stand-in's address
     * (html5: the host of the bind guide pages).
     */
    private Object param(String name) {
        for (com.google.gson.JsonElement e : CloudServer.seed("params")) {
            com.google.gson.JsonObject p = e.getAsJsonObject();
            if (!name.equals(CloudServer.text(p, "name"))) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("name", name);
            m.put("value", CloudServer.text(p, "value").replace("{cloud}", server.baseUrl().replaceAll("/$", "")));
            return m;
        }
        throw new ApiError(CloudServer.NOT_FOUND, "no such param: " + name);
    }

    /**
     * The bind guide page at the html5 host (InstructionActivity: ?bindType=1|2&productId=), words only: the
     * product's name from the catalogue and the steps of its bind type (2 Bluetooth, else Wi-Fi).
     */
    private void guide(com.sun.net.httpserver.HttpExchange ex) throws java.io.IOException {
        Req r = Req.read(ex);
        Object name = "设备";
        synchronized (s) {
            for (Map<String, Object> p : s.products) {
                if (String.valueOf(p.get("productId")).equals(r.get("productId"))) name = p.get("productName");
            }
        }
        String steps = "2".equals(r.get("bindType"))
                ? "<p>1. 打开" + name + "，使其进入配对状态。</p><p>2. 手机打开蓝牙，靠近设备。</p>"
                : "<p>1. 接通" + name + "电源，使其进入配网状态（指示灯快闪）。</p><p>2. 手机连接2.4G Wi-Fi，靠近设备。</p>";
        byte[] bytes = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>配网说明</title></head><body>" + steps
                + "</body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html;charset=UTF-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (java.io.OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** By barCode, or by productId and/or the deviceCode (product code) a device shows. */
    private Object product(Req r) {
        String barCode = r.get("barCode");
        String productId = r.get("productId");
        String code = r.get("deviceCode");
        if (barCode == null && productId == null && code == null) throw new ApiError(PARAM_ERROR, "barCode or productId needed");
        synchronized (s) {
            for (Map<String, Object> p : s.products) {
                if (barCode != null && !barCode.equals(p.get("barCode"))) continue;
                if (productId != null && !productId.equals(String.valueOf(p.get("productId")))) continue;
                if (code != null && !code.equalsIgnoreCase(String.valueOf(p.get("productCode")))) continue;
                return new LinkedHashMap<>(p);
            }
        }
        throw new ApiError(CloudServer.NOT_FOUND, "未知产品");
    }

    /**
     * Binding an address the account already has answers that device again; another account's is refused. The
     * address is the MAC, the QR code's physical address, the IMEI or the device identifier; a device bound by its
     * type (bindType, deviceTypeId, ...) has product 0.
     */
    private Object bind(Req r, String key) {
        String addr = r.get(key) != null ? r.get(key) : r.get("mac") != null ? r.get("mac")
                : r.get("imei") != null ? r.get("imei") : r.need("deviceIdentifier");
        String productId = r.get("deviceTypeId") != null && r.get("productId") == null ? "0" : r.need("productId");
        String norm = addr.replace(":", "").toUpperCase();
        synchronized (s) {
            Map<String, Object> product = s.products.stream().filter(p -> productId.equals(String.valueOf(p.get("productId"))))
                    .findFirst().orElse(null);
            if (product == null && key.equals("physicalAddr")) throw new ApiError(CloudServer.NOT_FOUND, "未知产品");
            for (User other : s.users.values()) {
                for (Map<String, Object> d : other.devices) {
                    if (norm.equals(d.get("macAddress")) || norm.equals(d.get("physicalAddr"))) {
                        if (other != r.user) throw new ApiError(DEVICE_BOUND_ELSEWHERE, "设备已被其他账号绑定");
                        return d;
                    }
                }
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("deviceId", s.randomHex(16));
            d.put("deviceName", r.get("deviceName") != null ? r.get("deviceName") : norm);
            d.put("macAddress", norm);
            d.put("physicalAddr", norm);
            d.put("deviceMacAddr", norm);
            d.put("productId", Integer.parseInt(productId));
            d.put("productName", product == null ? null : product.get("productName"));
            d.put("productIcon", product == null ? null : product.get("productIcon"));
            d.put("deviceTypeId", r.getInt("deviceTypeId", product == null ? 0 : (Integer) product.get("deviceTypeId")));
            d.put("deviceSubtypeId", r.getInt("deviceSubtypeId", product == null ? 0 : (Integer) product.get("deviceSubtypeId")));
            d.put("deviceBrandId", r.getInt("deviceBrandId", 0));
            d.put("bindType", r.getInt("bindType", 1));
            d.put("moduleType", product != null && Integer.valueOf(2).equals(product.get("bindType")) ? 2 : 0); // 2: a BLE device (its page talks BLE)
            d.put("roomId", 0);
            d.put("roomName", null);
            d.put("onlineStatus", 1);
            d.put("share", 2); // 2: the account's own device (1: shared with it)
            d.put("bindTime", System.currentTimeMillis());
            d.put("imei", r.get("imei"));
            d.put("bindCode", r.get("bindCode"));
            d.put("userKey", s.randomHex(16));
            r.user.devices.add(d);
            configs.put((String) d.get("deviceId"), new LinkedHashMap<>(reported.getOrDefault(norm, Map.of())));
            s.message(r.user, 0, "设备绑定", "设备" + norm + "已绑定", null);
            return d;
        }
    }

    /**
     * With pageIndex or roomId: one page {pager, list} (of that room); without: the whole list. Devices of a
     * new-model product carry productFlag 1 and its function cards.
     */
    private Object list(Req r) {
        synchronized (s) {
            String room = r.get("roomId");
            List<Map<String, Object>> all = new ArrayList<>();
            for (Map<String, Object> d : room == null ? r.user.devices : RoomHandler.devicesIn(r.user, room)) {
                List<Map<String, Object>> funcs = functions.get(productOf(d));
                if (funcs == null) {
                    all.add(d);
                    continue;
                }
                Map<String, Object> m = new LinkedHashMap<>(d);
                m.put("productFlag", 1);
                m.put("funcList", funcs);
                all.add(m);
            }
            if (r.get("pageIndex") == null && room == null) return all;
            return Store.page(all, r.getInt("pageIndex", 1), r.getInt("pageRows", 20));
        }
    }

    private Object update(Req r) {
        String id = r.need("deviceId");
        synchronized (s) {
            Map<String, Object> d = device(r.user, id);
            if (r.get("deviceName") != null) d.put("deviceName", r.get("deviceName"));
            if (r.get("roomId") != null) {
                long roomId = r.needLong("roomId");
                d.put("roomId", roomId);
                d.put("roomName", roomId == 0 ? null : Store.find(r.user.rooms, "roomId", roomId, "room").get("roomName"));
            }
            return null;
        }
    }

    /** json: the fields to set, merged into what the device keeps. */
    private Object setConfig(Req r) {
        String id = r.need("deviceId");
        String json = r.need("json");
        Map<String, Object> values;
        try {
            JsonElement e = JsonParser.parseString(json);
            if (!e.isJsonObject()) throw new ApiError(PARAM_ERROR, "json is not an object");
            values = CloudServer.GSON.fromJson(e, new TypeToken<Map<String, Object>>() { }.getType());
        } catch (com.google.gson.JsonSyntaxException e) {
            throw new ApiError(PARAM_ERROR, "json is not JSON");
        }
        BiConsumer<String, Map<String, Object>> peer;
        synchronized (s) {
            Map<String, Object> d = device(r.user, id);
            configs.get(id).putAll(values);
            peer = peers.get(String.valueOf(d.get("macAddress")).replace(":", "").toUpperCase());
        }
        if (peer != null) peer.accept(id, values);
        return null;
    }

    /**
     * Data sent to a device (the bind UI's gateway commands): kept like a config. A gateway stand-in that is told
     * to permit a Zigbee join ({"zg":{"bdb":1,"typ":productId}}) has one sub-device of that product join: it is
     * added to the account with module id 190 and the time of the join.
     */
    private Object report(Req r) {
        setConfig(r);
        Map<String, Object> zg = (Map<String, Object>) configs.get(r.need("deviceId")).get("zg");
        if (zg == null || !(zg.get("bdb") instanceof Number) || ((Number) zg.get("bdb")).intValue() != 1) return null;
        synchronized (s) {
            Map<String, Object> d = new LinkedHashMap<>();
            String id = s.randomHex(16);
            d.put("deviceId", id);
            d.put("deviceName", "Zigbee " + id.substring(0, 4));
            d.put("macAddress", id.toUpperCase());
            d.put("productId", zg.get("typ") instanceof Number ? ((Number) zg.get("typ")).intValue() : 0);
            Map<String, Object> product = s.products.stream().filter(p -> p.get("productId").equals(d.get("productId"))).findFirst().orElse(null);
            d.put("productName", product == null ? null : product.get("productName"));
            d.put("productIcon", product == null ? null : product.get("productIcon"));
            d.put("moduleId", 190);
            d.put("onlineStatus", 1);
            d.put("share", 2); // 2: the account's own device (1: shared with it)
            d.put("bindTime", String.valueOf(System.currentTimeMillis()));
            r.user.devices.add(d);
            configs.put(id, new LinkedHashMap<>());
            return null;
        }
    }

    private static int productOf(Map<String, Object> d) {
        return d.get("productId") instanceof Number ? ((Number) d.get("productId")).intValue() : -1;
    }

    /** A new-model product's device answers its values in the thing-model shape, any other its config as is. */
    private Object data(Req r) {
        String id = r.need("deviceId");
        synchronized (s) {
            if (!functions.containsKey(productOf(device(r.user, id)))) return config(r);
            Map<String, Object> values = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : configs.get(id).entrySet()) {
                Object v = e.getValue();
                boolean whole = v instanceof Double && (Double) v == Math.rint((Double) v);
                values.put(e.getKey(), whole ? String.valueOf(((Double) v).longValue()) : String.valueOf(v));
            }
            Map<String, Object> properties = new LinkedHashMap<>();
            properties.put("tslType", "properties");
            properties.put("data", values);
            return List.of(properties);
        }
    }

    private Object config(Req r) {
        String id = r.need("deviceId");
        synchronized (s) {
            device(r.user, id);
            return new LinkedHashMap<>(configs.get(id));
        }
    }

    private Object unbind(Req r) {
        String id = r.need("deviceId");
        synchronized (s) {
            Map<String, Object> d = device(r.user, id);
            r.user.devices.remove(d);
            configs.remove(id);
            s.message(r.user, 0, "设备解绑", "设备" + d.get("deviceName") + "已解绑", null);
            return null;
        }
    }

    private static Map<String, Object> device(User u, String id) {
        return Store.find(u.devices, "deviceId", id, "device");
    }
}
