/*
 * Exercises the stub cloud server's message, feedback, app-version and device-share endpoints over
 * HTTP through CloudClient, as the mobile app would call them. One server is started for the whole
 * class and shared by every test, so each test that logs in registers its own e-mail address to
 * keep its messages, feedback and bindings apart. Each assertion reads either a member of the
 * response's "data" JSON or the numeric result code from CloudClient.code, and compares codes with
 * CloudServer's constants such as NOT_FOUND and PARAM_ERROR.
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

/** Message, feedback and app-version jobs, in the request shapes of MessageApi, MsgListModel and FeedbackApi. */
public class MessageHandlerTest {
    /**
     * Shared by all tests in the class. It is created once in start() and shut down once in
     * stop().
     */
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
     * Reads the per-type message summary and uses the message type as an index into the returned
     * array. The helper therefore relies on the list being ordered so that entry n describes type
     * n.
     */
    private static int unread(CloudClient c, int type) throws Exception {
        return c.get("/v1/app/cms/message/getMsgTypeList", "appId", "x").getAsJsonArray("data").get(type)
                .getAsJsonObject().get("unreadCount").getAsInt();
    }

    @Test
    public void messagesPageAreMarkedReadAndDeleted() throws Exception {
        CloudClient c = new CloudClient(server).register("msg@example.com", "p");
        // Binds two devices with MACs ending in 1 and 2. After these bindings the test expects no
        // unread type-2 messages and three unread type-0 messages.
        for (int i = 1; i <= 2; i++) c.post("/v1/device/bind", "mac", "AA:00:00:00:00:0" + i, "productId", "1");
        assertEquals(0, unread(c, 2));
        assertEquals(3, unread(c, 0));

        // Paging works by cursor: with pageRows 2 the first page holds two of the three messages.
        // Passing the messageId of that page's last row fetches the rows after it, so three
        // messages split as 2 + 1.
        JsonArray page = c.get("/v1/app/cms/message/getListByPage", "messageType", "0", "pageRows", "2")
                .getAsJsonObject("data").getAsJsonArray("list");
        assertEquals(2, page.size());
        String last = page.get(1).getAsJsonObject().get("messageId").getAsString();
        JsonArray next = c.get("/v1/app/cms/message/getListByPage", "messageType", "0", "pageRows", "2", "messageId", last)
                .getAsJsonObject("data").getAsJsonArray("list");
        assertEquals(1, next.size());
        String oldest = next.get(0).getAsJsonObject().get("messageId").getAsString();

        // Marking one message read drops the type-0 unread count from 3 to 2 and sets that
        // message's status to 1.
        c.get("/v1/app/cms/message/msgReaded", "messageId", oldest);
        assertEquals(2, unread(c, 0));
        assertEquals(1, c.get("/v1/app/cms/message/get", "messageId", oldest).getAsJsonObject("data").get("status").getAsInt());
        // Deleting a still-unread message also lowers the unread count, from 2 to 1. Afterwards,
        // reading that message returns NOT_FOUND.
        assertEquals(0, code(c.get("/v1/app/cms/message/delete", "messageId", last)));
        assertEquals(1, unread(c, 0));
        assertEquals(CloudServer.NOT_FOUND, code(c.get("/v1/app/cms/message/get", "messageId", last)));
    }

    @Test
    public void feedbackIsAddedListedAndRepliedTo() throws Exception {
        CloudClient c = new CloudClient(server).register("feedback@example.com", "p");
        // Only a contact is given, with no content, so the request must be rejected with
        // PARAM_ERROR.
        assertEquals(CloudServer.PARAM_ERROR, code(c.get("/v1/app/manage/feedback/addFeedback", "contact", "me")));
        c.get("/v1/app/manage/feedback/addFeedback", "content", "First", "feedbackType", "1", "source", "2");
        // The "data" of a successful addFeedback is the new feedback's id as a string. That id is
        // used below for the reply.
        String id = c.get("/v1/app/manage/feedback/addFeedback", "content", "Second", "feedbackType", "2").get("data").getAsString();
        // One row per page returns the newest entry ("Second") first. hasNextPage is true because
        // this account has two feedback entries.
        JsonObject list = c.post("/v1/app/manage/feedback/getList", "pageIndex", "1", "pageRows", "1").getAsJsonObject("data");
        assertEquals("Second", list.getAsJsonArray("list").get(0).getAsJsonObject().get("content").getAsString());
        assertTrue(list.getAsJsonObject("pager").get("hasNextPage").getAsBoolean());

        assertEquals(0, code(c.post("/v1/app/manage/feedback/reply", "feedbackId", id, "replyContent", "More detail")));
        JsonObject reply = c.post("/v1/app/manage/feedback/replylist", "feedbackId", id, "pageRows", "10")
                .getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("More detail", reply.get("replyContent").getAsString());
        // The reply records the replying account, reported by its e-mail address as userName.
        assertEquals("feedback@example.com", reply.getAsJsonObject("replyUser").get("userName").getAsString());
        // A reply to feedback id 1 is expected to fail with NOT_FOUND for this account.
        assertEquals(CloudServer.NOT_FOUND, code(c.post("/v1/app/manage/feedback/reply", "feedbackId", "1", "replyContent", "x")));
    }

    @Test
    public void versionCheckOffersOnlyANewerRelease() throws Exception {
        // No register call is made here, so the version check needs no login.
        CloudClient c = new CloudClient(server);
        // Before any version is published, "data" is JSON null rather than an object.
        assertTrue(c.post("/v1/app/cms/app/upgrade/getLatestVersion", "appType", "1").get("data").isJsonNull());
        // The first argument is the number that mainVersion is compared with. The second comes
        // back as externalVersion.
        server.publishAppVersion(20, "2.0.0", "http://127.0.0.1/app-2.0.0.apk", "Fixes");
        server.publishAppVersion(21, "2.1.0", "http://127.0.0.1/app-2.1.0.apk", "Scenes");
        // A client at 20 is offered the newest published entry (21, "2.1.0"). A client already at
        // 21 gets null, so only a strictly greater number counts as an update.
        JsonObject v = c.post("/v1/app/cms/app/upgrade/getLatestVersion", "appType", "1", "mainVersion", "20")
                .getAsJsonObject("data");
        assertEquals("2.1.0", v.get("externalVersion").getAsString());
        assertTrue(c.post("/v1/app/cms/app/upgrade/getLatestVersion", "mainVersion", "21").get("data").isJsonNull());
    }

    @Test
    public void aShareIsAnInvitationWhoseDeviceTheInviteeCanReadAndAccept() throws Exception {
        CloudClient owner = new CloudClient(server).register("owner@example.com", "p");
        CloudClient friend = new CloudClient(server).register("friend@example.com", "p");
        CloudClient stranger = new CloudClient(server).register("stranger@example.com", "p");
        String id = owner.post("/v1/device/bind", "mac", "AA:00:00:00:30:01", "productId", "1106")
                .getAsJsonObject("data").get("deviceId").getAsString();
        // The friend is invited by account name, not by user id.
        owner.post("/v1/device/auth/invite", "deviceId", id, "account", "friend@example.com");

        // The invitation reaches the invitee as a type-2 message. Its title is the inviter's
        // account and its businessParam is the shared device id.
        JsonObject invitation = friend.get("/v1/app/cms/message/getListByPage", "messageType", "2")
                .getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("owner@example.com", invitation.get("title").getAsString());
        assertEquals(id, invitation.get("businessParam").getAsString());
        // Someone who is neither owner nor invitee cannot read the device's product. The invitee
        // can, even before accepting.
        assertEquals(CloudServer.NOT_FOUND, code(stranger.get("/v1/device/product/getBydeviceId", "deviceId", id)));
        assertEquals("GPS定位器", friend.get("/v1/device/product/getBydeviceId", "deviceId", id)
                .getAsJsonObject("data").get("productName").getAsString());

        // Accepting makes the device show up in the friend's own binding list with share = 1 and
        // the owner's productId.
        friend.post("/v1/device/auth/agree", "deviceId", id);
        JsonObject shared = friend.post("/v1/device/getBind").getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(1106, shared.get("productId").getAsInt());
        assertEquals(1, shared.get("share").getAsInt());
        // The owner receives no type-2 message, since the invitation is delivered only to the
        // invitee.
        assertEquals(0, owner.get("/v1/app/cms/message/getListByPage", "messageType", "2")
                .getAsJsonObject("data").getAsJsonArray("list").size());
    }
}
