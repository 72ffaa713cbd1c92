package host;

import android.app.Application;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import com.dorlavex.yk.YKTools;
import com.meltezo.yaokansdk.protocol.YkAirCmd;

import cloudstub.CloudServer;
import cloudstub.DeviceHandler;
import io.moquette.broker.Server;
import ykcloud.YkCloud;

/**
 * Host part: a Yaokan IR hub (product 11779) on the phone's LAN, {@code -Dstart.device=yaokan:<MAC>}, or in its hotspot
 * for the soft-AP bind, {@code -Dstart.device=ap:YKK-DS16A} (its MAC the hotspot's, host.ApDevice), and the Yaokan
 * cloud it belongs to: the IR cloud stand-in (stubs/ykcloud, whose address goes to slzn.ykcloud) and the cloud's MQTT
 * broker (TLS on 127.0.0.1, as the SDK connects to ssl://host:port of its init answer; its certificate made here and
 * trusted as the JVM's trust store). The hub takes a DID from the IR cloud, tells it its MAC, comes online on the
 * broker (online/DID), answers the phone's status query (phone/cmd: query_status) and prints each key it is sent
 * (command/DID: a remote's rid and key) with that remote's IR code, looked up in the IR cloud's code table. At the
 * app's cloud (cloudstub) it is the hub device of its MAC: it keeps the remote list the app saves there (and tells
 * the IR cloud, which answers it to the app), reports the run data of a remote (power, mode, temperature, speed,
 * swing) and turns a remote's state the app sets into that remote's key, sent on as the SDK sends keys (command/DID).
 */
public class YaokanHub {
    private static final String PASS = "yaokan-hub";

    public static void setUp(Application app) throws Exception {
        String spec = System.getProperty("start.device", "");
        boolean softAp = spec.startsWith("ap:YKK-");
        if (!spec.startsWith("yaokan:") && !softAp) return;
        String mac = (softAp ? ApDevice.BSSID : spec.substring("yaokan:".length())).replace(":", "").toUpperCase();
        int brokerPort = startBroker();
        String cloud = new YkCloud("127.0.0.1", brokerPort).start(0);
        System.setProperty("slzn.ykcloud", cloud);
        // the SDK's link to its cloud (CloudManager's MQTT), a started service
        System.setProperty("start.services", "com.dorlavex.yaokansdk.manager.WanService");
        System.out.println("== Yaokan IR cloud at " + cloud + ", its broker at ssl://127.0.0.1:" + brokerPort);
        if (softAp) {
            hotspot(cloud, mac, spec.substring(3));
            return;
        }
        String did = new JSONObject(get(cloud + "api/v1/did")).getJSONObject("data").getString("did");
        get(cloud + "api/v1/hub?mac=" + mac + "&did=" + did);
        YaokanHub hub = new YaokanHub(cloud, mac, did);
        hub.online("127.0.0.1", brokerPort);
        DeviceHandler.of(CloudServer.shared()).peer(mac, hub::set);
    }

    /**
     * The hub in its hotspot YKK-... (host.ApDevice lets the phone join it): its TCP port 8266 on slzn.ap.host takes the
     * register line ("42" + the YKTools-encoded {host, port, ssid, psw, did}: its cloud broker, the router Wi-Fi and the
     * DID the phone fetched), answers a line {"mac", "pk", "d_type"} and, for the phone's router, joins it and comes
     * online with that DID on that broker.
     */
    private static void hotspot(String cloud, String mac, String ssid) throws Exception {
        ServerSocket server = new ServerSocket(8266, 5, InetAddress.getByName(System.getProperty("slzn.ap.host", "127.0.0.1")));
        Thread peer = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket phone = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(phone.getInputStream(), StandardCharsets.UTF_8));
                    for (String line; (line = in.readLine()) != null; ) {
                        if (!line.startsWith("42")) continue;
                        JSONObject reg = new JSONObject(new YKTools().decode(5, line.substring(2)));
                        System.out.println("== Yaokan hub " + mac + " got the router Wi-Fi " + reg.optString("ssid"));
                        phone.getOutputStream().write((new JSONObject().put("code", "0").put("mac", mac).put("pk", ssid)
                                .put("d_type", ssid.substring(4)) + "\n").getBytes(StandardCharsets.UTF_8));
                        if (!Phone.SSID.equals(reg.optString("ssid"))) continue;
                        String did = reg.getString("did");
                        get(cloud + "api/v1/hub?mac=" + mac + "&did=" + did);
                        YaokanHub hub = new YaokanHub(cloud, mac, did);
                        hub.online(reg.getString("host"), reg.getInt("port"));
                        DeviceHandler.of(CloudServer.shared()).peer(mac, hub::set);
                        server.close();
                    }
                } catch (Exception e) {
                    if (!server.isClosed()) System.out.println("== Yaokan hub " + mac + ": " + e);
                }
            }
        }, "Yaokan hub hotspot");
        peer.setDaemon(true);
        peer.start();
        System.out.println("== Yaokan hub " + mac + " in its hotspot " + ssid);
    }

    private final String cloud;
    private final String mac;
    private final String did;
    private MqttClient mqtt;
    /** The remotes' device types (be_rc_type) by rid, from the remote list the app saved at its cloud. */
    private final Map<String, Integer> types = new HashMap<>();
    /** The remotes' power state (Base_Null_OnOff) by rid. */
    private final Map<String, Integer> powers = new HashMap<>();

    private YaokanHub(String cloud, String mac, String did) {
        this.cloud = cloud;
        this.mac = mac;
        this.did = did;
    }

    private void online(String brokerHost, int brokerPort) throws Exception {
        mqtt = new MqttClient("ssl://" + brokerHost + ":" + brokerPort, "hub" + did, new MemoryPersistence());
        mqtt.connect(new MqttConnectOptions());
        mqtt.subscribe("phone/cmd", (topic, m) -> status(new String(m.getPayload(), StandardCharsets.UTF_8)));
        mqtt.subscribe("command/" + did, (topic, m) -> command(new String(m.getPayload(), StandardCharsets.UTF_8)));
        mqtt.subscribe("down/" + did, (topic, m) -> down(new String(m.getPayload(), StandardCharsets.UTF_8)));
        MqttMessage up = new MqttMessage(new JSONObject().put("did", did).put("status", 1).toString().getBytes(StandardCharsets.UTF_8));
        up.setRetained(true);
        mqtt.publish("online/" + did, up);
        System.out.println("== Yaokan hub " + mac + " (DID " + did + ") online on the LAN and the Yaokan cloud");
    }

    /** The phone asks which of its hubs are online ({"dids":[...]}); the answer names this one online. */
    private void status(String msg) throws Exception {
        if (msg.contains("query_status") || !msg.contains("dids")) return;
        JSONArray dids = new JSONObject(msg).getJSONArray("dids");
        JSONArray result = new JSONArray();
        for (int i = 0; i < dids.length(); i++) {
            result.put(new JSONObject().put("did", dids.getString(i)).put("online", did.equals(dids.getString(i))));
        }
        mqtt.publish("phone/cmd", new MqttMessage(new JSONObject().put("type", "query_status").put("result", result)
                .toString().getBytes(StandardCharsets.UTF_8)));
    }

    /** A key of a remote ({"mac": rid, "action": key, "actionType": tid}): its IR code from the remote's table. */
    private void command(String msg) throws Exception {
        JSONObject order = new JSONObject(msg);
        String rid = order.getString("mac");
        String key = order.getString("action");
        JSONObject remote = new JSONObject(get(cloud + "api/v1/remoteCmds?rid=" + rid + "&tid=" + order.optInt("actionType")));
        JSONObject code = remote.has("data") ? remote.getJSONObject("data").getJSONObject("rc_command").optJSONObject(key) : null;
        if (code == null) {
            System.out.println("== Yaokan hub " + mac + " got key " + key + " of " + rid + ": no such code");
        } else {
            System.out.println("== Yaokan hub " + mac + " sends IR code " + code.optString("src", code.optString("value"))
                    + " (" + rid + " " + remote.getJSONObject("data").getString("rmodel") + ", key " + key + ")");
        }
    }

    /** A frame down to the hub: "51" + {"rid", "device_type"} loads that remote's codes into the hub (downloadrid 01: started,
     * 03: done, 04: failed, reported up/DID); a loaded remote's run data (power off; an air conditioner's first mode, at 26
     * degrees within its temperatures, at its first speed) is reported to the app's cloud first. */
    private void down(String msg) throws Exception {
        if (!msg.startsWith("51")) return;
        JSONObject frame = new JSONObject(msg.substring(2));
        String rid = frame.getString("rid");
        report(new JSONObject().put("type", "downloadrid").put("code", "01").put("rid", rid));
        JSONObject remote = new JSONObject(get(cloud + "api/v1/remoteCmds?rid=" + rid + "&tid=" + frame.optString("device_type")));
        boolean loaded = remote.optInt("errorCode", -1) == 0;
        System.out.println("== Yaokan hub " + mac + (loaded ? " loaded the codes of " + rid + " ("
                + remote.getJSONObject("data").getJSONObject("rc_command").length() + " keys)" : " found no codes of " + rid));
        JSONObject table = loaded ? remote.getJSONObject("data").getJSONObject("rc_command") : new JSONObject();
        Map<String, Object> run = new HashMap<>(Map.of("Base_Null_IDSet_Null", rid, "Base_Null_OnOff", 0));
        if (table.has("mode")) {
            String mode = table.getJSONArray("mode").getString(0);
            JSONObject attr = table.getJSONObject("attributes").getJSONObject(mode);
            run.put("Base_Null_Mode_Null", YkAirCmd.getModeMap().get(mode));
            JSONArray temps = attr.getJSONArray("temperature");
            run.put("Base_Null_Value_Temp", temps.length() == 0 ? 0 : Math.max(temps.getInt(0), Math.min(26, temps.getInt(temps.length() - 1))));
            run.put("Base_Null_Level_Speed", attr.getJSONArray("speed").getInt(0));
        }
        if (loaded) DeviceHandler.of(CloudServer.shared()).runData(mac, run);
        report(new JSONObject().put("type", "downloadrid").put("code", loaded ? "03" : "04").put("rid", rid));
    }

    /**
     * What the app sets for this hub at its cloud (ControlData keys): a remote list saved ("Base_Null_StringSet_Null": told to
     * the IR cloud, each remote's device at the app's cloud, <MAC>@<rid>, given the remote's name, its last remote's run data
     * reported, power off), or a remote's state ("Base_Null_IDSet_Null": rid), sent on as
     * its key (power off: off, power on from off: on, else m<mode>_t<temp>_s<speed>) and reported as its run data.
     */
    private void set(String deviceId, Map<String, Object> v) {
        try {
            Map<String, Object> run = new HashMap<>();
            if (v.get("Base_Null_StringSet_Null") != null) {
                JSONArray remotes = new JSONArray(String.valueOf(v.get("Base_Null_StringSet_Null")));
                for (int i = 0; i < remotes.length(); i++) {
                    types.put(remotes.getJSONObject(i).getString("rid"), remotes.getJSONObject(i).optInt("be_rc_type"));
                    DeviceHandler.of(CloudServer.shared()).name(mac + "@" + remotes.getJSONObject(i).getString("rid"), remotes.getJSONObject(i).optString("name"));
                }
                get(cloud + "api/v1/hub?mac=" + mac + "&did=" + did + "&remotes=" + URLEncoder.encode(String.valueOf(v.get("Base_Null_StringSet_Null")), "UTF-8"));
                if (remotes.length() == 0) return;
                run.put("Base_Null_IDSet_Null", remotes.getJSONObject(remotes.length() - 1).getString("rid"));
                run.put("Base_Null_OnOff", 0);
            } else if (v.get("Base_Null_IDSet_Null") != null) {
                String rid = String.valueOf(v.get("Base_Null_IDSet_Null"));
                int power = num(v, "Base_Null_OnOff_Null");
                int mode = num(v, "Base_Null_ModeSet_Null");
                int temp = num(v, "Base_Null_ValueSet_Temp");
                int speed = num(v, "Base_Null_LevelSet_Speed");
                Integer was = powers.put(rid, power);
                String key = power == 0 ? "off" : was == null || was != 1 ? "on" : "m" + mode + "_t" + temp + "_s" + speed;
                mqtt.publish("command/" + did, new MqttMessage(new JSONObject().put("mac", rid).put("action", key)
                        .put("actionType", types.getOrDefault(rid, 0)).toString().getBytes(StandardCharsets.UTF_8)));
                run.put("Base_Null_IDSet_Null", rid);
                run.put("Base_Null_OnOff", power);
                run.put("Base_Null_Mode_Null", mode);
                run.put("Base_Null_Value_Temp", temp);
                run.put("Base_Null_Level_Speed", speed);
                run.put("Base_Null_Value_WindUd", num(v, "Base_Null_ValueSet_WindUd"));
                run.put("Base_Null_Value_WindLR", num(v, "Base_Null_ValueSet_WindLR"));
            } else {
                return;
            }
            DeviceHandler.of(CloudServer.shared()).runData(mac, run);
        } catch (Exception e) {
            System.out.println("== Yaokan hub " + mac + ": " + e);
        }
    }

    private static int num(Map<String, Object> v, String key) {
        return v.get(key) instanceof Number ? ((Number) v.get(key)).intValue() : 0;
    }

    private void report(JSONObject o) throws Exception {
        mqtt.publish("up/" + did, new MqttMessage(o.toString().getBytes(StandardCharsets.UTF_8)));
    }

    private static int startBroker() throws Exception {
        File jks = new File("target/yaokan-broker.jks");
        if (!jks.exists()) {
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "broker",
                    "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-keystore", jks.getPath(), "-storepass", PASS,
                    "-keypass", PASS, "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1").inheritIO().start();
            if (p.waitFor() != 0) throw new IllegalStateException("keytool failed");
        }
        System.setProperty("javax.net.ssl.trustStore", jks.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASS);
        int plain = freePort();
        int ssl = freePort();
        Properties p = new Properties();
        p.setProperty("host", "127.0.0.1");
        p.setProperty("port", String.valueOf(plain));
        p.setProperty("ssl_port", String.valueOf(ssl));
        p.setProperty("jks_path", jks.getAbsolutePath());
        p.setProperty("key_store_password", PASS);
        p.setProperty("key_manager_password", PASS);
        p.setProperty("websocket_port", "disabled");
        p.setProperty("allow_anonymous", "true");
        p.setProperty("persistence_enabled", "false");
        new Server().startServer(p);
        return ssl;
    }

    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    private static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
