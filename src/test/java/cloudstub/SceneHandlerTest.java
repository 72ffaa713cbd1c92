/*
 * Exercises the stub cloud server's scene endpoints: user scenes created through multipart
 * addOrUpdate, starting and stopping them, the trigger log with its time filter, and adding
 * recommended scenes from the catalogue. One server is shared by the class and each test registers
 * its own account. The scene helper lists an account's scenes without paging. The test expects
 * them in creation order, so index 0 is the first scene added.
 */
package cloudstub;

import static cloudstub.CloudClient.code;
import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Scene jobs, in the request shapes of cn.tortanex SceneApi and the appliances SceneApi (multipart addOrUpdate). */
public class SceneHandlerTest {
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
     * With paged=false, "data" is a plain array instead of a pager object.
     */
    private static JsonObject scene(CloudClient c, int i) throws Exception {
        return c.get("/v1/app/expert/userScene/userSceneList/v1.2", "paged", "false").getAsJsonArray("data")
                .get(i).getAsJsonObject();
    }

    @Test
    public void addEditListRunAndDeleteScenes() throws Exception {
        CloudClient c = new CloudClient(server).register("scenes@example.com", "p");
        // The response's data.userSceneId is the new scene's id. It is reused below to edit, run
        // and delete that scene.
        long manual = c.multipart("/v1/app/expert/userScene/addOrUpdate/v1.1", "sceneName", "Movie night",
                "file:uploadPic", "png").getAsJsonObject("data").get("userSceneId").getAsLong();
        // This scene is given userSceneType 0 explicitly. The first one was sent without a type
        // and is expected to come back as 1.
        c.multipart("/v1/app/expert/userScene/addOrUpdate/v1.1", "sceneName", "Away", "userSceneType", "0");
        // Sending an existing userSceneId edits that scene in place, renaming it to "Cinema",
        // rather than adding a third scene.
        c.multipart("/v1/app/expert/userScene/addOrUpdate/v1.1", "userSceneId", "" + manual, "sceneName", "Cinema");

        JsonObject first = scene(c, 0);
        assertEquals("Cinema", first.get("sceneName").getAsString());
        assertEquals(1, first.get("userSceneType").getAsInt());
        assertEquals(0, scene(c, 1).get("userSceneType").getAsInt());

        // start sets runStatus to 1, and stop sets it back to 0.
        assertEquals(0, code(c.post("/v1/app/expert/userScene/start/v1.1", "userSceneId", "" + manual)));
        assertEquals(1, scene(c, 0).get("runStatus").getAsInt());
        assertEquals(0, code(c.post("/v1/app/expert/userScene/stop/v1.1", "userSceneId", "" + manual)));
        assertEquals(0, scene(c, 0).get("runStatus").getAsInt());

        // Times are sent as "yyyy-MM-dd HH:mm:ss" strings. 2678400000 ms is 31 days, so the window
        // runs from 31 days ago to one minute ahead and covers the start made above.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        JsonObject logs = c.get("/v1/app/expert/userTriggerLog/list/v1.0", "pageIndex", "1",
                "beginTime", f.format(new Date(now - 2678400000L)), "endTime", f.format(new Date(now + 60000))).getAsJsonObject("data");
        // The log entry carries the scene's name at the time it ran, "Cinema".
        assertEquals("Cinema", logs.getAsJsonArray("list").get(0).getAsJsonObject().get("userSceneName").getAsString());
        // An endTime of 31 days ago with no beginTime is expected to give an empty list, since
        // endTime acts as an upper bound.
        assertEquals(0, c.get("/v1/app/expert/userTriggerLog/list/v1.0", "pageIndex", "1", "endTime",
                f.format(new Date(now - 2678400000L))).getAsJsonObject("data").getAsJsonArray("list").size());

        // delete takes userSceneId in the query string and sends no form fields.
        assertEquals(0, code(c.post("/v1/app/expert/userScene/delete/v1.1?userSceneId=" + manual)));
        // Without the paged parameter, "data" is still a plain array. One scene, "Away", remains.
        assertEquals(1, c.get("/v1/app/expert/userScene/userSceneList/v1.2").getAsJsonArray("data").size());
        // Starting the deleted scene returns NOT_FOUND.
        assertEquals(CloudServer.NOT_FOUND, code(c.post("/v1/app/expert/userScene/start/v1.1", "userSceneId", "" + manual)));
    }

    @Test
    public void recommendedScenesAreAddedOnce() throws Exception {
        CloudClient c = new CloudClient(server).register("recommend@example.com", "p");
        // The bound device's id is passed as deviceIdStr, and the test expects it as the scene's
        // device action in the log.
        String lamp = c.post("/v1/device/bind", "mac", "AA:00:00:00:00:01", "productId", "3")
                .getAsJsonObject("data").get("deviceId").getAsString();
        JsonArray catalogue = c.get("/v1/app/expert/userScene/sceneList/v1.1", "enable", "1", "paged", "false")
                .getAsJsonArray("data");
        JsonObject first = catalogue.get(0).getAsJsonObject();
        // A new account has not added any catalogue scene yet, so addedStatus is 0.
        assertEquals(0, first.get("addedStatus").getAsInt());
        String sceneId = first.get("sceneId").getAsString();

        // All parameters travel in the query string. With needStart=true the new user scene copies
        // the catalogue name and comes back already running (runStatus 1).
        JsonObject added = c.post("/v1/app/expert/sceneTemp/startSceneTem/v1.2?sceneId=" + sceneId
                + "&deviceIdStr=" + lamp + "&needStart=true").getAsJsonObject("data");
        assertEquals(first.get("sceneName").getAsString(), added.get("sceneName").getAsString());
        assertEquals(1, added.get("runStatus").getAsInt());
        // Adding the same catalogue scene again returns EXISTS, even without device or start
        // parameters.
        assertEquals(CloudServer.EXISTS, code(c.post("/v1/app/expert/sceneTemp/startSceneTem/v1.2?sceneId=" + sceneId)));
        // With paged=true, "data" is an object holding "list". The entry just added now has
        // addedStatus 1.
        JsonObject paged = c.get("/v1/app/expert/userScene/sceneList/v1.1", "enable", "1", "paged", "true").getAsJsonObject("data");
        assertEquals(1, paged.getAsJsonArray("list").get(0).getAsJsonObject().get("addedStatus").getAsInt());
        // Starting the scene wrote a trigger log entry. Its userActionses list names the lamp's
        // device id.
        JsonObject log = c.get("/v1/app/expert/userTriggerLog/list/v1.0", "pageIndex", "1").getAsJsonObject("data")
                .getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals(lamp, log.getAsJsonArray("userActionses").get(0).getAsJsonObject().get("deviceId").getAsString());
    }
}
