/*
 * Exercises SceneConditionActionPresenter and AllScenePresenter against the test cloud server
 * through CloudSession's recording views. The tests save a scene's name and cover and build a
 * scene from a name, a timing condition, a condition relation and a device action. That scene is
 * read back, its conditions are edited and deleted, and it is then listed, started and deleted
 * from the scene list. Two location circles of one scene are also sent to the map service.
 * CloudSession.await never removes what it finds, so recorded calls are cleared before any step
 * whose callback name may already be on record.
 */
package com.calsalio.appliances.scene.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.calsalio.appliances.common.model.scene.MapCircleDetailBean;
import com.calsalio.appliances.common.model.scene.UserActionsesBean;
import com.calsalio.appliances.common.model.scene.UserConditionInstancesBean;
import com.calsalio.appliances.common.model.scene.UserCustomSceneBean;
import com.calsalio.appliances.common.model.scene.UserSceneBean;
import com.calsalio.appliances.scene.model.SceneIDBean;
import com.calsalio.basic.data.api.token.TokenManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import cloudstub.CloudTestRunner;

/**
 * Create or edit a scene: the presenter saves the scene's name and cover picture in one multipart
 * request to the cloud and hands the scene's id to the screen.
 */
@RunWith(CloudTestRunner.class)
public class SceneConditionActionPresenterTest {

    @Test
    public void savesNameAndCoverAndReturnsTheSceneId() throws Exception {
        CloudSession session = new CloudSession();
        CloudSession.signIn("cover@example.com");
        // A small file is written so the create request has a picture part to carry.
        File cover = File.createTempFile("cover", ".jpg");
        try (FileOutputStream out = new FileOutputStream(cover)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        SceneConditionActionPresenter presenter = new SceneConditionActionPresenter();
        presenter.setV(session.view(SceneConditionActionConstract.View.class));

        // Scene id -1 asks for a new scene, and the answer's id must be positive.
        presenter.saveSceneNameAndSkin(-1, "Movie night", cover);
        // Awaiting saveFailed as well lets the assertion below show which outcome came.
        Object[] answer = session.await("onSaveNameAndSkinSuccess", "saveFailed");
        assertEquals("onSaveNameAndSkinSuccess", answer[0]);
        int id = ((SceneIDBean) answer[1]).getUserSceneId();
        assertTrue(id > 0);

        // Cleared so that the second await cannot match the first save's record.
        session.calls.clear();
        // Saving again under the returned id with no file changes only the name, and the id must
        // stay the same.
        presenter.saveSceneNameAndSkin(id, "Cinema", null);
        answer = session.await("onSaveNameAndSkinSuccess", "saveFailed");
        assertEquals("onSaveNameAndSkinSuccess", answer[0]);
        assertEquals(id, ((SceneIDBean) answer[1]).getUserSceneId());
    }

    /**
     * A scene is made (name), given a timing condition, an enable time and a device action, read back,
     * edited (condition time changed, one condition added then deleted), listed, started, stopped and
     * deleted, through the presenters of the scene editor and of the scene list.
     */
    @Test
    public void createEditRunAndDeleteAScene() throws Exception {
        CloudSession session = new CloudSession();
        CloudSession.signIn("scenes@example.com");
        // The token signIn put into TokenManager authorizes the direct bind post, whose reply
        // gives the device id the action uses.
        String token = TokenManager.getInstance().getAuthModel().getAccessToken();
        String deviceId = CloudSession.post("v1/device/bind", "accessToken", token, "mac", "AA:BB:CC:00:11:22",
                "productId", "7", "deviceName", "Lamp").getAsJsonObject("data").get("deviceId").getAsString();
        SceneConditionActionPresenter editor = new SceneConditionActionPresenter();
        editor.setV(session.view(SceneConditionActionConstract.View.class));

        editor.saveSceneNameAndSkin(-1, "Evening", null);
        int id = ((SceneIDBean) session.await("onSaveNameAndSkinSuccess")[1]).getUserSceneId();
        // The condition list goes to the presenter as a JSON string, here one timing entry joined
        // by &&.
        editor.saveConditionInstances("&&", "[{\"userSceneId\":" + id + ",\"subSceneIndex\":0,\"conditionInstanceType\":4,"
                + "\"conditionTypeId\":3,\"conditionId\":301,\"operatorId\":1,\"timePoint\":\"19:00\",\"repetition\":\"1,2,3,4,5\"}]");
        assertEquals("addOrUpdateBatchByStrParamSuccess", session.await("addOrUpdateBatchByStrParamSuccess", "saveFailed")[0]);
        // The relation batch sets the sub-scene's expression and an enable window, which is read
        // back below as the rule's enable time.
        editor.setConditionRelationBatch("[{\"userSceneId\":" + id + ",\"subSceneIndex\":0,\"activateExpression\":\"&&\","
                + "\"ruleEnableTime\":\"08:00-22:00\"}]");
        assertEquals("setConditionRelationBatchSuccess", session.await("setConditionRelationBatchSuccess", "saveFailed")[0]);
        // The action sets the bound device's power item by ids; the detail read later must resolve
        // them to Power and On.
        editor.saveActions(id, 0, "[{\"userSceneId\":" + id + ",\"subSceneIndex\":0,\"userActionsType\":0,\"deviceId\":\"" + deviceId
                + "\",\"delayTime\":0,\"userActionsItems\":[{\"deviceFunctionId\":1,\"functionParamId\":1,\"actionParamValue\":\"1\","
                + "\"configDataField\":\"power\"}]}]", new AtomicInteger(), new HashMap<>());
        assertEquals("addOrUpdateActionBatchByStrParamSuccess", session.await("addOrUpdateActionBatchByStrParamSuccess", "saveFailed")[0]);

        session.calls.clear();
        editor.getSceneDetail(id);
        UserCustomSceneBean rule = (UserCustomSceneBean) session.await("showUserSceneDetail")[1];
        assertEquals("&&", rule.getLogicalExpression());
        assertEquals("08:00-22:00", rule.getEnableTime());
        UserConditionInstancesBean timing = rule.getUserConditionInstances().get(0);
        // TIMMING is the type key the server reports for the timing condition, spelled as it
        // stands.
        assertEquals("TIMMING", timing.getConditionTypeKey());
        assertEquals("19:00", timing.getConditionValueName());
        UserActionsesBean action = rule.getUserActionses().get(0);
        assertEquals("Lamp", action.getDeviceName());
        assertEquals("Power", action.getUserActionsItems().get(0).getDeviceFunctionName());
        assertEquals("On", action.getUserActionsItems().get(0).getFunctionParamName());

        // edit: the timing moves to 20:30; a weather condition is added, then deleted again
        session.calls.clear();
        // The first entry carries the existing userConditionInstanceId, so it updates the 19:00
        // timing to 20:30. The second has no id and is added. The expression becomes ||.
        editor.saveConditionInstances("||", "[{\"userConditionInstanceId\":" + timing.getUserConditionInstanceId() + ",\"userSceneId\":" + id
                + ",\"subSceneIndex\":0,\"conditionId\":301,\"operatorId\":1,\"timePoint\":\"20:30\"},"
                + "{\"userSceneId\":" + id + ",\"subSceneIndex\":0,\"conditionId\":203,\"operatorId\":1,\"queryParamId\":3,\"cityCode\":\"101020100\"}]");
        session.await("addOrUpdateBatchByStrParamSuccess");
        editor.getSceneDetail(id);
        // No showUserSceneDetail has been recorded since the clear before the edit, so this is the
        // detail after the edit.
        rule = (UserCustomSceneBean) session.await("showUserSceneDetail")[1];
        assertEquals("||", rule.getLogicalExpression());
        assertEquals(2, rule.getUserConditionInstances().size());
        assertEquals("20:30", rule.getUserConditionInstances().get(0).getConditionValueName());
        UserConditionInstancesBean weather = rule.getUserConditionInstances().get(1);
        // The added condition reads back with its value name and the city name the server resolves
        // from the cityCode sent.
        assertEquals("雨", weather.getConditionValueName());
        assertEquals("Shanghai", weather.getCityName());
        session.calls.clear();
        // Deletion takes a JSON array of instance ids as a string.
        editor.deleteConditionInstances("[" + weather.getUserConditionInstanceId() + "]");
        session.await("deleteConditionBatchSuccess");
        editor.getSceneDetail(id);
        // Calls were cleared before the delete, so this count of 1 is taken after the deletion and
        // only the timing is left.
        assertEquals(1, ((UserCustomSceneBean) session.await("showUserSceneDetail")[1]).getUserConditionInstances().size());

        // run and delete from the scene list
        CloudSession listSession = new CloudSession();
        // A second CloudSession keeps the list presenter's calls apart from the editor's. It needs
        // no sign-in because the token lives in TokenManager's single instance.
        AllScenePresenter list = new AllScenePresenter();
        list.setV(listSession.view(AllSceneContract.View.class));
        list.getUserSceneList();
        listSession.await("notifyAndGetMap");
        assertEquals("Evening", list.getBeanList().get(0).getSceneName());
        listSession.calls.clear();
        // startScene and closeSceneAndDeleteScene take list positions. Starting reports
        // notifyAndGetMap again, with runStatus 1 at position 0.
        list.startScene(0);
        listSession.await("notifyAndGetMap");
        assertEquals(1, (int) list.getBeanList().get(0).getRunStatus());
        listSession.calls.clear();
        // Deleting the only listed scene leaves the list empty, which is reported through
        // showEmptyView.
        list.closeSceneAndDeleteScene(0);
        listSession.await("showEmptyView");
        assertTrue(list.getBeanList().isEmpty());
        session.calls.clear();
        // The deleted scene's detail must now come back as showMessage rather than as a detail.
        editor.getSceneDetail(id);
        assertEquals("showMessage", session.await("showMessage", "showUserSceneDetail")[0]);
    }

    /**
     * A scene with a 离开 and an 到达 condition, each at its own place: each circle goes to the map
     * service with its own condition's name as its move value.
     */
    @Test
    public void eachCircleKeepsItsOwnConditionName() throws Exception {
        CloudSession session = new CloudSession();
        CloudSession.signIn("circles@example.com");
        String token = TokenManager.getInstance().getAuthModel().getAccessToken();
        // Two circles are inserted directly, and each reply's data is the circle id that a
        // condition below refers to.
        String work = CloudSession.post("v1/app/chome/lbs/ruleConfig/circle/insert", "accessToken", token,
                "latitude", "39.9087", "longitude", "116.3975", "radius", "300", "name", "Work").get("data").getAsString();
        String home = CloudSession.post("v1/app/chome/lbs/ruleConfig/circle/insert", "accessToken", token,
                "latitude", "39.9042", "longitude", "116.4270", "radius", "300", "name", "Home").get("data").getAsString();
        SceneConditionActionPresenter editor = new SceneConditionActionPresenter();
        editor.setV(session.view(SceneConditionActionConstract.View.class));
        editor.setActivity(Robolectric.setupActivity(Activity.class));
        editor.saveSceneNameAndSkin(-1, "Commute", null);
        int id = ((SceneIDBean) session.await("onSaveNameAndSkinSuccess")[1]).getUserSceneId();
        // Both conditions use condition 401, with operator 1 and query param 1 on the work circle
        // and operator 2 and query param 2 on the home circle. The test expects them to come back
        // as 离开 and 到达 respectively.
        editor.saveConditionInstances("||", "[{\"userSceneId\":" + id + ",\"conditionId\":401,\"operatorId\":1,\"queryParamId\":1,\"circleId\":\"" + work + "\"},"
                + "{\"userSceneId\":" + id + ",\"conditionId\":401,\"operatorId\":2,\"queryParamId\":2,\"circleId\":\"" + home + "\"}]");
        session.await("addOrUpdateBatchByStrParamSuccess");

        session.calls.clear();
        UserSceneBean scene = new UserSceneBean();
        scene.setUserSceneId(id);
        editor.operateMapCircle(scene, true);
        Map<String, String> moveValues = new HashMap<>();
        // Records are not cleared here, so each round re-reads all of them. Keying by circle id
        // makes repeats overwrite, and the loop ends once both circles are seen or after 6000
        // rounds.
        for (int i = 0; i < 6000 && moveValues.size() < 2; i++) {
            ShadowLooper.idleMainLooper();
            for (Object[] c : session.calls) {
                if ("operateMapCircleSuccess".equals(c[0])) {
                    MapCircleDetailBean circle = (MapCircleDetailBean) c[1];
                    moveValues.put(circle.getCircleId(), circle.getMoveValue());
                }
            }
            Thread.sleep(20);
        }
        // If the two circles shared one condition's name, one of these two checks would fail.
        assertEquals("离开", moveValues.get(work));
        assertEquals("到达", moveValues.get(home));
    }
}
