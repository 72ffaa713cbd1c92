package cloudstub;

import cloudstub.CloudServer.Req;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in of the cloud's device protocol service (device.logic DeviceApi.getProtocolListByProductId,
 * /v1/device/protocol/getProtocolListByProductId): the XML protocols of a product (the seed's "protocols": product,
 * device type and subtype, data version, date, XML) newer than the protocolDate the app holds ("0": none), with the
 * newest date; the BLE device pages decode the device's frames with them.
 */
class ProtocolHandler {
    private final CloudServer server;

    ProtocolHandler(CloudServer server) {
        this.server = server;
    }

    void register() {
        server.route("/device/protocol/getProtocolListByProductId", true, this::list);
    }

    private Object list(Req r) {
        String productId = r.need("productId");
        String held = r.get("protocolDate") == null ? "0" : r.get("protocolDate");
        List<Object> list = new ArrayList<>();
        String newest = held;
        for (JsonElement e : CloudServer.seed("protocols")) {
            JsonObject p = e.getAsJsonObject();
            String date = CloudServer.text(p, "protocolDate");
            if (!productId.equals(CloudServer.text(p, "productId")) || date.compareTo(held) <= 0) continue;
            list.add(p);
            if (date.compareTo(newest) > 0) newest = date;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("protocolDate", newest);
        m.put("list", list);
        return m;
    }
}
