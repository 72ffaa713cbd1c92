package com.calsalio.appliances.scene.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calsalio.appliances.scene.model.SceneIDBean;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import cloudstub.CloudServer;
import cloudstub.CloudTestRunner;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Create or edit a scene: the presenter saves the scene's name and cover picture in one multipart
 * request to the cloud and hands the new scene's id to the screen.
 */
@RunWith(CloudTestRunner.class)
public class SceneConditionActionPresenterTest {

    private final List<Object[]> calls = new ArrayList<>();

    private static JsonObject post(OkHttpClient http, String path, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) {
            form.add(kv[i], kv[i + 1]);
        }
        Request request = new Request.Builder().url(CloudServer.shared().baseUrl() + path).post(form.build()).build();
        try (Response response = http.newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** Signs a new account up with the cloud stand-in and hands its token to the app. */
    private static void signIn(String account) throws Exception {
        OkHttpClient http = new OkHttpClient();
        post(http, "v1/account/register/getVeriCode", "account", account);
        String random = post(http, "v1/account/register/checkVeriCode", "account", account,
                "code", CloudServer.shared().lastVeriCode(account)).get("data").getAsString();
        JsonObject data = post(http, "v1/account/register/setAccount", "account", account,
                "password", "0cc175b9c0f1b6a831c399e269772661", "random", random).getAsJsonObject("data");
        AuthModel auth = new AuthModel();
        auth.setAccessToken(data.get("accessToken").getAsString());
        auth.setRefreshToken(data.get("refreshToken").getAsString());
        auth.setExpiresIn(data.get("expiresIn").getAsLong());
        auth.setReceiveTime(System.currentTimeMillis());
        TokenManager.getInstance().setAuthModel(auth);
    }

    private SceneConditionActionConstract.View view() {
        return (SceneConditionActionConstract.View) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SceneConditionActionConstract.View.class}, (proxy, method, args) -> {
                    if (method.getName().equals("isActive")) {
                        return true;
                    }
                    calls.add(new Object[]{method.getName(), args == null ? null : args[0]});
                    return null;
                });
    }

    private Object[] await(String name) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            ShadowLooper.idleMainLooper();
            for (Object[] c : calls) {
                if (name.equals(c[0]) || "saveFailed".equals(c[0]) || "showMessage".equals(c[0])) {
                    return c;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no answer from the presenter; calls: " + calls.size());
    }

    @Test
    public void savesNameAndCoverAndReturnsTheSceneId() throws Exception {
        signIn("cover@example.com");
        File cover = File.createTempFile("cover", ".jpg");
        try (FileOutputStream out = new FileOutputStream(cover)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        SceneConditionActionPresenter presenter = new SceneConditionActionPresenter();
        presenter.setV(view());

        presenter.saveSceneNameAndSkin(-1, "Movie night", cover);
        Object[] answer = await("onSaveNameAndSkinSuccess");
        assertEquals("onSaveNameAndSkinSuccess", answer[0]);
        int id = ((SceneIDBean) answer[1]).getUserSceneId();
        assertTrue(id > 0);

        calls.clear();
        presenter.saveSceneNameAndSkin(id, "Cinema", null);
        answer = await("onSaveNameAndSkinSuccess");
        assertEquals("onSaveNameAndSkinSuccess", answer[0]);
        assertEquals(id, ((SceneIDBean) answer[1]).getUserSceneId());
    }
}
