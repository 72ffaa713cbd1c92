/*
 * Tests the Zigbee sub-device bind parts: InstrctionInterceptorImpl, ZigBeeSubDevImpl and
 * HeTZigbeeSubRegister. The first test signs in and binds a gateway by MAC on the cloud. It then
 * lets the interceptor find the gateway and pass on a ZigbeeSubBean, and feeds that bean through
 * the module's config and connect steps until a DeviceBean arrives. The second test checks the
 * answers given when the account has no gateway or the module gets no arguments. The third
 * replaces the HTTP API with a proxy to check that the register's worker thread ends after
 * success.
 */
package com.dev.bind.ui.module.zigbee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.api.http.BindHttpApi;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.module.api.interceptor.DevArgsBean;
import com.calsalio.module.api.interceptor.WiFiInputParamBean;
import com.calsalio.module.api.callback.IHeTHttpApi;
import com.calsalio.module.api.callback.IHttpCallback;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.callback.ModuleConfigListener;
import com.calsalio.module.callback.ModuleRegisterListener;
import com.dev.bind.ui.module.zigbee.bean.ZigbeeSubBean;
import com.dev.bind.ui.module.zigbee.http.HeTZigbeeSubRegister;
import com.dev.bind.ui.module.zigbee.interceptor.InstrctionInterceptorImpl;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import cloudstub.CloudServer;
import cloudstub.CloudTestRunner;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Zigbee sub-device bind through a gateway (module 190): the guide's interceptor finds the account's gateway
 * and its sub-devices, the module has the gateway permit the join and polls until the new sub-device shows.
 */
@RunWith(CloudTestRunner.class)
public class ZigBeeSubDevImplTest {

    @Test
    public void subDeviceJoinsThroughTheAccountsGateway() throws Exception {
        signIn("zigbee@example.com");
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AtomicReference<ApiResult> gatewayBound = new AtomicReference<>();
        // The error callback rethrows as AssertionError so that a failed gateway bind stops the
        // test; waitFor then waits for the reply.
        BindHttpApi.getInstance().bindDeviceByMac("100", "5A16BEE0CA70").subscribe(gatewayBound::set, e -> { throw new AssertionError(e); });
        waitFor(() -> gatewayBound.get() != null);

        InstrctionInterceptorImpl interceptor = new InstrctionInterceptorImpl();
        // Before init the interceptor already reports module 190, the module that the
        // WiFiInputParamBean below must name for the interceptor to step in.
        assertEquals(190, interceptor.getArgs().getModuleId());
        DevArgsBean args = new DevArgsBean(2001);
        args.setContext(activity);
        interceptor.init(args);
        AtomicReference<Object> intercepted = new AtomicReference<>();
        // true means the interceptor took the step; its answer comes later through the callback,
        // so the test waits for it.
        assertTrue(interceptor.onInterceptor(new WiFiInputParamBean(190, activity, "", ""), intercepted::set));
        waitFor(() -> intercepted.get() != null);
        ZigbeeSubBean sub = (ZigbeeSubBean) intercepted.get();
        assertEquals("5A16BEE0CA70", sub.getDevice().getMacAddress());
        // The new account has no sub-devices yet, so the list is empty.
        assertTrue(sub.getZigbeeSubDevs().isEmpty());

        DevProductBean product = new DevProductBean();
        product.setProductId(2001);
        ModuleBean bean = new ModuleBean(product);
        bean.setArgs(sub);
        ZigBeeSubDevImpl module = new ZigBeeSubDevImpl();
        List<Object> found = new ArrayList<>();
        // onModuleConfig reports the device before it returns, since found is read straight after
        // the call without waiting.
        module.onModuleConfig(activity, bean, new ModuleConfigListener() {
            @Override public void onDeviceFound(Object device) { found.add(device); }
            @Override public void onFailed(int code, String msg) { throw new AssertionError(msg); }
            @Override public void onProgress(int code, String msg) { }
        });
        assertEquals(1, found.size());
        // The found entry is identified by the gateway's MAC, not by a sub-device of its own.
        assertEquals("listed by its gateway", "5A16BEE0CA70", ((ModuleBean) found.get(0)).getIdentify());

        List<Integer> progress = new ArrayList<>();
        AtomicReference<Object> result = new AtomicReference<>();
        // Connect answers asynchronously, so the result is awaited; success and failure both set
        // it, and a Throwable would fail the DeviceBean cast below.
        module.onModuleConnect(bean, new ModuleRegisterListener() {
            @Override public void onSuccess(Object data) { result.set(data); }
            @Override public void onFailed(int code, Throwable error) { result.set(error); }
            @Override public void onProgress(int code, String msg) { progress.add(code); }
        });
        waitFor(() -> result.get() != null);
        DeviceBean joined = (DeviceBean) result.get();
        assertEquals(190, joined.getModuleId());
        assertEquals(2001, joined.getProductId());
        // Both progress codes must appear, but their order is not checked.
        assertTrue(progress.contains(23));
        assertTrue(progress.contains(24));
    }

    @Test
    public void bindWithoutGatewayOrArgumentsFails() throws Exception {
        // A different account name from the first test, so no gateway is bound in this account.
        signIn("nogateway@example.com");
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        InstrctionInterceptorImpl interceptor = new InstrctionInterceptorImpl();
        DevArgsBean args = new DevArgsBean(2001);
        args.setContext(activity);
        interceptor.init(args);
        assertFalse("other modules keep their Wi-Fi input", interceptor.onInterceptor(
                new WiFiInputParamBean(35, activity, "home", "pw"), o -> { }));
        List<Object> answers = new ArrayList<>();
        // For module 190 the interceptor answers null when the account has no gateway; its return
        // value is not checked here.
        interceptor.onInterceptor(new WiFiInputParamBean(190, activity, "", ""), answers::add);
        waitFor(() -> !answers.isEmpty());
        assertNull("no gateway in the account", answers.get(0));

        List<Integer> codes = new ArrayList<>();
        ZigBeeSubDevImpl module = new ZigBeeSubDevImpl();
        // An empty ModuleBean carries no args, and connect fails at once with code 1, which is
        // read right after the call.
        module.onModuleConnect(new ModuleBean(), new ModuleRegisterListener() {
            @Override public void onSuccess(Object data) { }
            @Override public void onFailed(int code, Throwable error) { codes.add(code); }
            @Override public void onProgress(int code, String msg) { }
        });
        assertEquals(List.of(1), codes);
        module.onDestroy();
    }

    @Test
    public void registerWorkerEndsOnceTheNewSubDeviceShows() throws Exception {
        DeviceBean joined = new DeviceBean();
        joined.setDeviceId("SUB1");
        joined.setModuleId(190);
        // The proxy answers every API call through its last argument, taken as the IHttpCallback:
        // requestAll gets a list holding the joined device, any other method gets "ok", and each
        // call completes before it returns null.
        IHeTHttpApi api = (IHeTHttpApi) java.lang.reflect.Proxy.newProxyInstance(IHeTHttpApi.class.getClassLoader(),
                new Class<?>[]{IHeTHttpApi.class}, (proxy, m, a) -> {
                    IHttpCallback cb = (IHttpCallback) a[a.length - 1];
                    cb.onResponse(m.getName().equals("requestAll") ? List.of(joined) : "ok");
                    cb.onComplete();
                    return null;
                });
        AtomicReference<Object> result = new AtomicReference<>();
        HeTZigbeeSubRegister register = new HeTZigbeeSubRegister(new ModuleRegisterListener() {
            @Override public void onSuccess(Object data) { result.set(data); }
            @Override public void onFailed(int code, Throwable error) { result.set(error); }
            @Override public void onProgress(int code, String msg) { }
        }, api);
        DeviceBean gateway = new DeviceBean();
        gateway.setDeviceId("GW1");
        ModuleBean bean = new ModuleBean();
        // The gateway starts with no known sub-devices, so SUB1 from requestAll is one it did not
        // have before.
        bean.setArgs(new ZigbeeSubBean(gateway, new ArrayList<>()));
        register.onRegister(bean);
        waitFor(() -> result.get() != null);
        // The worker thread is read by reflection from the private field named worker, so renaming
        // that field breaks this test.
        java.lang.reflect.Field f = HeTZigbeeSubRegister.class.getDeclaredField("worker");
        f.setAccessible(true);
        Thread worker = (Thread) f.get(register);
        // join waits up to 5 s, and a thread still running after the success fails the assertion.
        worker.join(5000);
        assertFalse("the worker thread ends after the bind", worker.isAlive());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 120000;
        // This waitFor checks before idling, so a condition already met returns at once; it fails
        // with "timed out" after two minutes.
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void signIn(String account) throws Exception {
        CloudServer cloud = CloudServer.shared();
        // another test may have pointed the app elsewhere: point it at the stand-in again
        System.setProperty(com.calsalio.basic.constact.AppGlobalHost.CLOUD_PROPERTY, cloud.baseUrl());
        // Three cloud calls register the account: request a code, check the code the server
        // recorded to get a random value, then set the account with the MD5 of "pw" and that
        // value.
        post(cloud, "v1/account/register/getVeriCode", "account", account);
        String random = post(cloud, "v1/account/register/checkVeriCode", "account", account,
                "code", cloud.lastVeriCode(account)).get("data").getAsString();
        String md5 = String.format("%032x", new java.math.BigInteger(1,
                java.security.MessageDigest.getInstance("MD5").digest("pw".getBytes())));
        JsonObject auth = post(cloud, "v1/account/register/setAccount", "account", account, "password", md5,
                "random", random).getAsJsonObject("data");
        // The tokens from setAccount are stored in TokenManager for the calls that follow.
        TokenManager.getInstance().setAuthModel(new AuthModel(auth.get("accessToken").getAsString(),
                auth.get("refreshToken").getAsString(), auth.get("expiresIn").getAsLong()));
    }

    /**
     * kv alternates names and values; the response is closed by try-with-resources once its body
     * has been parsed as a single JSON object.
     */
    private static JsonObject post(CloudServer cloud, String path, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        try (okhttp3.Response r = new OkHttpClient().newCall(new Request.Builder().url(cloud.baseUrl() + path)
                .post(form.build()).build()).execute()) {
            return JsonParser.parseString(r.body().string()).getAsJsonObject();
        }
    }
}
