package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.calsalio.ap.sdk.util.EncryptUtils;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiManager;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Host part: a soft-AP device near the phone ({@code -Dstart.device=ap:<hotspot SSID>}). Its open hotspot is in the
 * phone's Wi-Fi scan results; the phone joins the network the app enables (the hotspot, later the router again),
 * keeping its lease on this machine (the apps hear of it by Wi-Fi's network state broadcast); the device's UDP side (port 9200 on slzn.ap.host, 127.0.0.1) takes the router's
 * Wi-Fi that the soft-AP module (HeTApModuleImpl) sends, AES with the module's key, and answers success with its MAC.
 */
@Implements(WifiManager.class)
public class ApDevice extends ShadowWifiManager {

    public static final String BSSID = "02:11:01:a1:b2:c3";

    /** The device's hotspot SSID, or null. */
    static String ssid() {
        String spec = System.getProperty("start.device", "");
        return spec.startsWith("ap:") ? spec.substring(3) : null;
    }

    public static void setUp(Application app) throws Exception {
        String ssid = ssid();
        if (ssid == null) return;
        WifiManager wifi = (WifiManager) app.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> seen = new ArrayList<>(wifi.getScanResults());
        ScanResult ap = new ScanResult();
        ap.SSID = ssid;
        ap.BSSID = BSSID;
        ap.frequency = Phone.FREQUENCY;
        ap.level = -40;
        ap.capabilities = "[ESS]";
        seen.add(ap);
        shadowOf(wifi).setScanResults(seen);
        peer();
        System.out.println("== soft-AP device near the phone: hotspot " + ssid + " " + BSSID);
    }

    /** Starts the device's UDP side on slzn.ap.host port 9200; closing the socket ends it. */
    public static DatagramSocket peer() throws Exception {
        DatagramSocket socket = new DatagramSocket(new InetSocketAddress(
                InetAddress.getByName(System.getProperty("slzn.ap.host", "127.0.0.1")), 9200));
        Thread peer = new Thread(() -> answer(socket), "soft-AP device");
        peer.setDaemon(true);
        peer.start();
        return socket;
    }

    /** The device's side: each wifi_config request gets {"result":"success","from_account":<its MAC>}. */
    private static void answer(DatagramSocket socket) {
        byte[] buf = new byte[2048];
        while (!socket.isClosed()) {
            try {
                DatagramPacket in = new DatagramPacket(buf, buf.length);
                socket.receive(in);
                byte[] data = java.util.Arrays.copyOfRange(in.getData(), in.getOffset(), in.getOffset() + in.getLength());
                String text = EncryptUtils.decryptAes(data, EncryptUtils.DEFAULT_KEY);
                if (text == null || !text.startsWith("{")) continue;
                JSONObject request = new JSONObject(text.substring(0, text.lastIndexOf('}') + 1));
                if (!"wifi_config".equals(request.optString("command"))) continue;
                System.out.println("== soft-AP device got the router Wi-Fi " + request.optString("ssid"));
                JSONObject reply = new JSONObject();
                reply.put("result", "success");
                reply.put("from_account", BSSID.replace(":", ""));
                byte[] out = EncryptUtils.encryptAes(reply.toString(), EncryptUtils.DEFAULT_KEY).getBytes(StandardCharsets.UTF_8);
                socket.send(new DatagramPacket(out, out.length, in.getSocketAddress()));
            } catch (Exception e) {
                if (!socket.isClosed()) System.out.println("== soft-AP device: " + e);
            }
        }
    }

    /** The phone joins the network enabled (the device's hotspot or the router), keeping its address on this machine. */
    @Implementation
    @Override
    protected boolean enableNetwork(int netId, boolean attemptConnect) {
        boolean ok = super.enableNetwork(netId, attemptConnect);
        if (ssid() == null || !attemptConnect) return ok;
        for (WifiConfiguration c : getConfiguredNetworks()) {
            String name = c.SSID == null ? "" : c.SSID.replace("\"", "");
            if (c.networkId == netId && (name.equals(ssid()) || name.equals(Phone.SSID))) {
                WifiInfo info = getConnectionInfo();
                shadowOf(info).setSSID(name);
                shadowOf(info).setBSSID(name.equals(Phone.SSID) ? Phone.BSSID : BSSID);
                System.out.println("== phone joined Wi-Fi " + name);
                // as Android tells the apps that the phone is on a network
                android.content.Intent joined = new android.content.Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
                joined.putExtra(WifiManager.EXTRA_NETWORK_INFO, org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                        android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
                org.robolectric.RuntimeEnvironment.getApplication().sendBroadcast(joined);
            }
        }
        return ok;
    }
}
