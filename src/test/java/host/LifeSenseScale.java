package host;

import android.app.Application;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Host part: a LifeSense Wi-Fi scale waiting for its network ({@code -Dstart.device=lifesense:<SN>}). Its Hi-Flying
 * module listens for SmartLink (v7: tag 0x37, base 86, UDP 49998; host.LengthCodes), as the LifeSense setup
 * (LSSmartLinkWifiConfig) sends the router's SSID and password; on the phone's network (host.Phone) it joins and
 * reports online to the LifeSense device gateway (calrovia.gateway, device/online) under the device id that the
 * maker's record of its SN holds (getDeviceInfo on the cloud stand-in), where the app's poll then finds it.
 */
public class LifeSenseScale {

    public static void setUp(Application app) throws Exception {
        String spec = System.getProperty("start.device", "");
        if (!spec.startsWith("lifesense:")) return;
        String sn = spec.substring("lifesense:".length());
        LengthCodes.listen("LifeSense scale", 49998, 0x37, 86, wifi -> {
            System.out.println("== LifeSense scale got the Wi-Fi " + wifi[0]);
            if (!Phone.SSID.equals(wifi[0])) return false; // no such network in reach: it keeps listening
            try {
                online(sn, wifi[0]);
            } catch (Exception e) {
                System.out.println("== LifeSense scale: " + e);
            }
            return true;
        });
        System.out.println("== LifeSense scale " + sn + " waits for SmartLink on UDP 49998");
    }

    /** On the router: the scale's device id from the maker's record, then online at the device gateway. */
    private static void online(String sn, String ssid) throws Exception {
        JSONObject info = new JSONObject(http(System.getProperty("slzn.cloud")
                + "apigateway/calrovia/api/calrovia/getDeviceInfo?keyType=sn&deviceKey=" + URLEncoder.encode(sn, "UTF-8"), null));
        String deviceId = info.getJSONObject("data").getString("deviceId");
        JSONObject body = new JSONObject().put("deviceId", deviceId).put("ssid", ssid);
        http(System.getProperty("calrovia.gateway") + "devicegateway_service/device/online", body.toString());
        System.out.println("== LifeSense scale " + deviceId + " joined " + ssid + " and is online at the gateway");
    }

    private static String http(String url, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
