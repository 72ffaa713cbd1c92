package com.galdarix.uhome.usdk.base.service;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.util.Base64;

import com.galdarix.uhome.search.api.SearchManager;
import com.galdarix.uhome.usdk.api.uSDKManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the uSDK native core, the all-in-one library (proprietary .so, absent), reached
 * through the config and search bridges (ConfigNative, SearchNative) and the request transport.
 * The real core talks to devices over Wi-Fi, soft-AP and BLE. This one keeps the soft-AP sessions,
 * the SmartLink and search switches and takes well-formed requests (answer 0). It reaches devices
 * over UDP only: a soft-AP session's Wi-Fi settings go (as their JSON text) to the device's config
 * port on the phone's Wi-Fi gateway (on its hotspot, the device), which answers {"result":"ok"};
 * while the SDK runs (start to stop), it hears the devices on the LAN announce themselves (JSON: devId, mac, uplusId,
 * isConfigurable, softwareVer) on its LAN port and reports each as a device_update through the
 * search bridge, with the sender's address. Other devices appear only when something reports them
 * through a bridge's dispatchMessage, as the core would.
 */
public final class AllInOneCore {
    private static final Set<Long> softApSessions = new HashSet<>();
    private static long nextHandle = 1;
    private static boolean smartLinking;
    private static boolean searching;

    private AllInOneCore() {
    }

    /** UDP port of a device's config service (soft-AP). */
    public static final int DEVICE_CONFIG_PORT = 19300;
    /** UDP port the core hears the devices on the LAN on (slzn.haier.lan.port: a test that needs the LAN takes a free one). */
    public static final int LAN_PORT = Integer.getInteger("slzn.haier.lan.port", 19301);

    private static DatagramSocket lan;
    private static Thread lanThread;

    static void loadLibrary() {
    }

    /** The SDK started: the core hears the LAN (once; false when its port is taken). */
    public static synchronized boolean start() {
        if (lan != null) {
            return true;
        }
        DatagramSocket socket;
        try {
            socket = new DatagramSocket(null);
            socket.setReuseAddress(true); // a core of an earlier start may still be closing
            socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), LAN_PORT));
        } catch (IOException e) {
            System.out.println("uSDK core: no LAN (" + e + ")");
            return false;
        }
        lan = socket;
        lanThread = new Thread(() -> hearLan(socket), "uSDK core LAN");
        lanThread.setDaemon(true);
        lanThread.start();
        return true;
    }

    /** The SDK stopped: the core leaves the LAN. */
    public static synchronized void stop() {
        if (lan != null) {
            lan.close();
            lan = null;
            try {
                lanThread.join(1000); // the port is free once the thread left its receive
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Each device announcement heard becomes a device_update of the search bridge. */
    private static void hearLan(DatagramSocket socket) {
        try {
            byte[] buf = new byte[2048];
            socket.setSoTimeout(250);
            while (!socket.isClosed()) {
                DatagramPacket in = new DatagramPacket(buf, buf.length);
                try {
                    socket.receive(in);
                } catch (SocketTimeoutException e) {
                    continue;
                }
                try {
                    JSONObject device = new JSONObject(new String(in.getData(), in.getOffset(), in.getLength(), StandardCharsets.UTF_8));
                    device.put("ip4hostAddress", in.getAddress().getHostAddress());
                    String message = new JSONObject().put("device_update", device).toString();
                    SearchManager.getInstance().getSearchNative().dispatchMessage(
                            Base64.encodeToString(message.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
                } catch (JSONException e) {
                    // not a device announcement
                }
            }
        } catch (IOException e) {
            // left the LAN
        }
    }

    public static synchronized long softApInit() {
        long handle = nextHandle++;
        softApSessions.add(handle);
        return handle;
    }

    /** Takes the Wi-Fi settings for the device of an open session; -1 without one or for bad JSON. */
    public static synchronized int softApConfig(long handle, String config) {
        if (!softApSessions.contains(handle) || !isJson(config)) {
            return -1;
        }
        return sendToDevice(config) ? 0 : -1;
    }

    /** Sends the settings to the config port of the phone's Wi-Fi gateway; true when the device answered ok. */
    private static boolean sendToDevice(String config) {
        Context context = uSDKManager.getSingleInstance().getContext();
        WifiManager wifi = context == null ? null : (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = wifi == null ? null : wifi.getDhcpInfo();
        if (dhcp == null || dhcp.gateway == 0) {
            return false;
        }
        int g = dhcp.gateway;
        String gateway = (g & 0xff) + "." + ((g >> 8) & 0xff) + "." + ((g >> 16) & 0xff) + "." + ((g >> 24) & 0xff);
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(2000);
            byte[] out = config.getBytes(StandardCharsets.UTF_8);
            byte[] buf = new byte[512];
            for (int attempt = 0; attempt < 3; attempt++) {
                socket.send(new DatagramPacket(out, out.length, InetAddress.getByName(gateway), DEVICE_CONFIG_PORT));
                DatagramPacket in = new DatagramPacket(buf, buf.length);
                try {
                    socket.receive(in);
                } catch (SocketTimeoutException e) {
                    continue;
                }
                String answer = new String(in.getData(), in.getOffset(), in.getLength(), StandardCharsets.UTF_8);
                return "ok".equals(new JSONObject(answer).optString("result"));
            }
        } catch (IOException | JSONException e) {
            return false;
        }
        return false;
    }

    public static synchronized int softApUninit(long handle) {
        return softApSessions.remove(handle) ? 0 : -1;
    }

    /** Starts the SmartLink broadcast; -1 while one runs or without an SSID. */
    public static synchronized int startSmartConfig(String ssid, String password, String token, String uid,
                                                    String wifiScm, Object[] wifiScmTokens, int supportAirLink,
                                                    int fd, int flags) {
        if (smartLinking || ssid == null || ssid.isEmpty()) {
            return -1;
        }
        smartLinking = true;
        return 0;
    }

    public static synchronized int stopSmartConfig() {
        smartLinking = false;
        return 0;
    }

    public static int startRxAck(int airlinkType, String scm, String token, int timeout) {
        return 0;
    }

    public static int stopRxAck() {
        return 0;
    }

    /** The bind information of a device the core knows; it knows none. */
    public static String getDeviceBindInfo(String devId, String workMode) {
        return null;
    }

    public static synchronized int searchStart(int type) {
        searching = true;
        return 0;
    }

    public static synchronized int searchStop(int type) {
        searching = false;
        return 0;
    }

    public static int searchNetworkChange(String ipAddress) {
        return 0;
    }

    public static int smartLinkAck(boolean open) {
        return 0;
    }

    /** Takes a request of the SDK (its JSON text); -1 for text that is not a JSON object. */
    public static int request(String json) {
        return isJson(json) ? 0 : -1;
    }

    private static boolean isJson(String text) {
        if (text == null) {
            return false;
        }
        try {
            new JSONObject(text);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }
}
