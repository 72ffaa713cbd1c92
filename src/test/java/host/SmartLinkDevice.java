package host;

import android.app.Application;

import cloudstub.CloudServer;
import cloudstub.DeviceHandler;

import com.calsalio.hf.v3.HanfengConfigurator;
import com.calsalio.udp.core.UdpDataManager;
import com.calsalio.udp.wifi.model.PacketModel;
import com.calsalio.udp.wifi.model.UdpDeviceDataBean;
import com.calsalio.udp.wifi.packet.PacketParseException;
import com.calsalio.udp.wifi.packet.PacketUtils;
import com.calsalio.udp.wifi.utils.ByteUtils;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

/**
 * Host part: a Hi-Flying v3 smart-link device in pairing mode near the phone
 * ({@code -Dstart.device=smartlink:<MAC>[/<device type>/<subtype>]}, type 11/1 when left out). It sees only the
 * lengths of the datagrams the phone sends (port 49999 on slzn.lan.broadcast, 127.0.0.1): a marker of length base-1,
 * then base + each byte of the frame tag 0x33, SSID, password and checksum (HanfengConfigurator). Once it has the
 * router's Wi-Fi it joins it and announces itself to the app's LAN port (28899), a 0x5A frame of command 0x0400
 * with its type, subtype and MAC, from its own port (18899), until the app sends it the connect packet of the
 * cloud bind (its user key and the device server).
 */
public final class SmartLinkDevice {
    public static final short CMD_ANNOUNCE = 0x0400;

    private SmartLinkDevice() {
    }

    public static void setUp(Application app) throws Exception {
        String spec = System.getProperty("start.device", "");
        if (!spec.startsWith("smartlink:")) return;
        String[] parts = spec.substring("smartlink:".length()).split("/");
        int type = parts.length > 1 ? Integer.parseInt(parts[1]) : 11;
        int subtype = parts.length > 2 ? Integer.parseInt(parts[2]) : 1;
        peer(parts[0], type, subtype);
        if (type == 11) plug(parts[0].replace(":", "").toUpperCase());
        System.out.println("== smart-link device near the phone: " + parts[0] + ", type " + type + "/" + subtype);
    }

    /** Starts the device: it listens for the smart-link datagrams, then joins and answers on the LAN. */
    public static Thread peer(String mac, int type, int subtype) throws Exception {
        InetAddress lan = InetAddress.getByName(System.getProperty("slzn.lan.broadcast", "127.0.0.1"));
        DatagramSocket air = new DatagramSocket(new InetSocketAddress(lan, HanfengConfigurator.PORT));
        Thread t = new Thread(() -> {
            try {
                String[] wifi = listen(air);
                air.close();
                System.out.println("== smart-link device got the router Wi-Fi " + wifi[0] + ", joins it");
                announce(lan, mac, type, subtype);
            } catch (Exception e) {
                System.out.println("== smart-link device: " + e);
            }
        }, "smart-link device");
        t.setDaemon(true);
        t.start();
        return t;
    }

    /**
     * A plug (type 11) online at the app's cloud (cloudstub) reports its run data every second, as the device does:
     * its relay (power, as the app last set it, on at first) and the power drawn through it (power_w, in 0.1 W).
     * The plug of a code label (host.DeviceCode) is the same device. The cloud pushes each report to the app on its
     * MQTT channel (a broker here, its port the one the stand-in's mqtt/getConfig gives): topic
     * {@code <device id>/TYPE_DEVICE_CONTROL}, a run-data message (msgType 101).
     */
    static void plug(String mac) throws Exception {
        DeviceHandler cloud = DeviceHandler.of(CloudServer.shared());
        int port;
        try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
            port = free.getLocalPort();
        }
        java.util.Properties p = new java.util.Properties();
        p.setProperty("host", "127.0.0.1");
        p.setProperty("port", String.valueOf(port));
        p.setProperty("websocket_port", "disabled");
        p.setProperty("allow_anonymous", "true");
        p.setProperty("persistence_enabled", "false");
        new io.moquette.broker.Server().startServer(p);
        System.setProperty("slzn.cloud.mqtt.port", String.valueOf(port));
        org.eclipse.paho.client.mqttv3.MqttClient mqtt = new org.eclipse.paho.client.mqttv3.MqttClient(
                "tcp://127.0.0.1:" + port, "cloud", new org.eclipse.paho.client.mqttv3.persist.MemoryPersistence());
        mqtt.connect();
        com.google.gson.Gson gson = new com.google.gson.Gson();
        cloud.push = (id, run) -> {
            try {
                mqtt.publish(id + "/TYPE_DEVICE_CONTROL", gson.toJson(Map.of("deviceId", id, "msgType", 101,
                        "content", gson.toJson(run))).getBytes(StandardCharsets.UTF_8), 0, false);
            } catch (Exception e) {
                System.out.println("== cloud push: " + e);
            }
        };
        boolean[] on = {true};
        cloud.peer(mac, (id, values) -> {
            if (values.get("power") instanceof Number) on[0] = ((Number) values.get("power")).intValue() == 1;
        });
        Thread online = new Thread(() -> {
            while (true) {
                cloud.runData(mac, Map.of("power", on[0] ? 1 : 0, "power_w", on[0] ? 523 : 0));
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "smart-link plug " + mac);
        online.setDaemon(true);
        online.start();
    }

    /** Reads length-coded rounds until one frame's checksum holds: {ssid, password}. */
    private static String[] listen(DatagramSocket air) throws Exception {
        int base = HanfengConfigurator.BASE;
        DatagramPacket p = new DatagramPacket(new byte[base + 512], base + 512);
        while (true) {
            air.receive(p);
            if (p.getLength() != base - 1) continue;
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            while (true) {
                air.receive(p);
                if (p.getLength() == base - 1 || p.getLength() < base) break;
                frame.write(p.getLength() - base);
                String[] wifi = decode(frame.toByteArray());
                if (wifi != null) return wifi;
            }
        }
    }

    /** The frame tag, ssid length, ssid, password length, password, sum; null until it is whole and right. */
    static String[] decode(byte[] f) {
        if (f.length < 4 || f[0] != HanfengConfigurator.TAG) return null;
        int s = f[1] & 0xff;
        if (f.length < 3 + s) return null;
        int pw = f[2 + s] & 0xff;
        int end = 3 + s + pw;
        if (f.length != end + 1) return null;
        int sum = 0;
        for (int i = 0; i < end; i++) sum += f[i] & 0xff;
        if ((byte) sum != f[end]) return null;
        return new String[]{new String(f, 2, s, StandardCharsets.UTF_8), new String(f, 3 + s, pw, StandardCharsets.UTF_8)};
    }

    /** On the router: announces itself each second until the app's connect packet comes. */
    private static void announce(InetAddress lan, String mac, int type, int subtype) throws Exception {
        try (DatagramSocket socket = new DatagramSocket(new InetSocketAddress(lan, UdpDataManager.DEVICE_PORT))) {
            socket.setSoTimeout(1000);
            PacketModel hello = new PacketModel();
            UdpDeviceDataBean info = new UdpDeviceDataBean();
            info.setPacketStart(PacketModel.HEAD_5A);
            info.setDeviceType(type);
            info.setDeviceSubType(subtype);
            info.setDeviceMac(ByteUtils.macToBytes(mac));
            info.setCommandType(CMD_ANNOUNCE);
            hello.setDeviceInfo(info);
            PacketUtils.pack(hello);
            byte[] out = hello.getData();
            DatagramPacket in = new DatagramPacket(new byte[2048], 2048);
            while (true) {
                socket.send(new DatagramPacket(out, out.length, lan, UdpDataManager.LOCAL_PORT));
                try {
                    socket.receive(in);
                } catch (SocketTimeoutException e) {
                    continue;
                }
                PacketModel m = new PacketModel();
                m.setData(Arrays.copyOfRange(in.getData(), in.getOffset(), in.getOffset() + in.getLength()));
                try {
                    PacketUtils.parse(m);
                } catch (PacketParseException e) {
                    continue;
                }
                byte[] body = m.getBody();
                if (body.length < 7) continue;
                int n = body.length;
                String server = (body[n - 6] & 0xff) + "." + (body[n - 5] & 0xff) + "." + (body[n - 4] & 0xff) + "."
                        + (body[n - 3] & 0xff) + ":" + (((body[n - 2] & 0xff) << 8) | (body[n - 1] & 0xff));
                System.out.println("== smart-link device got its user key "
                        + new String(body, 0, n - 6, StandardCharsets.UTF_8) + " and the device server " + server);
                return;
            }
        }
    }
}
