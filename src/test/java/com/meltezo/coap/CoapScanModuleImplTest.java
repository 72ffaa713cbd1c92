package com.meltezo.coap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.api.http.BindHttpApiTest;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.callback.ModuleConfigListener;
import com.calsalio.module.callback.ModuleRegisterListener;

import org.eclipse.californium.core.CoapResource;
import org.eclipse.californium.core.CoapServer;
import org.eclipse.californium.core.server.resources.CoapExchange;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import cloudstub.CloudServer;
import cloudstub.CloudTestRunner;

/**
 * One-touch LAN discovery (bind module 293): the gateway answers the CoAP search on this machine, the module
 * reports the unbound device, then binds it in the cloud stand-in and polls until the cloud knows it.
 */
@RunWith(CloudTestRunner.class)
public class CoapScanModuleImplTest {
    private CoapServer gateway;
    /**
     * The CoAP handler thread and listener callbacks write these, and the test thread reads them,
     * hence volatile.
     */
    private volatile String searchPayload;
    /**
     * Each test sets this before the search runs; the handler replies with whatever it holds at
     * that moment.
     */
    private volatile String answer;
    private volatile Object found;
    private volatile Object bound;
    private volatile Throwable failure;

    @Before
    public void setUp() throws Exception {
        AppConstant.APPID = "app1";
        System.setProperty(AppGlobalHost.CLOUD_PROPERTY, CloudServer.shared().baseUrl());
        BindHttpApiTest.signIn("coap" + System.nanoTime() + "@example.com");
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007F; // 127.0.0.1, first octet in the low byte
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setDhcpInfo(dhcp);
        // The server is bound to the fixed port 5683 on loopback, so the destroy in tearDown must
        // free the port before the next test starts a server.
        gateway = new CoapServer();
        gateway.addEndpoint(new org.eclipse.californium.core.network.CoapEndpoint.Builder()
                .setInetSocketAddress(new InetSocketAddress("127.0.0.1", 5683)).build());
        // Records the request body so the test can check what the module searched for, then
        // replies with the prepared answer.
        CoapResource router = new CoapResource("router") {
            @Override
            public void handlePOST(CoapExchange exchange) {
                searchPayload = exchange.getRequestText();
                exchange.respond(answer);
            }
        };
        // Nested resources make the server answer on the path search/iot/router.
        gateway.add(new CoapResource("search").add(new CoapResource("iot").add(router)));
        gateway.start();
    }

    @After
    public void tearDown() {
        gateway.destroy();
        TokenManager.getInstance().clearAuth();
    }

    /**
     * Polls for at most 120 s and idles the main looper each round so the callbacks posted there
     * run.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 120000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void findsUnboundDeviceOnLanAndBindsIt() throws Exception {
        // The gateway's reply; the did and mac checked below come from this string.
        answer = "{\"did\":\"C0FFEE000293\",\"pid\":\"293\",\"mac\":\"c0:ff:ee:00:02:93\",\"isBind\":2,\"productFlag\":0}";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // starts closer than 500 ms to the previous one are dropped (one shared implementation); the device's
        // uptime only grows, Robolectric's restarts at each test, so it is moved on to the wall clock
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(System.currentTimeMillis()));
        CoapScanModuleImpl module = new CoapScanModuleImpl();
        ModuleBean bean = new ModuleBean();
        bean.setProductId(293);
        assertEquals(0, module.onModuleConfig(activity, bean, new ModuleConfigListener() {
            @Override
            public void onDeviceFound(Object device) {
                found = device;
            }

            @Override
            public void onFailed(int code, String msg) {
            }

            @Override
            public void onProgress(int code, String msg) {
            }
        }));
        waitFor(() -> found != null);
        // The search the module sent must carry this client tag.
        assertTrue(searchPayload.contains("CLife-Gateway-APP"));
        ModuleBean device = (ModuleBean) found;
        assertEquals("c0:ff:ee:00:02:93", device.getDevMacAddr());
        // The raw CoAP reply travels in the ModuleBean's args as a CoapRspBean, which
        // onModuleConnect reads; bindAs builds the same shape by hand.
        assertEquals("C0FFEE000293", ((CoapGenericImpl.CoapRspBean) device.getArgs()).getDid());

        assertEquals(0, module.onModuleConnect(device, new ModuleRegisterListener() {
            @Override
            public void onSuccess(Object data) {
                bound = data;
            }

            @Override
            public void onFailed(int code, Throwable error) {
                failure = error;
            }

            @Override
            public void onProgress(int code, String msg) {
            }
        }));
        waitFor(() -> bound != null || failure != null);
        assertNull(failure);
        DeviceBean deviceBean = (DeviceBean) bound;
        // The cloud device is keyed by the did, not by the colon-separated MAC.
        assertEquals("C0FFEE000293", deviceBean.getMacAddress());
        assertEquals(293, deviceBean.getProductId());
    }

    @Test
    public void refusedBindOfProductFlagOneDeviceFails() throws Exception {
        bindAs(0); // this account binds the device first
        assertNull(failure);
        // A second fresh account, so the second bind of the same did comes from a different user.
        BindHttpApiTest.signIn("coap-other" + System.nanoTime() + "@example.com");
        bindAs(1); // the cloud refuses it to a second account
        assertNull(bound);
        assertTrue(failure != null);
    }

    /**
     * Builds the ModuleBean by hand, without any CoAP search, always with did C0FFEE000294 and
     * only productFlag varied. Both result fields are reset first, so each call's outcome is its
     * own.
     */
    private void bindAs(int productFlag) throws Exception {
        bound = null;
        failure = null;
        ModuleBean device = new ModuleBean();
        device.setProductId(293);
        device.setArgs(new com.google.gson.Gson().fromJson("{\"did\":\"C0FFEE000294\",\"pid\":\"293\","
                + "\"mac\":\"c0:ff:ee:00:02:94\",\"productFlag\":" + productFlag + "}", CoapGenericImpl.CoapRspBean.class));
        assertEquals(0, new CoapScanModuleImpl().onModuleConnect(device, new ModuleRegisterListener() {
            public void onSuccess(Object data) { bound = data; }
            public void onFailed(int code, Throwable error) { failure = error; }
            public void onProgress(int code, String msg) { }
        }));
        waitFor(() -> bound != null || failure != null);
    }

    @Test
    public void moduleRejectsMissingOrForeignData() {
        // Only the input checks run here: null returns 1, and an object that is not a ModuleBean
        // returns 2.
        DirectBindImpl module = new DirectBindImpl();
        ModuleRegisterListener ignore = new ModuleRegisterListener() {
            public void onSuccess(Object data) { }
            public void onFailed(int code, Throwable error) { }
            public void onProgress(int code, String msg) { }
        };
        assertEquals(1, module.onModuleConnect(null, ignore));
        assertEquals(2, module.onModuleConnect("device", ignore));
    }
}
