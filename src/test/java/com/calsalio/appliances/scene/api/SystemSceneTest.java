/*
 * Starts system scene 2 for a signed-in account through a direct post. It then fetches the scene
 * list through SceneApi and checks that scene 2 names the devices it needs and reads as added,
 * with addedStatus 1.
 */
package com.calsalio.appliances.scene.api;

import static cn.tortanex.sdk.TortanexCloud.await;
import static org.junit.Assert.assertEquals;

import com.calsalio.appliances.scene.model.SystemSceneBean;
import com.calsalio.basic.model.ApiResult;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import cloudstub.CloudTestRunner;
import cn.tortanex.sdk.TortanexCloud;

/** System scenes: the cloud's scenes with the devices each needs and whether the account has added it. */
@RunWith(CloudTestRunner.class)
public class SystemSceneTest {

    @Test
    public void systemScenesShowTheDevicesTheyNeedAndWhichAreAdded() throws Exception {
        TortanexCloud.signIn();
        TortanexCloud.post("v1/app/expert/sceneTemp/startSceneTem/v1.2", "sceneId", "2");
        List<SystemSceneBean> scenes = await(SceneApi.getInstance().sceneList(0)).getData();
        SystemSceneBean leave = null;
        // The scene is picked by id rather than by position, so the check does not depend on list
        // order.
        for (SystemSceneBean s : scenes) {
            if (s.getSceneId() == 2) leave = s;
        }
        assertEquals("门窗传感器", leave.getNeedDevices());
        assertEquals(1, leave.getAddedStatus());
    }
}
