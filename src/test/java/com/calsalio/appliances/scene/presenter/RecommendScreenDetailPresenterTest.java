package com.calsalio.appliances.scene.presenter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.calsalio.appliances.scene.model.RecommendSceneDetailBean;
import com.calsalio.basic.data.api.token.TokenManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import cloudstub.CloudTestRunner;

/**
 * A recommended scene's detail (RecommendScreenDetailPresenter): the scene shows the device types it needs; adding it
 * without such a device brings the missing-device prompt (and ends the start button's spinner); once a device of that type is bound, the scene is added to
 * the account with it, started, and the screen goes on to the home page.
 */
@RunWith(CloudTestRunner.class)
public class RecommendScreenDetailPresenterTest {

    @After
    public void tearDown() {
        TokenManager.getInstance().clearAuth();
    }

    @Test
    public void missingDeviceIsPromptedThenTheSceneIsAddedWithTheAccountsDevice() throws Exception {
        CloudSession session = new CloudSession();
        CloudSession.signIn("recommend-detail-" + System.nanoTime() + "@example.com");
        RecommendScreenDetailPresenter presenter = new RecommendScreenDetailPresenter();
        presenter.setV(session.view(NewScreenDetailContract.View.class));
        presenter.setActivity(Robolectric.buildActivity(Activity.class).setup().get());

        presenter.getSceneDetail(1, 0);
        RecommendSceneDetailBean detail = (RecommendSceneDetailBean) session.await("showScreenDetailData")[1];
        assertEquals("智能台灯", detail.getSceneDeviceVO().get(0).getDeviceTypeName());
        presenter.userSceneAdaptation();
        assertEquals("showMissDeviceDialog", session.await("showMissDeviceDialog", "gotoMain")[0]);
        session.await("dismissStartSceneAnim"); // the start button's spinner ends with the prompt

        String token = TokenManager.getInstance().getAuthModel().getAccessToken();
        CloudSession.post("v1/device/bind", "accessToken", token, "mac", "AA:BB:CC:7E:00:01", "productId", "1103",
                "deviceName", "Bedside light");
        session.calls.clear();
        presenter.userSceneAdaptation();
        assertEquals("gotoMain", session.await("gotoMain", "showMissDeviceDialog")[0]);

        session.calls.clear();
        presenter.getSceneDetail(1, 0);
        assertEquals(1, ((RecommendSceneDetailBean) session.await("showScreenDetailData")[1]).getIsRun());
    }
}
