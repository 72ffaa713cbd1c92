package com.calsalio.appliances.scene.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.calsalio.appliances.scene.api.SceneApi;
import com.calsalio.appliances.scene.model.RecommendSceneDetailBean;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.model.ApiResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.net.ConnectException;

import cloudstub.CloudTestRunner;
import rx.Observable;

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

    /** Starting the account's copy answers that the scene is there; its info then fails to load (offline): the screen is told. */
    @Test
    public void existingSceneWhoseInfoFailsToLoadIsReported() throws Exception {
        CloudSession session = new CloudSession();
        CloudSession.signIn("recommend-exists-" + System.nanoTime() + "@example.com");
        SceneApi api = SceneApi.getInstance();
        Object service = ReflectionHelpers.getField(api, "apiService");
        ApiResult<String> exists = new ApiResult<>();
        exists.setCode(100010200);
        ReflectionHelpers.setField(api, "apiService", Proxy.newProxyInstance(service.getClass().getClassLoader(),
                service.getClass().getInterfaces(), (proxy, method, args) -> method.getName().equals("start")
                        ? Observable.just(exists) : method.getName().equals("getMainInfo")
                        ? Observable.error(new ConnectException("offline")) : Observable.empty()));
        try {
            RecommendScreenDetailPresenter presenter = new RecommendScreenDetailPresenter();
            presenter.setV(session.view(NewScreenDetailContract.View.class));
            presenter.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
            RecommendSceneDetailBean detail = new RecommendSceneDetailBean();
            detail.setUserSceneId("7");
            ReflectionHelpers.setField(presenter, "resultData", detail);
            presenter.userSceneAdaptation();
            assertTrue(session.await("showMessage")[1] instanceof ConnectException);
        } finally {
            ReflectionHelpers.setField(api, "apiService", service);
        }
    }
}
