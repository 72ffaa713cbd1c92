package host;

import android.app.Application;

import org.json.JSONObject;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

/**
 * Host part: a Tuya Wi-Fi device in pairing mode ({@code -Dstart.device=tuya:<Tuya product key>}, e.g. the light
 * LgkMvcJh7SEGEisy of product 6981). It hears the Tuya SDK's EZ run (tag 0x54, base 76, UDP 30011; host.LengthCodes):
 * the router's SSID, then the activation token (16 characters) followed by the password. On the phone's network
 * (host.Phone) it joins and announces itself every second on UDP 6667 of slzn.lan.broadcast (gwId, productKey,
 * name, token), where the SDK's activator hears it and activates it into the token's home.
 */
public class TuyaDevice {
    static final String GW_ID = "6c0e5d1a2b3c4d5e6f7a";

    public static void setUp(Application app) throws Exception {
        String spec = System.getProperty("start.device", "");
        if (!spec.startsWith("tuya:")) return;
        String productKey = spec.substring("tuya:".length());
        LengthCodes.listen("Tuya device", 30011, 0x54, 76, got -> {
            System.out.println("== Tuya device got the Wi-Fi " + got[0]);
            if (!Phone.SSID.equals(got[0]) || got[1].length() < 16) return false;
            String token = got[1].substring(0, 16);
            Thread announce = new Thread(() -> announce(productKey, token), "Tuya device");
            announce.setDaemon(true);
            announce.start();
            return true;
        });
        System.out.println("== Tuya device " + GW_ID + " (" + productKey + ") in EZ pairing mode");
    }

    private static void announce(String productKey, String token) {
        try (DatagramSocket socket = new DatagramSocket()) {
            byte[] out = new JSONObject().put("gwId", GW_ID).put("productKey", productKey).put("name", "涂鸦设备")
                    .put("token", token).toString().getBytes(StandardCharsets.UTF_8);
            InetAddress to = InetAddress.getByName(System.getProperty("slzn.lan.broadcast", "255.255.255.255"));
            System.out.println("== Tuya device joined " + Phone.SSID + ", announces itself on UDP 6667");
            while (true) {
                socket.send(new DatagramPacket(out, out.length, to, 6667));
                Thread.sleep(1000);
            }
        } catch (Exception e) {
            System.out.println("== Tuya device: " + e);
        }
    }
}
