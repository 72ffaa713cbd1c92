/*
 * Drives MenuPresenter against the test cloud server through a recording proxy of its view. An
 * account is registered over plain HTTP and its tokens put into TokenManager. Each presenter call
 * is then followed by await, which runs main-looper tasks until the view reports the matching
 * request id. The recipe detail is read, favourited and taken back, with the favourite state
 * checked after each step, and a repeated take-back must come back as Failed. A cooking alarm is
 * then set and read back.
 */
package com.calsalio.appliances.menu.presenter;

import static org.junit.Assert.assertEquals;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.model.common.ClockBean;
import com.calsalio.appliances.integral.activity.ExchangeIntegralRecordActivity;
import com.calsalio.appliances.menu.model.MenuDetailBean;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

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
 * Recipes: a recipe's detail with its steps, made a favourite and taken back (a second take-back is
 * refused), and a cooking alarm set and read back.
 */
@RunWith(CloudTestRunner.class)
public class MenuPresenterTest {

    /**
     * Filled by the view proxy and emptied by await once it finds its answer, so each await sees
     * only calls recorded after the previous one.
     */
    private final List<Object[]> calls = new ArrayList<>();

    /**
     * Sends kv as alternating name and value pairs in a form body and parses the JSON reply, so kv
     * must hold an even number of strings.
     */
    private static JsonObject post(String path, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) {
            form.add(kv[i], kv[i + 1]);
        }
        Request request = new Request.Builder().url(CloudServer.shared().baseUrl() + path).post(form.build()).build();
        // try-with-resources closes the response once its body has been read.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /**
     * Registers the account in three steps. It asks for a code, confirms the code the server
     * reports through lastVeriCode, which returns a random value, and sets the password with that
     * random value. The tokens in the last reply become the app's current auth.
     */
    private static void signIn(String account) throws Exception {
        post("v1/account/register/getVeriCode", "account", account);
        String random = post("v1/account/register/checkVeriCode", "account", account,
                "code", CloudServer.shared().lastVeriCode(account)).get("data").getAsString();
        JsonObject data = post("v1/account/register/setAccount", "account", account,
                "password", "0c9669ec677a29edba9daea8a68227df", "random", random).getAsJsonObject("data");
        AuthModel auth = new AuthModel();
        auth.setAccessToken(data.get("accessToken").getAsString());
        auth.setRefreshToken(data.get("refreshToken").getAsString());
        auth.setExpiresIn(data.get("expiresIn").getAsLong());
        auth.setReceiveTime(System.currentTimeMillis());
        TokenManager.getInstance().setAuthModel(auth);
    }

    /** success(requestId, code, data) and Failed(requestId, code, msg) are recorded as {name, requestId, last argument}. */
    private MenuConstract.View view() {
        return (MenuConstract.View) Proxy.newProxyInstance(MenuConstract.View.class.getClassLoader(),
                new Class<?>[]{MenuConstract.View.class}, (proxy, method, args) -> {
                    // isActive always answers true and is not recorded; every other call is
                    // recorded and returns null.
                    if (method.getName().equals("isActive")) {
                        return true;
                    }
                    // args is null for methods without parameters, and then both recorded
                    // arguments are null.
                    calls.add(new Object[]{method.getName(), args == null ? null : args[0], args == null ? null : args[args.length - 1]});
                    return null;
                });
    }

    /**
     * Polls up to 6000 rounds with a 20 ms sleep, about two minutes in all, running main-looper
     * tasks each round. A record matches when its name is the given one or Failed and its first
     * argument equals requestId. The match is returned as {name, requestId, last argument}.
     */
    private Object[] await(String name, int requestId) throws InterruptedException {
        for (int i = 0; i < 6000; i++) {
            ShadowLooper.idleMainLooper();
            for (Object[] c : calls) {
                if ((name.equals(c[0]) || "Failed".equals(c[0])) && Integer.valueOf(requestId).equals(c[1])) {
                    // Clearing drops every recorded call, not just the match.
                    calls.clear();
                    return c;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no answer " + requestId);
    }

    @Test
    public void detailFavouriteAndAlarm() throws Exception {
        signIn("cook@example.com");
        MenuPresenter presenter = new MenuPresenter();
        presenter.setV(view());
        // any screen of the app's base serves as the presenter's host (caches and error texts)
        BaseTortaNexActivity host = Robolectric.buildActivity(ExchangeIntegralRecordActivity.class).setup().get();
        presenter.setActivity(host);

        // The detail comes back as success under request id 2002, and its data is the last
        // recorded argument.
        presenter.getMenuByMenuId(host, 2);
        MenuDetailBean detail = (MenuDetailBean) await("success", 2002)[2];
        assertEquals("Tomato egg noodles", detail.getName());
        assertEquals(3, detail.getStepList().size());

        // Operation 2 on recipe 2 is answered under 3001, after which getMenuOped reports 1 under
        // 2007.
        presenter.getMenuOpe(host, 2, 2);
        assertEquals("success", await("success", 3001)[0]);
        presenter.getMenuOped(2, 2);
        assertEquals(1, await("success", 2007)[2]);
        // Operation 4 takes the favourite back and the state then reads 0. A second operation 4
        // must come back as Failed under the same id, 3001.
        presenter.getMenuOpe(host, 4, 2);
        assertEquals("success", await("success", 3001)[0]);
        presenter.getMenuOped(2, 2);
        assertEquals(0, await("success", 2007)[2]);
        presenter.getMenuOpe(host, 4, 2);
        assertEquals("Failed", await("success", 3001)[0]);

        // setClock is awaited by its showMessage call rather than a request id. The loop stops at
        // the first showMessage or after 6000 rounds.
        presenter.setClock(2, "Noodles", "2026-12-17 18:00", 15, "bell");
        for (int i = 0; i < 6000 && calls.stream().noneMatch(c -> "showMessage".equals(c[0])); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // Cleared so that getClock's await sees only its own answer.
        calls.clear();
        presenter.getClock(2);
        ClockBean clock = (ClockBean) await("success", 3003)[2];
        assertEquals(15, clock.getMinutes());
        assertEquals("2026-12-17 18:00", clock.getStartTime());
    }
}
