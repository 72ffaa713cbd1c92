package cloudstub;

import cloudstub.CloudServer.ApiError;
import cloudstub.CloudServer.Req;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in of the cloud's device attribute service the partner (Clink) layer calls through CommonApi: the
 * serial number mapped to a bound device (clifemodel tortanexTAttributeKv). Kept in memory per device id. Also the
 * LifeSense (calrovia) gateway's device lookup that its SN entry screen calls (clinkhetlifesensesdk InputSNActivity,
 * pointed here by the system property slzn.cloud): a serial number of a device the partner made gives that
 * device's id and MAC.
 */
class VendorHandler {
    private final CloudServer server;
    private final Map<String, String> serials = new LinkedHashMap<>();
    /** The LifeSense devices made: serial number -> {deviceId, mac}. */
    private final Map<String, Map<String, Object>> lifeSense = new LinkedHashMap<>();

    VendorHandler(CloudServer server) {
        this.server = server;
        lifeSense("LS0000000001", "lsdev0000000001", "C47C8D000001");
        lifeSense("LS0000000002", "lsdev0000000002", "C47C8D000002");
    }

    private void lifeSense(String sn, String deviceId, String mac) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("deviceId", deviceId);
        d.put("mac", mac);
        lifeSense.put(sn, d);
    }

    void register() {
        server.route("/tortanexTAttributeKv/device", false, this::mapSerial);
        server.route("/tortanexTAttributeKv/device/deviceSerialNumber", false, this::serial);
        server.route("/apigateway/calrovia/api/calrovia/getDeviceInfo", false, r -> {
            if (!"sn".equals(r.need("keyType"))) throw new ApiError(CloudServer.PARAM_ERROR, "keyType must be sn");
            Map<String, Object> d = lifeSense.get(r.need("deviceKey").toUpperCase());
            if (d == null) throw new ApiError(CloudServer.NOT_FOUND, "no LifeSense device with that SN");
            return d;
        });
    }

    private Object mapSerial(Req r) {
        String deviceId = r.need("deviceId");
        String serial = r.need("deviceSerialNumber");
        synchronized (serials) {
            serials.put(deviceId, serial);
        }
        return null;
    }

    private Object serial(Req r) {
        String deviceId = r.need("deviceId");
        String serial;
        synchronized (serials) {
            serial = serials.get(deviceId);
        }
        if (serial == null) {
            throw new ApiError(CloudServer.NOT_FOUND, "no serial number for " + deviceId);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("deviceSerialNumber", serial);
        return CloudServer.GSON.toJson(data);
    }
}
