package cloudstub;

import cloudstub.CloudServer.Req;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in of the LifeSense (calrovia) device gateway that the scale's Wi-Fi setup calls (com.calrovia.wificonfig.
 * LSWifiConfigManager; the system property calrovia.gateway, which CloudTestRunner sets to this server, points it
 * here). It answers in the gateway's own shape {code: 200, msg, data} under devicegateway_service/:
 * wifi/matchingWifi {ssid, deviceId} opens a setup of that device on that network and names the method its Wi-Fi
 * module takes (wifiConfigType 2: SmartLink, the Hi-Flying module of the LifeSense Wi-Fi scales);
 * wifi/getMatchingWifiInfo {deviceId} gives the device's Wi-Fi state: wifiStatus 2 with the network it joined and
 * when (updated, ms) once it reported online, else 1 with the setup's network and start;
 * device/online {deviceId, ssid} is what a scale sends once it has joined a network (host.LifeSenseScale).
 */
class LifeSenseGatewayHandler {
    private final CloudServer server;
    /** deviceId -> {wifiStatus, ssid, updated}. */
    private final Map<String, Map<String, Object>> wifi = new LinkedHashMap<>();

    LifeSenseGatewayHandler(CloudServer server) {
        this.server = server;
    }

    void register() {
        server.http.createContext("/devicegateway_service/", this::serve);
    }

    private void serve(HttpExchange ex) throws IOException {
        Req r = Req.read(ex);
        String deviceId = r.get("deviceId");
        int code = 200;
        String msg = "success";
        Object data = null;
        synchronized (wifi) {
            if (deviceId == null) {
                code = 400;
                msg = "missing deviceId";
            } else if (r.path.endsWith("/wifi/matchingWifi")) {
                state(deviceId, 1, r.get("ssid"));
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("wifiConfigType", 2);
                data = m;
            } else if (r.path.endsWith("/wifi/getMatchingWifiInfo") && wifi.containsKey(deviceId)) {
                data = wifi.get(deviceId);
            } else if (r.path.endsWith("/device/online")) {
                state(deviceId, 2, r.get("ssid"));
            } else {
                code = 404;
                msg = "no Wi-Fi setup of " + deviceId + " at " + r.path;
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("msg", msg);
        answer.put("data", data);
        byte[] bytes = CloudServer.GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void state(String deviceId, int wifiStatus, String ssid) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("wifiStatus", wifiStatus);
        s.put("ssid", ssid);
        s.put("updated", System.currentTimeMillis());
        wifi.put(deviceId, s);
    }
}
