package host;

import android.app.Application;

import com.galdarix.uhome.usdk.base.service.AllInOneCore;

import org.json.JSONObject;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Host part: a Haier device, the other side of the uSDK core stand-in's UDP (AllInOneCore). On the router's LAN
 * ({@code -Dstart.device=haier:<device id>}, e.g. the id its QR code names) it announces itself to the core's LAN
 * port every second. Behind a "U-..." hotspot ({@code -Dstart.device=ap:U-...}: host.ApDevice puts the hotspot in
 * the scan and lets the phone join it) its config port (19300 on the hotspot's gateway, 127.0.0.1) takes the
 * router's Wi-Fi that the soft-AP bind sends, answers ok and, for the phone's router, joins it and announces itself
 * with its hotspot's MAC as its id.
 */
public class HaierDevice {

    public static void setUp(Application app) throws Exception {
        String spec = System.getProperty("start.device", "");
        if (spec.startsWith("haier:")) {
            announce(spec.substring(6));
        } else if (spec.startsWith("ap:U-")) {
            configPeer();
            System.out.println("== Haier device behind hotspot " + spec.substring(3));
        }
    }

    /** Starts the device's config port; closing the socket ends it. */
    public static DatagramSocket configPeer() throws Exception {
        DatagramSocket socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), AllInOneCore.DEVICE_CONFIG_PORT));
        Thread peer = new Thread(() -> {
            byte[] buf = new byte[2048];
            boolean joined = false;
            while (!socket.isClosed()) {
                try {
                    DatagramPacket in = new DatagramPacket(buf, buf.length);
                    socket.receive(in);
                    String ssid = ssidOf(new JSONObject(new String(in.getData(), in.getOffset(), in.getLength(), StandardCharsets.UTF_8)));
                    if (ssid == null) continue;
                    System.out.println("== Haier device got the router Wi-Fi " + ssid);
                    byte[] out = "{\"result\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
                    socket.send(new DatagramPacket(out, out.length, in.getSocketAddress()));
                    if (!joined && ssid.replace("\"", "").equals(Phone.SSID)) {
                        joined = true;
                        announce(ApDevice.BSSID.replace(":", "").toUpperCase());
                    }
                } catch (Exception e) {
                    if (!socket.isClosed()) System.out.println("== Haier device: " + e);
                }
            }
        }, "Haier device config");
        peer.setDaemon(true);
        peer.start();
        return socket;
    }

    /** The router SSID in the settings (at any depth of the JSON), or null. */
    private static String ssidOf(JSONObject o) {
        if (o.has("ssid")) return o.optString("ssid");
        for (java.util.Iterator<String> it = o.keys(); it.hasNext(); ) {
            JSONObject inner = o.optJSONObject(it.next());
            String ssid = inner == null ? null : ssidOf(inner);
            if (ssid != null) return ssid;
        }
        return null;
    }

    /** On the LAN: announces itself to the core every second; closing the socket ends it. */
    public static DatagramSocket announce(String devId) throws Exception {
        DatagramSocket socket = new DatagramSocket();
        JSONObject me = new JSONObject().put("devId", devId).put("mac", devId).put("uplusId", "uplus-" + devId)
                .put("isConfigurable", 0).put("softwareVer", "e_1.0.0");
        byte[] out = me.toString().getBytes(StandardCharsets.UTF_8);
        Thread lan = new Thread(() -> {
            try {
                while (!socket.isClosed()) {
                    socket.send(new DatagramPacket(out, out.length, InetAddress.getLoopbackAddress(), AllInOneCore.LAN_PORT));
                    Thread.sleep(1000);
                }
            } catch (Exception e) {
                if (!socket.isClosed()) System.out.println("== Haier device: " + e);
            }
        }, "Haier device LAN");
        lan.setDaemon(true);
        lan.start();
        System.out.println("== Haier device " + devId + " on the LAN");
        return socket;
    }
}
