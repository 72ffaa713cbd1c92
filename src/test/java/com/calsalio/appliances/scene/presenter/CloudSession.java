package com.calsalio.appliances.scene.presenter;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import cloudstub.CloudServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Test helper: signs an account up with the cloud stand-in and hands its token to the app, and
 * records what a presenter tells its screen.
 */
final class CloudSession {

    final List<Object[]> calls = new ArrayList<>();

    static JsonObject post(String path, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) {
            form.add(kv[i], kv[i + 1]);
        }
        Request request = new Request.Builder().url(CloudServer.shared().baseUrl() + path).post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    static void signIn(String account) throws Exception {
        post("v1/account/register/getVeriCode", "account", account);
        String random = post("v1/account/register/checkVeriCode", "account", account,
                "code", CloudServer.shared().lastVeriCode(account)).get("data").getAsString();
        JsonObject data = post("v1/account/register/setAccount", "account", account,
                "password", "0cc175b9c0f1b6a831c399e269772661", "random", random).getAsJsonObject("data");
        AuthModel auth = new AuthModel();
        auth.setAccessToken(data.get("accessToken").getAsString());
        auth.setRefreshToken(data.get("refreshToken").getAsString());
        auth.setExpiresIn(data.get("expiresIn").getAsLong());
        auth.setReceiveTime(System.currentTimeMillis());
        TokenManager.getInstance().setAuthModel(auth);
    }

    /** A screen of the given contract that is active and records each call with its first argument. */
    <V> V view(Class<V> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getName().equals("isActive")) {
                return true;
            }
            calls.add(new Object[]{method.getName(), args == null ? null : args[0]});
            return null;
        }));
    }

    /** Runs the main looper until the screen is told one of the given things; returns that call. */
    Object[] await(String... names) throws InterruptedException {
        for (int i = 0; i < 6000; i++) {
            ShadowLooper.idleMainLooper();
            for (Object[] c : calls) {
                for (String n : names) {
                    if (n.equals(c[0])) {
                        return c;
                    }
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the presenter told the screen nothing of " + String.join(", ", names));
    }
}
