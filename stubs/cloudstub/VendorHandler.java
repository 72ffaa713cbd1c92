package cloudstub;

import cloudstub.CloudServer.ApiError;
import cloudstub.CloudServer.Req;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in of the cloud's device attribute service the partner (Clink) layer calls through CommonApi: the
 * serial number mapped to a bound device (clifemodel tortanexTAttributeKv). Kept in memory per device id.
 */
class VendorHandler {
    private final CloudServer server;
    private final Map<String, String> serials = new LinkedHashMap<>();

    VendorHandler(CloudServer server) {
        this.server = server;
    }

    void register() {
        server.route("/tortanexTAttributeKv/device", false, this::mapSerial);
        server.route("/tortanexTAttributeKv/device/deviceSerialNumber", false, this::serial);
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
