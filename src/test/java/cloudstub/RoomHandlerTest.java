/*
 * Exercises the stub cloud server's room and home-address endpoints, which are spread across the
 * /v1, /v4 and /v5x paths. One server is shared by the class and each test registers its own
 * account, so rooms, devices and addresses from one test never appear in another. The main test
 * builds two rooms, renames and reorders them, and places a bound device in one of them. It then
 * checks the tagged room list, the nested house list and the device's roomId after the room is
 * deleted.
 */
package cloudstub;

import static cloudstub.CloudClient.code;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Room and home-address jobs, in the request shapes of RoomApiV1 (/v4/app/whouse/..., UrlConfig room paths). */
public class RoomHandlerTest {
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
     * With hasDevices "1" each room carries a deviceInfoList. With "0" that member is left out, so
     * Gson's get returns null for it.
     */
    private static JsonArray rooms(CloudClient c, String hasDevices) throws Exception {
        return c.get("/v4/app/whouse/roomDisplay/tags", "appType", "1", "hasDevices", hasDevices).getAsJsonArray("data");
    }

    @Test
    public void addRenameReorderDeleteAndListWithDevices() throws Exception {
        CloudClient c = new CloudClient(server).register("rooms@example.com", "p");
        // room/add answers with the new room's numeric id as "data".
        long kitchen = c.post("/v4/app/whouse/room/add", "roomName", "Kitchen").get("data").getAsLong();
        long bedroom = c.post("/v4/app/whouse/room/add", "roomName", "Bedroom").get("data").getAsLong();
        // The rename uses the /v1 path with the same room ids returned by the /v4 add.
        assertEquals(0, code(c.post("/v1/user/room/update", "roomId", "" + kitchen, "roomName", "Big kitchen")));
        // The reorder sends one form field, "data", holding a JSON array of roomId/order pairs.
        // Kitchen gets 20 and bedroom 10, so the bedroom is expected to list first.
        assertEquals(0, code(c.post("/v4/app/whouse/roomDisplay/order/change",
                "data", "[{\"roomId\":" + kitchen + ",\"order\":20},{\"roomId\":" + bedroom + ",\"order\":10}]")));

        String deviceId = c.post("/v1/device/bind", "mac", "AA:BB:CC:00:00:01", "productId", "7")
                .getAsJsonObject("data").get("deviceId").getAsString();
        // Puts the device in the kitchen by updating the device's roomId.
        c.post("/v1/device/update", "deviceId", deviceId, "roomId", "" + kitchen);

        JsonArray list = rooms(c, "1");
        assertEquals("Bedroom", list.get(0).getAsJsonObject().get("roomName").getAsString());
        assertEquals("Big kitchen", list.get(1).getAsJsonObject().get("roomName").getAsString());
        assertEquals(0, list.get(0).getAsJsonObject().getAsJsonArray("deviceInfoList").size());
        assertEquals(1, list.get(1).getAsJsonObject().getAsJsonArray("deviceInfoList").size());
        // The room at index 1 has a device, yet with hasDevices "0" it still has no deviceInfoList
        // member.
        assertTrue(rooms(c, "0").get(1).getAsJsonObject().get("deviceInfoList") == null);

        // room/list nests the rooms under data[0].houses[0].rooms. Both rooms of this account sit
        // in that single house.
        JsonObject house = c.post("/v1/user/room/list").getAsJsonArray("data").get(0).getAsJsonObject()
                .getAsJsonArray("houses").get(0).getAsJsonObject();
        assertEquals(2, house.getAsJsonArray("rooms").size());

        // Deleting the kitchen leaves one room. The device it held reports roomId 0 in the /v5x
        // binding list afterwards.
        assertEquals(0, code(c.post("/v4/app/whouse/room/delete", "roomId", "" + kitchen)));
        assertEquals(1, rooms(c, "1").size());
        JsonObject device = c.get("/v5x/app/api/device/getBind", "appType", "1").getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(0, device.get("roomId").getAsInt());
    }

    @Test
    public void roomErrors() throws Exception {
        CloudClient c = new CloudClient(server).register("rooms2@example.com", "p");
        c.post("/v4/app/whouse/room/add", "roomName", "Study");
        // A second room with the same name in the same account is rejected with EXISTS.
        assertEquals(CloudServer.EXISTS, code(c.post("/v4/app/whouse/room/add", "roomName", "Study")));
        // A room/add call without roomName fails with PARAM_ERROR.
        assertEquals(CloudServer.PARAM_ERROR, code(c.post("/v4/app/whouse/room/add")));
        // Room id 1 is not a room of this new account, so deleting it gives NOT_FOUND.
        assertEquals(CloudServer.NOT_FOUND, code(c.post("/v4/app/whouse/room/delete", "roomId", "1")));
        // An order change whose "data" field is not parseable JSON is rejected with PARAM_ERROR.
        assertEquals(CloudServer.PARAM_ERROR, code(c.post("/v4/app/whouse/roomDisplay/order/change", "data", "not json")));
        // Replacing the client's token with an unknown value must make the next call fail with
        // TOKEN_INVALID.
        c.token = "forged";
        assertEquals(CloudServer.TOKEN_INVALID, code(c.post("/v4/app/whouse/room/add", "roomName", "Hall")));
    }

    @Test
    public void homeAddressIsSavedAndReadBack() throws Exception {
        CloudClient c = new CloudClient(server).register("address@example.com", "p");
        // Before any address is saved, "data" is JSON null.
        assertTrue(c.get("/v4/app/whouse/userAddress/get").get("data").isJsonNull());
        // A province id alone is not enough. The full set of province, city and area ids and names
        // is saved on the next call.
        assertEquals(CloudServer.PARAM_ERROR, code(c.post("/v4/app/whouse/userAddress/save", "provinceId", "44")));
        c.post("/v4/app/whouse/userAddress/save", "provinceId", "44", "provinceName", "Guangdong",
                "cityId", "4403", "cityName", "Shenzhen", "areaId", "440305", "areaName", "Nanshan");
        JsonObject a = c.get("/v4/app/whouse/userAddress/get").getAsJsonObject("data");
        assertEquals("Shenzhen", a.get("cityName").getAsString());
        assertEquals("Nanshan", a.get("areaName").getAsString());
    }
}
