/*
 * Runs the device jobs against a CloudServer started once for the class, each test with its own
 * account. The first test binds three devices, pages through them, puts one in a room, merges
 * config writes and unbinds one. The second test checks the error codes. The third checks QR
 * binding against the product catalogue.
 */
package cloudstub;

import static cloudstub.CloudClient.code;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Device jobs, in the request shapes of BindHttpApi, slznapp DeviceApi (/v5x/app/api/device/...) and DetailApi. */
public class DeviceHandlerTest {
    private static CloudServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = CloudServer.start();
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    /**
     * Binds with productId 12 and returns the new deviceId taken from data.
     */
    private static String bind(CloudClient c, String mac) throws Exception {
        return c.post("/v1/device/bind", "mac", mac, "productId", "12", "version", "1.1", "timeZone", "8")
                .getAsJsonObject("data").get("deviceId").getAsString();
    }

    @Test
    public void bindListRenameConfigureAndUnbind() throws Exception {
        CloudClient c = new CloudClient(server).register("devices@example.com", "p");
        String first = bind(c, "AA:BB:CC:00:00:01");
        // A QR-style bind by physical address, with product 1101.
        String qr = c.post("/v1/device/bindByPhysicalAddr", "physicalAddr", "112233445566", "productId", "1101")
                .getAsJsonObject("data").get("deviceId").getAsString();
        bind(c, "AA:BB:CC:00:00:03");

        // Three devices with pageRows 2: page 1 holds two and has a next page; page 2 holds the
        // remaining one and has no next page.
        JsonObject page1 = c.post("/v5x/app/api/device/getBind", "appType", "1", "pageIndex", "1", "pageRows", "2")
                .getAsJsonObject("data");
        assertEquals(2, page1.getAsJsonArray("list").size());
        assertTrue(page1.getAsJsonObject("pager").get("hasNextPage").getAsBoolean());
        JsonObject page2 = c.post("/v5x/app/api/device/getBind", "appType", "1", "pageIndex", "2", "pageRows", "2")
                .getAsJsonObject("data");
        assertEquals(1, page2.getAsJsonArray("list").size());
        assertFalse(page2.getAsJsonObject("pager").get("hasNextPage").getAsBoolean());

        // The new room's id comes back as data. The QR device is then renamed and moved into that
        // room, and filtering by roomId returns it with the room's name.
        long room = c.post("/v4/app/whouse/room/add", "roomName", "Hall").get("data").getAsLong();
        c.post("/v1/device/update", "deviceId", qr, "deviceName", "Lamp", "roomId", "" + room);
        JsonObject inRoom = c.post("/v5x/app/api/device/getBind", "appType", "1", "version", "1.2", "roomId", "" + room)
                .getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("Lamp", inRoom.get("deviceName").getAsString());
        assertEquals("Hall", inRoom.get("roomName").getAsString());

        // The second write carries only power, so the stored config is expected to merge: power
        // becomes 0 and mode stays sleep.
        c.post("/v5x/app/api/device/config/set", "deviceId", first, "json", "{\"power\":1,\"mode\":\"sleep\"}");
        c.post("/v5x/app/api/device/config/set", "deviceId", first, "json", "{\"power\":0}");
        JsonObject run = c.post("/v5x/app/api/device/data/get", "deviceId", first).getAsJsonObject("data");
        assertEquals(0, run.get("power").getAsInt());
        assertEquals("sleep", run.get("mode").getAsString());

        // After unbinding, two devices remain in the v1 list, and reading the unbound device's
        // data gives NOT_FOUND.
        assertEquals(0, code(c.post("/v5x/app/api/device/unbind", "deviceId", first)));
        assertEquals(2, c.get("/v1/device/getBind", "appType", "1", "version", "1.1").getAsJsonArray("data").size());
        assertEquals(CloudServer.NOT_FOUND, code(c.post("/v5x/app/api/device/data/get", "deviceId", first)));
    }

    @Test
    public void deviceErrors() throws Exception {
        CloudClient owner = new CloudClient(server).register("owner@example.com", "p");
        String id = bind(owner, "AA:BB:CC:00:00:09");
        // The same MAC written in lower case without colons is expected to resolve to the same
        // device id.
        assertEquals(id, bind(owner, "aabbcc000009"));
        CloudClient other = new CloudClient(server).register("other@example.com", "p");
        // A device bound to one account cannot be bound by another.
        assertEquals(CloudServer.DEVICE_BOUND_ELSEWHERE,
                code(other.post("/v1/device/bind", "mac", "AA:BB:CC:00:00:09", "productId", "12")));
        // Another account's device is reported as not found rather than forbidden.
        assertEquals(CloudServer.NOT_FOUND, code(other.post("/v5x/app/api/device/config/set", "deviceId", id, "json", "{}")));
        // A bind without productId is refused.
        assertEquals(CloudServer.PARAM_ERROR, code(owner.post("/v1/device/bind", "mac", "AA:BB:CC:00:00:0A")));
        // The config has to be a JSON object; an array is refused.
        assertEquals(CloudServer.PARAM_ERROR, code(owner.post("/v5x/app/api/device/config/set", "deviceId", id, "json", "[1]")));
        // A room id never created for this account gives NOT_FOUND.
        assertEquals(CloudServer.NOT_FOUND, code(owner.post("/v1/device/update", "deviceId", id, "roomId", "42")));
    }

    @Test
    public void aQrCodeOfAProductOutsideTheCatalogueIsRefused() throws Exception {
        CloudClient c = new CloudClient(server).register("qr@example.com", "p");
        // A product outside the catalogue gives NOT_FOUND. For product 1103, the test expects
        // deviceTypeId 13.
        assertEquals(CloudServer.NOT_FOUND, code(c.post("/v1/device/bindByPhysicalAddr", "physicalAddr", "AABBCC009999", "productId", "9999")));
        assertEquals(13, c.post("/v1/device/bindByPhysicalAddr", "physicalAddr", "AABBCC001103", "productId", "1103")
                .getAsJsonObject("data").get("deviceTypeId").getAsInt());
    }
}
