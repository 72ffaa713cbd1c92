/*
 * Exercises the SDK's Yaokan singleton against local sockets: initialisation, the soft-AP register
 * code, a soft-AP client session, importing and exporting remotes, parsing a matched air
 * conditioner, and sending a command to a hub found on the LAN. setUp initialises the singleton
 * with the Robolectric application and registers a listener that records each message with its
 * type. Register codes and LAN commands are a two-character prefix followed by text that
 * YKTools.decode(5, ...) turns back into JSON, which the tests parse to check fields. Server host
 * and port are static fields that the tests set before building codes.
 */
package com.dorlavex.yaokansdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.dorlavex.yaokansdk.callback.MessageListener;
import com.dorlavex.yaokansdk.model.LanDevice;
import com.dorlavex.yaokansdk.model.RcCmd;
import com.dorlavex.yaokansdk.model.RemoteCtrl;
import com.dorlavex.yaokansdk.model.SoftApConfig;
import com.dorlavex.yaokansdk.model.SoftApRegister;
import com.dorlavex.yaokansdk.model.YkMessage;
import com.dorlavex.yaokansdk.model.e.MsgType;
import com.dorlavex.yk.YKTools;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class YaokanTest {
    /**
     * Copy-on-write lists are used because the listener may be called from SDK threads while the
     * test thread polls and reads them.
     */
    private final List<MsgType> types = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final List<YkMessage> messages = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final MessageListener listener = new MessageListener() {
        @Override
        public void onMessage(MsgType type, YkMessage msg) {
            messages.add(msg); // first: a wait for the type (on another thread) then reads the message at its index
            types.add(type);
        }
    };

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        Yaokan.initialize(app);
        Yaokan.getInstance().addListener2(listener);
    }

    @Test
    public void initSdkKeepsTheKeysAndRefusesQueriesUntilTheCloudAnswers() {
        Application app = RuntimeEnvironment.getApplication();
        // initSdk returns the singleton itself and stores the app id in a static field.
        Yaokan yaokan = Yaokan.getInstance().initSdk(app, "app-1", "secret-1");
        assertSame(Yaokan.getInstance(), yaokan);
        assertEquals("app-1", Yaokan.appId);
        assertEquals(app, yaokan.getApplication());

        // Right after initSdk no cloud reply has arrived, so the query is refused with a NotInit
        // message.
        yaokan.queryAreas(0);
        assertTrue(types.contains(MsgType.NotInit));
    }

    @Test
    public void softApRegisterCodeCarriesServerRouterAndDid() throws Exception {
        Yaokan.serverHost = "127.0.0.1";
        Yaokan.serverPort = 18883;
        // The code starts with "42". The rest decodes to SoftApRegister JSON holding the host, the
        // port as a string, the network name, the password and the device id.
        String code = Yaokan.getInstance().buildRegisterCode("DID0123456789ABC", "home-wifi", "pw123456");
        assertTrue(code.startsWith("42"));
        SoftApRegister sent = new Gson().fromJson(new YKTools().decode(5, code.substring(2)), SoftApRegister.class);
        assertEquals("127.0.0.1", sent.getHost());
        assertEquals("18883", sent.getPort());
        assertEquals("home-wifi", sent.getSsid());
        assertEquals("pw123456", sent.getPsw());
        assertEquals("DID0123456789ABC", sent.getDid());

        // With an empty server host no code is built, and the result is the empty string.
        Yaokan.serverHost = "";
        assertEquals("", Yaokan.getInstance().buildRegisterCode("DID0123456789ABC", "home-wifi", "pw"));
    }

    @Test
    public void softApClientRegistersAtTheHotspotAndHearsTheHubsMac() throws Exception {
        Yaokan.serverHost = "127.0.0.1";
        Yaokan.serverPort = 18883;
        SoftApConfig config = new SoftApConfig();
        config.setSsid("home-wifi");
        config.setPsw("pw123456");
        config.setDid("DID0123456789ABC");
        // The hotspot end listens on port 8266 at the address given by the slzn.ap.host system
        // property. It accepts one connection and waits at most 120 seconds.
        try (ServerSocket hotspot = new ServerSocket(8266, 1, InetAddress.getByName(System.getProperty("slzn.ap.host")))) {
            hotspot.setSoTimeout(120000);
            SoftApClient client = new SoftApClient(config);
            client.connect2();
            try (Socket phone = hotspot.accept()) {
                // The client sends the register code as one line, in the same "42"-prefixed form
                // that buildRegisterCode gives.
                String line = new BufferedReader(new InputStreamReader(phone.getInputStream(), StandardCharsets.UTF_8)).readLine();
                assertTrue(line.startsWith("42"));
                SoftApRegister sent = new Gson().fromJson(new YKTools().decode(5, line.substring(2)), SoftApRegister.class);
                assertEquals("127.0.0.1:18883 home-wifi", sent.getHost() + ":" + sent.getPort() + " " + sent.getSsid());

                // The hub answers with one JSON line holding its MAC and "pk"; the SDK must report
                // this through the listener as a WiFiStatus message.
                phone.getOutputStream().write("{\"mac\":\"021101A1B2C3\",\"pk\":\"YKK-DS16A\"}\n".getBytes(StandardCharsets.UTF_8));
                // Polls every 100 ms, at most 1200 times (about 120 seconds), because the message
                // arrives on another thread.
                for (int i = 0; i < 1200 && !types.contains(MsgType.WiFiStatus); i++) Thread.sleep(100);
                assertTrue(messages.get(types.indexOf(MsgType.WiFiStatus)).getMsg().contains("021101A1B2C3"));
            } finally {
                // Disconnects even when an assertion fails, so the client does not outlive the
                // test.
                client.disconnect();
            }
        }
    }

    @Test
    public void remoteIsSavedImportedAndExportedWithItsKeys() throws Exception {
        JSONObject power = new JSONObject().put("name", "Power").put("value", "AAAA").put("stand_key", "power").put("order_no", 1);
        JSONObject mute = new JSONObject().put("name", "Mute").put("value", "BBBB").put("stand_key", "mute").put("order_no", 2);
        // rc_command maps each key's code value to its entry: here "AAAA" to Power and "BBBB" to
        // Mute.
        JSONObject tv = new JSONObject().put("rid", "R-tv").put("name", "TV").put("be_rc_type", 2).put("bid", 97)
                .put("rc_command", new JSONObject().put("AAAA", power).put("BBBB", mute));
        List<RemoteCtrl> imported = Yaokan.getInstance().importRemoteJson(new JSONArray().put(tv).toString());

        assertEquals(1, imported.size());
        // The import gives the remote a uuid. That uuid, not the rid, is what the later get,
        // export and delete calls take.
        String uuid = imported.get(0).getUuid();
        RemoteCtrl stored = Yaokan.getInstance().getRemoteCtrl(uuid);
        assertNotNull(stored);
        assertEquals("R-tv", stored.getRid());
        assertEquals(2, stored.getRcCmd().size());
        // keys come back ordered by stand_key, descending
        assertEquals("power", stored.getRcCmd().get(0).getStand_key());

        JSONObject exported = new JSONArray(Yaokan.getInstance().exportRemoteJson(uuid)).getJSONObject(0);
        assertEquals("R-tv", exported.getString("rid"));
        // The export rebuilds rc_command keyed by each key's value, so Mute is found again under
        // "BBBB".
        assertEquals("Mute", exported.getJSONObject("rc_command").getJSONObject("BBBB").getString("name"));

        Yaokan.getInstance().deleteRemoteByUuid(uuid);
        assertNull(Yaokan.getInstance().getRemoteCtrl(uuid));
    }

    @Test
    public void matchedAcRemoteKeepsItsCommandTable() throws Exception {
        JSONObject table = new JSONObject().put("m0_t26_s0", new JSONObject().put("src", "0123"));
        RemoteCtrl ac = new RemoteCtrl();
        ac.setBe_rc_type(RemoteCtrl.TYPE_AC);
        // For an air conditioner, parseJs fills the object it is given and keeps data.rc_command
        // as one JSON string instead of splitting it into keys, leaving getRcCmd null.
        RemoteCtrl parsed = RemoteCtrl.parseJs(ac, new JSONObject().put("data", new JSONObject().put("rc_command", table)));

        assertSame(ac, parsed);
        assertEquals(table.toString(), parsed.getAirCmdString());
        assertNull(parsed.getRcCmd());
    }

    @Test
    public void commandGoesToTheHubOverTheLanWhenItIsSeenThere() throws Exception {
        // Port 0 lets the system pick a free port, which is then stored in the device record.
        try (DatagramSocket hub = new DatagramSocket(0)) {
            hub.setSoTimeout(120000);
            LanDevice device = new LanDevice();
            device.setMac("AA:BB:CC:DD:EE:01");
            device.setDid("DID0123456789ABC");
            // The address comes from slzn.lan.broadcast when that property is set, and is loopback
            // otherwise.
            device.setIp(System.getProperty("slzn.lan.broadcast", "127.0.0.1"));
            device.setPort(String.valueOf(hub.getLocalPort()));
            // Registering the device under this MAC and did is what sends the command over UDP to
            // this socket.
            LanManager.getInstance(RuntimeEnvironment.getApplication()).addDevice(device);

            new DeviceCommands("DID0123456789ABC").sendSendCode("AA:BB:CC:DD:EE:01", 42);

            byte[] buf = new byte[512];
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            hub.receive(packet);
            String payload = new String(buf, 0, packet.getLength(), StandardCharsets.UTF_8);
            // A LAN send-code command starts with "52". The rest decodes to JSON in which codeId
            // is the number 42 written as a string.
            assertTrue(payload.startsWith("52"));
            JSONObject body = new JSONObject(new YKTools().decode(5, payload.substring(2)));
            assertEquals("AA:BB:CC:DD:EE:01", body.getString("mac"));
            assertEquals("42", body.getString("codeId"));
        } finally {
            // The LanManager singleton would otherwise keep this device for later tests.
            LanManager.getInstance().reset();
        }
    }

    @Test
    public void irKeyCommandIsPrefixedByRemoteSex() {
        // The two-character prefix depends on the third argument: "23" gives "08" here, and "7"
        // gives "07" below.
        String code = DeviceCommands.buildCommand(2, "ABCD", "23");
        assertTrue(code.startsWith("08"));
        String plain = new YKTools().decode(5, code.substring(2));
        // The decoded body is fixedPayloadPrimary, followed by "19FFFE010200" and then the key
        // code "ABCD".
        assertTrue(plain.startsWith(DeviceCommands.fixedPayloadPrimary + "19FFFE010200ABCD"));
        assertTrue(DeviceCommands.buildCommand(2, "ABCD", "7").startsWith("07"));
    }
}
