/*
 * Runs SceneApi calls under CloudTestRunner, blocking on each with TortanexCloud.await and signing
 * in before and logging out after every test. One test reads the scene catalogue and the rules of
 * two sub-scenes. The other starts a template on a newly bound device, then lists, stops,
 * restarts, reads trigger logs for and deletes the user scene it created.
 */
package cn.tortanex.sdk.sceneapi;

import static cn.tortanex.sdk.TortanexCloud.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.calsalio.basic.model.ApiResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.time.Instant;
import java.util.List;

import cloudstub.CloudTestRunner;
import cn.tortanex.sdk.TortanexCloud;
import cn.tortanex.sdk.sceneapi.response.PagerResponse;
import cn.tortanex.sdk.sceneapi.response.SceneBean;
import cn.tortanex.sdk.sceneapi.response.SceneLog;
import cn.tortanex.sdk.sceneapi.response.SceneRule;
import cn.tortanex.sdk.sceneapi.response.UserSceneDevice;

/** Scenes through SceneApi against the cloud stand-in: catalogue, sub-scenes, a template started, its devices, logs. */
@RunWith(CloudTestRunner.class)
public class SceneApiTest {
    private final SceneApi api = new SceneApi();

    @Before
    public void signIn() throws Exception {
        TortanexCloud.signIn();
    }

    @After
    public void signOut() {
        TortanexCloud.logout();
    }

    @Test
    public void catalogueAndSubScenes() throws Exception {
        List<SceneBean> scenes = await(api.listScenes(1, 0)).getData();
        assertEquals(3, scenes.size());
        assertEquals("Good morning", scenes.get(0).getSceneName());
        assertTrue(scenes.get(2).isSmartScene());

        // The first page's pager counts the same three scenes that listScenes returned.
        assertEquals(3, await(api.listFirstScenePage()).getData().getPager().getTotalRows());

        List<SceneRule> rules = await(api.listSubScenes(3)).getData();
        assertEquals(2, rules.size());
        assertTrue(rules.get(0).isLogicalAndRule());
        assertEquals("Time is 03:00", rules.get(1).getConditionInstances().get(0).getConditionName());
        assertTrue(await(api.listSubScenes(2)).getData().get(0).isLogicalOrRule());
        // Id 99 is expected to fail with a non-OK code rather than return an empty list.
        assertNotEquals(ApiResult.CODE_OK, await(api.listSubScenes(99)).getCode());
    }

    @Test
    public void templateStartedWithDevicesThenStoppedStartedAndLogged() throws Exception {
        String lamp = TortanexCloud.bindDevice(TortanexCloud.newMac(), 101);
        SceneBean scene = await(api.startSceneTemp(1, lamp)).getData();
        assertEquals(1, scene.getRunStatus());
        // The user scene id returned by the start is the key for every later call in this test.
        long id = scene.getUserSceneId();

        List<SceneBean> mine = await(api.listUserScenes()).getData();
        assertEquals(1, mine.size());
        assertEquals(id, mine.get(0).getUserSceneId());
        // Starting template 1 flips the added status of the first catalogue entry, the same "Good
        // morning" scene the logs name below.
        assertEquals(1, await(api.listScenes(1, 0)).getData().get(0).getAddedStatus());

        List<UserSceneDevice> devices = await(api.listSceneDevices(id)).getData();
        assertEquals(1, devices.size());
        assertEquals(lamp, devices.get(0).getDeviceId());

        assertEquals(ApiResult.CODE_OK, await(api.stopScene(id, null)).getCode());
        assertEquals(0, await(api.listUserScenes()).getData().get(0).getRunStatus());
        assertEquals(ApiResult.CODE_OK, await(api.startScene(id)).getCode());

        // the app dates the month from its clock; the stand-in logged the runs at the machine's time
        ShadowSystemClock.advanceBy(Duration.ofMillis(Instant.now().toEpochMilli() - System.currentTimeMillis()));
        PagerResponse<SceneLog> logs = await(api.listTriggerLogsLastMonth(1)).getData();
        // Two entries, matching the two starts above.
        assertEquals(2, logs.getList().size());
        assertEquals("Good morning", logs.getList().get(0).getUserSceneName());
        assertEquals(lamp, logs.getList().get(0).getUserActionses().get(0).getDeviceId());
        // a range before any run holds none
        assertTrue(await(api.listTriggerLogsInRange(1, "2000-01-01 00:00:00", "2000-02-01 00:00:00")).getData().getList().isEmpty());

        assertEquals(ApiResult.CODE_OK, await(api.deleteScene(id)).getCode());
        // Checked by id, so the test does not depend on the list being empty.
        assertFalse(await(api.listUserScenes()).getData().stream().anyMatch(s -> s.getUserSceneId() == id));
    }
}
