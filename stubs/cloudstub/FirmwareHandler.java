package cloudstub;

import cloudstub.CloudServer.ApiError;
import cloudstub.CloudServer.Req;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Consumer;

/**
 * Stand-in of the cloud's firmware upgrade service (device detail's DetailApi / DevUpgradeApi: check, confirm, progress,
 * confirmSuccess, old, Wi-Fi and v5x paths; the BLE bind's report of the versions it read from the device). Tests publish a product's firmware with {@link #publish}; a device's
 * version starts at 1.0.0. A confirmed upgrade is pushed to the device (its side: {@link #devices}, a host part); the
 * progress the cloud answers is what the device reported ({@link #deviceReports}).
 */
public class FirmwareHandler {
    private static final Map<CloudServer, FirmwareHandler> HANDLERS = new WeakHashMap<>();

    private final CloudServer server;
    /** productId -> the latest release (version, versionId, releaseNote) */
    private final Map<Object, Map<String, Object>> releases = new LinkedHashMap<>();
    /** deviceId -> version, upgrading (the versionId being installed), progress */
    private final Map<String, Map<String, Object>> devices = new LinkedHashMap<>();
    /** The devices' side (a host part standing for the bound devices): handed each device an upgrade is confirmed for. */
    private Consumer<String> side;

    FirmwareHandler(CloudServer server) {
        this.server = server;
        synchronized (HANDLERS) {
            HANDLERS.put(server, this);
        }
    }

    /** The firmware handler of a running stand-in. */
    public static FirmwareHandler of(CloudServer server) {
        synchronized (HANDLERS) {
            return HANDLERS.get(server);
        }
    }

    void register() {
        for (String p : new String[]{"/device/upgrade/check", "/firmware/upgrade/device/check", "/device/upgrade/wifi/check"}) {
            server.route(p, true, this::check);
        }
        for (String p : new String[]{"/device/upgrade/confirm", "/firmware/upgrade/device/confirm", "/device/upgrade/wifi/confirm"}) {
            server.route(p, true, this::confirm);
        }
        server.route("/device/upgrade/progress", true, r -> progress(r));
        server.route("/device/upgrade/confirmSuccess", true, this::done);
        server.route("/device/firmware/check", true, this::reported);
    }

    /** A bound device's version as the app read it from the device (extVersion, by versionType), kept; answers the check. */
    private synchronized Object reported(Req r) {
        Map<String, Object> st = state((String) device(r).get("deviceId"));
        st.put("reported" + r.need("versionType"), r.need("extVersion"));
        return check(r);
    }

    public synchronized void publish(int productId, String version, String versionId, String releaseNote) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("version", version);
        m.put("versionId", versionId);
        m.put("releaseNote", releaseNote);
        releases.put(productId, m);
    }

    /** The side of the bound devices, told the id of each device the cloud pushes a confirmed upgrade to. */
    public synchronized void devices(Consumer<String> side) {
        this.side = side;
    }

    /** The device reports how far it got installing the confirmed firmware (0-100). */
    public synchronized void deviceReports(String deviceId, int progress) {
        state(deviceId).put("progress", progress);
    }

    private Map<String, Object> state(String deviceId) {
        return devices.computeIfAbsent(deviceId, k -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("version", "1.0.0");
            return m;
        });
    }

    /** The signed-in account's device and its firmware state. */
    private Map<String, Object> device(Req r) {
        synchronized (server.store) {
            return Store.find(r.user.devices, "deviceId", r.need("deviceId"), "device");
        }
    }

    private synchronized Object check(Req r) {
        Map<String, Object> d = device(r);
        Map<String, Object> st = state((String) d.get("deviceId"));
        Map<String, Object> rel = releases.get(d.get("productId"));
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("deviceVersionId", st.get("versionId"));
        bean.put("oldDeviceVersion", st.get("version"));
        bean.put("mac", d.get("macAddress"));
        if (rel != null && !rel.get("version").equals(st.get("version"))) {
            bean.put("newDeviceVersion", rel.get("version"));
            bean.put("newDeviceVersionId", rel.get("versionId"));
            bean.put("releaseNote", rel.get("releaseNote"));
        }
        return bean;
    }

    private synchronized Object confirm(Req r) {
        Map<String, Object> d = device(r);
        Map<String, Object> rel = releases.get(d.get("productId"));
        if (rel == null || !rel.get("versionId").equals(r.need("deviceVersionId"))) {
            throw new ApiError(CloudServer.PARAM_ERROR, "该设备没有可升级的固件");
        }
        Map<String, Object> st = state((String) d.get("deviceId"));
        st.put("upgrading", rel);
        st.put("progress", 0);
        if (side != null) side.accept((String) d.get("deviceId"));
        return null;
    }

    @SuppressWarnings("unchecked")
    private synchronized Object progress(Req r) {
        String id = (String) device(r).get("deviceId");
        Map<String, Object> st = state(id);
        if (st.get("upgrading") == null) throw new ApiError(CloudServer.NOT_FOUND, "没有正在进行的升级");
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("deviceId", id);
        p.put("progress", st.get("progress"));
        return p;
    }

    /** The app confirms the finished upgrade: the device now has the new version. */
    @SuppressWarnings("unchecked")
    private synchronized Object done(Req r) {
        Map<String, Object> st = state((String) device(r).get("deviceId"));
        Map<String, Object> rel = (Map<String, Object>) st.get("upgrading");
        if (rel == null || ((Integer) st.get("progress")) < 100) throw new ApiError(CloudServer.PARAM_ERROR, "升级未完成");
        st.remove("upgrading");
        st.put("version", rel.get("version"));
        st.put("versionId", rel.get("versionId"));
        return rel.get("version");
    }
}
