/*
 * Checks the health map's cloud API against a stubbed cloud after signing in. Event types are
 * fetched twice, once with a version the stub answers with types and once with one it answers with
 * none. Step uploads are then made and the last upload is read back. Signing out after each test
 * keeps the signed-in state from reaching the next test.
 */
package com.calsalio.appliances.healthmap.api;

import static cn.tortanex.sdk.TortanexCloud.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calsalio.appliances.healthmap.model.HealthEventBean;
import com.calsalio.appliances.healthmap.model.StepUploadHistoryBean;
import com.calsalio.basic.model.ApiResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import cloudstub.CloudTestRunner;
import cn.tortanex.sdk.TortanexCloud;

/** The health map's cloud: the event types newer than the app's version, and the daily steps uploaded. */
@RunWith(CloudTestRunner.class)
public class HealthEventApiTest {

    @After
    public void signOut() {
        // Runs after each test, pass or fail, so no session leaks into another test.
        TortanexCloud.logout();
    }

    @Test
    public void eventTypesAndDailyStepsComeFromTheCloud() throws Exception {
        TortanexCloud.signIn();
        HealthEventApi api = new HealthEventApi();
        // With a last argument of 0 the stub returns event groups; the first group and its first
        // event are checked by name.
        HealthEventBean events = await(api.fetchEventList(1, 1, 0)).getData();
        assertEquals("运动", events.getHealthEventItemBeanList().get(0).getEventName());
        assertEquals("跑步", events.getHealthEventItemBeanList().get(0).getEventList().get(0).getEventName());
        // nothing newer than the version the app has
        assertTrue(await(api.fetchEventList(1, 1, 1)).getData().getHealthEventItemBeanList().isEmpty());

        // Nothing has been uploaded yet, so the last upload has no data.
        assertNull(await(api.fetchLastUploadData()).getData());
        await(api.uploadStepData("[{\"steps\":4000,\"uploadTime\":2800,\"uploadData\":\"2026-12-15 15:59:59\"},"
                + "{\"steps\":1200,\"uploadTime\":840,\"uploadData\":\"2026-12-16 15:59:59\"}]"));
        // A second upload for the same day as the earlier 1200-step entry.
        await(api.uploadStepData("[{\"steps\":1500,\"uploadTime\":1050,\"uploadData\":\"2026-12-16 15:59:59\"}]"));
        ApiResult<StepUploadHistoryBean> last = await(api.fetchLastUploadData());
        // The later entry for that day wins: 1500, not the 1200 before it and not their sum of
        // 2700.
        assertEquals(1500, last.getData().getSteps());
        assertEquals("2026-12-16 15:59:59", last.getData().getUploadData());
    }
}
