package cloudstub;

import static cloudstub.CloudClient.code;
import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Answers in the shapes and codes the app's code reads (issue 30): shares, QR binding, health data, the robot. */
public class AppShapedAnswersTest {
    private static CloudServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = CloudServer.start();
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @Test
    public void aShareIsAnInvitationWhoseDeviceTheInviteeCanReadAndAccept() throws Exception {
        CloudClient owner = new CloudClient(server).register("owner@example.com", "p");
        CloudClient friend = new CloudClient(server).register("friend@example.com", "p");
        CloudClient stranger = new CloudClient(server).register("stranger@example.com", "p");
        String id = owner.post("/v1/device/bind", "mac", "AA:00:00:00:30:01", "productId", "1106")
                .getAsJsonObject("data").get("deviceId").getAsString();
        owner.post("/v1/device/auth/invite", "deviceId", id, "account", "friend@example.com");

        JsonObject invitation = friend.get("/v1/app/cms/message/getListByPage", "messageType", "2")
                .getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("owner@example.com", invitation.get("title").getAsString());
        assertEquals(id, invitation.get("businessParam").getAsString());
        assertEquals(CloudServer.NOT_FOUND, code(stranger.get("/v1/device/product/getBydeviceId", "deviceId", id)));
        assertEquals("GPS定位器", friend.get("/v1/device/product/getBydeviceId", "deviceId", id)
                .getAsJsonObject("data").get("productName").getAsString());

        friend.post("/v1/device/auth/agree", "deviceId", id);
        JsonObject shared = friend.post("/v1/device/getBind").getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(1106, shared.get("productId").getAsInt());
        assertEquals(1, shared.get("share").getAsInt());
        assertEquals(0, owner.get("/v1/app/cms/message/getListByPage", "messageType", "2")
                .getAsJsonObject("data").getAsJsonArray("list").size());
    }

    @Test
    public void aQrCodeOfAProductOutsideTheCatalogueIsRefused() throws Exception {
        CloudClient c = new CloudClient(server).register("qr@example.com", "p");
        assertEquals(CloudServer.NOT_FOUND, code(c.post("/v1/device/bindByPhysicalAddr", "physicalAddr", "AABBCC009999", "productId", "9999")));
        assertEquals(13, c.post("/v1/device/bindByPhysicalAddr", "physicalAddr", "AABBCC001103", "productId", "1103")
                .getAsJsonObject("data").get("deviceTypeId").getAsInt());
    }

    @Test
    public void healthDataListsTheHealthMapAndSkinTestWithTheTimeOfTheirData() throws Exception {
        CloudClient c = new CloudClient(server).register("healthdata@example.com", "p");
        c.post("/v1/app/chome/healthymapStep/add", "uploadData", "[{\"steps\":1234,\"uploadData\":\"2026-12-18 08:00:00\"}]");
        JsonArray phone = c.post("/v1/app/chome/monitorData/healthyList/v1.1").getAsJsonObject("data").getAsJsonArray("dataList");
        assertEquals(2, phone.get(0).getAsJsonObject().get("dataLevel").getAsInt());
        assertEquals("2026-12-18 08:00:00", phone.get(0).getAsJsonObject().get("dataTime").getAsString());
        assertEquals(4, phone.get(1).getAsJsonObject().get("dataType").getAsInt());
        assertEquals(0, phone.get(1).getAsJsonObject().get("dataStatus").getAsInt());
    }

    @Test
    public void theRobotAnswersTheSeedsQuestionsOnly() throws Exception {
        CloudClient c = new CloudClient(server).register("robot@example.com", "p");
        assertEquals("你好，我是小智，有什么可以帮您？", c.post("/v1/app/manage/robot/getAnswer", "question", " 你好 ")
                .getAsJsonObject("data").getAsJsonObject("content").get("text").getAsString());
        assertEquals(CloudServer.NOT_FOUND, code(c.post("/v1/app/manage/robot/getAnswer", "question", "今天吃什么")));
    }
}
