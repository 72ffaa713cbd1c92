/*
 * Feeds a small XML protocol, wrapped in the server's JSON list answer, to the ProtocolManager
 * singleton. The tests check that commands are encoded to bytes, that device frames are decoded to
 * JSON, that the protocol is saved for each product, and how Wi-Fi data packets are built. Each
 * test registers the protocol under its own product id, from 4242 to 4245, so state left in the
 * shared singleton by one test is not found by another test's product.
 */
package com.calsalio.xml.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.xml.protocol.coder.decode.FirstLayerProtocolDecoder;
import com.calsalio.xml.protocol.coder.exception.EncodeException;
import com.calsalio.xml.protocol.model.DeviceProBean;
import com.calsalio.xml.protocol.model.PacketDataBean;
import com.calsalio.xml.protocol.model.ProtocolBean;
import com.calsalio.xml.protocol.model.ProtocolDataModel;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ProtocolManagerTest {

    /**
     * The config command 0x40 takes 8 bytes: mode 1, signed temp 2, a 4-byte name string and an
     * updateFlag byte. Run data 0x42 takes 3 bytes: power 1 and humidity 2. The last definition
     * lays out a frame's first layer.
     */
    private static final String XML = "<protocol>"
            + "<definition id=\"cfg\" command=\"0x0040\" type=\"config\">"
            + "<field name=\"mode\" length=\"1\"/>"
            + "<field name=\"temp\" length=\"2\" signed=\"true\"/>"
            + "<field name=\"name\" length=\"4\" type=\"string\"/>"
            + "<field name=\"updateFlag\" length=\"1\"/>"
            + "</definition>"
            + "<definition command=\"0x0042\" type=\"run\">"
            + "<field name=\"power\" length=\"1\"/>"
            + "<field name=\"humidity\" length=\"2\"/>"
            + "</definition>"
            + "<definition id=\"1-2-F2-D\">"
            + "<field name=\"head\" length=\"1\" type=\"hex\"/>"
            + "<field name=\"kindCode\" length=\"1\"/>"
            + "<field name=\"data\" length=\"2\" type=\"hex\"/>"
            + "</definition>"
            + "</protocol>";

    /** the server's protocol list answer for one product */
    private static String protocolList(int productId, String date) {
        // Device type 6, subtype 3 and product version 2 match what packet sets, which the Wi-Fi
        // tests need to find the protocol without a registered device.
        JsonObject bean = new JsonObject();
        bean.addProperty("productId", productId);
        bean.addProperty("deviceTypeId", 6);
        bean.addProperty("deviceSubtypeId", 3);
        bean.addProperty("productVersion", 2);
        bean.addProperty("protocolDate", date);
        bean.addProperty("content", XML);
        // JsonObject's toString gives its JSON text, so the entry is placed into the list as
        // written.
        return "{\"code\":0,\"data\":{\"protocolDate\":\"" + date + "\",\"list\":[" + bean + "]}}";
    }

    private static PacketDataBean packet(String mac, int command) {
        // Type 6, subtype 3 and data version 2 match protocolList, so only the MAC and command
        // differ between packets.
        PacketDataBean packet = new PacketDataBean();
        packet.setCommand((short) command);
        packet.setDeviceMac(mac);
        packet.setDeviceType((short) 6);
        packet.setDeviceSubType((byte) 3);
        packet.setDataVersion(2);
        return packet;
    }

    @Test
    public void bleCommandsAreEncodedAndDeviceFramesDecodedByTheProductProtocol() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ProtocolManager manager = ProtocolManager.getInstance();
        manager.saveProtocolData(context, protocolList(4242, "20240105"));
        assertTrue(manager.isInit());
        DeviceProBean device = new DeviceProBean();
        device.setMacAddress("aa:bb:cc:00:00:01");
        device.setProductId(4242);
        // The packets below use the uppercase form of this address and still reach product 4242.
        manager.addDevice(device);

        // the control page sends {"mode":2,"temp":-5}: mode, temp big-endian signed, empty name,
        // updateFlag bits 0 (mode) and 1 (temp)
        PacketDataBean out = packet("AA:BB:CC:00:00:01", 0x40);
        out.setJson("{\"mode\":2,\"temp\":-5}");
        // Traced: mode 2 gives 02; -5 as a 16-bit two's complement value gives FF FB; the missing
        // name gives four zero bytes; the flag is 1 (mode) plus 2 (temp), which is 3.
        assertArrayEquals(new byte[]{2, (byte) 0xFF, (byte) 0xFB, 0, 0, 0, 0, 3}, manager.encode(out));

        // the device reports its run data
        PacketDataBean run = packet("AA:BB:CC:00:00:01", 0x42);
        // power 1; humidity is read big-endian, 0x012C = 300.
        run.setBody(new byte[]{1, 0x01, 0x2C});
        JsonObject runJson = JsonParser.parseString(manager.decode(run)).getAsJsonObject();
        assertEquals(1, runJson.get("power").getAsInt());
        assertEquals(300, runJson.get("humidity").getAsInt());

        // its configuration comes back; a later command that sets only the mode keeps the rest
        PacketDataBean config = packet("AA:BB:CC:00:00:01", 0x40);
        // mode 3, temp 0x0016 = 22, name "bed" padded with zeros, flag 0.
        config.setBody(new byte[]{3, 0, 22, 'b', 'e', 'd', 0, 0});
        assertEquals("bed", JsonParser.parseString(manager.decode(config)).getAsJsonObject().get("name").getAsString());
        out.setJson("{\"mode\":1}");
        // Mode 1 replaces 3, while temp 22 and name "bed" come from the decoded config; the flag
        // is 1 because only mode was sent.
        assertArrayEquals(new byte[]{1, 0, 22, 'b', 'e', 'd', 0, 1}, manager.encode(out));

        // the protocol is kept for the next start, and its date is what the server is asked with
        DeviceBean bean = new DeviceBean();
        bean.setProductId(4242);
        assertEquals("20240105", manager.getProtocolVersion(context, bean));
        assertEquals(2, manager.getProtocolData(context, 4242).getList().get(0).getProductVersion());
        // The protocol is stored as filesDir/xmlprotocol/<productId>.json.
        assertTrue(new File(context.getFilesDir(), "xmlprotocol/4242.json").isFile());
        assertTrue(manager.getConfigJson(4242).contains("\"temp\""));
        assertTrue(manager.getRunJson(4242).contains("\"humidity\""));

        // a frame's first layer: F2 header, kind 1 / code 2
        String frame = new FirstLayerProtocolDecoder().decode(new byte[]{(byte) 0xF2, 0x42, 0x12, 0x34});
        JsonObject frameJson = JsonParser.parseString(frame).getAsJsonObject();
        assertEquals("F2", frameJson.get("head").getAsString());
        assertEquals("1234", frameJson.get("data").getAsString());
    }

    @Test
    public void wifiDataPacketsCarryTheUpdateFlagOnlyWhenAsked() {
        ProtocolManager manager = ProtocolManager.getInstance();
        // A null context is passed here; the test goes on with the parsed protocol.
        manager.parseProtocol(null, protocolList(4243, "20240106"));
        // Wi-Fi pages give no command and no registered device: found by type and subtype
        PacketDataBean packet = packet("11:22:33:44:55:66", 0);
        packet.setJson("{\"temp\":25,\"name\":\"bed\",\"unknown\":1}");
        manager.setUpdateFlag(true);
        JsonObject withFlag = JsonParser.parseString(manager.createDataPacket(packet)).getAsJsonObject();
        assertEquals(25, withFlag.get("temp").getAsInt());
        // Bit 1 for temp is 2 and bit 2 for name is 4, which gives 6; mode, if sent, would add bit
        // 0.
        assertEquals(6, withFlag.get("updateFlag").getAsInt());   // bits 1 (temp) and 2 (name)
        // Keys that match no field are dropped.
        assertTrue(!withFlag.has("unknown"));
        // the flag is used once
        assertTrue(!JsonParser.parseString(manager.createDataPacket(packet)).getAsJsonObject().has("updateFlag"));
        // a value that does not fit its field, or a device of another kind, gives no packet
        packet.setJson("{\"temp\":40000}");
        // 40000 is larger than 32767, the highest signed 16-bit value.
        assertNull(manager.createDataPacket(packet));
        packet.setDeviceType((short) 99);
        packet.setJson("{\"temp\":25}");
        // Type 99 matches no loaded protocol.
        assertNull(manager.createDataPacket(packet));
    }

    @Test
    public void anUpdateFlagAskedForIsKeptUntilAPacketIsMade() {
        ProtocolManager manager = ProtocolManager.getInstance();
        manager.parseProtocol(null, protocolList(4245, "20240108"));
        PacketDataBean packet = packet("11:22:33:44:55:77", 0);
        manager.setUpdateFlag(true);
        // a value that does not fit gives no packet, and the flag waits for the next one
        packet.setJson("{\"temp\":40000}");
        assertNull(manager.createDataPacket(packet));
        packet.setJson("{\"temp\":25}");
        // Only temp was sent, so the flag is bit 1, which is 2; the failed attempt did not use up
        // the request.
        assertEquals(2, JsonParser.parseString(manager.createDataPacket(packet)).getAsJsonObject().get("updateFlag").getAsInt());
    }

    @Test
    public void encodingFailsWithEncodeExceptionAndUnreadableListsAreRefused() {
        ProtocolManager manager = ProtocolManager.getInstance();
        manager.parseProtocol(null, protocolList(4244, "20240107"));
        PacketDataBean packet = packet("AA:BB:CC:00:00:09", 0x40);
        // The text is 16 characters, longer than the 4-byte field; the exception message starts
        // with the field's name.
        packet.setJson("{\"name\":\"longer than four\"}");
        try {
            manager.encode(packet);
            fail();
        } catch (EncodeException expected) {
            assertTrue(expected.getMessage().startsWith("name"));
        }
        packet.setCommand((short) 0x77);   // no such command in the protocol
        packet.setJson("{\"mode\":1}");
        try {
            manager.encode(packet);
            fail();
        } catch (EncodeException expected) {
            // 0x77 is 119, and the message gives the command in decimal.
            assertTrue(expected.getMessage().contains("119"));
        }
        // Text that is not JSON gives null, while a JSON answer with an empty list gives a model
        // whose list is empty.
        assertNull(manager.parseProtocol(null, "<html>not json</html>"));
        ProtocolDataModel empty = manager.parseProtocol(null, "{\"code\":0,\"data\":{\"list\":[]}}");
        assertEquals(0, empty.getList().size());
    }
}
