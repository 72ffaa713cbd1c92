/*
 * found, bound and failure are written by listener callbacks and polled by waitFor on the test
 * thread. The first test starts a device peer thread, configures the module, waits for the found
 * bean, stops configuration, then connects that bean and waits for a bound device or a failure.
 * The second test calls connectWifi twice, stops, and waits until no thread named hf-v3 is left.
 * tearDown destroys the module and clears the token after each test.
 */
package com.calsalio.hf.v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.api.http.BindHttpApiTest;
import com.calsalio.bind.api.http.SampleHeTHttpApi;
import com.calsalio.bind.api.udp.SocketUdpApi;
import com.calsalio.module.api.NetWorkApi;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.bean.WiFiBean;
import com.calsalio.module.callback.ModuleConfigListener;
import com.calsalio.module.callback.ModuleRegisterListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

import cloudstub.CloudTestRunner;

/**
 * Smart-link provisioning (module 25, Hi-Flying v3) as the scan screen runs it: the module sends the router's Wi-Fi
 * on the LAN, the device (host.SmartLinkDevice's peer) joins and announces itself on the app's UDP port, and the
 * module's bind task binds it in the cloud stand-in and hands the device its user key.
 */
@RunWith(CloudTestRunner.class)
public class WiFiHanfengV3ImplTest {
    private final WiFiHanfengV3Impl module = new WiFiHanfengV3Impl();
    /**
     * These fields are volatile so that writes from a callback thread are seen by the polling
     * loop.
     */
    private volatile Object found;
    private volatile Object bound;
    private volatile String failure;

    @After
    public void tearDown() {
        module.onDestroy();
        TokenManager.getInstance().clearAuth();
    }

    /**
     * Polls every 50 ms for up to 120 s and idles the main looper each round so that callbacks
     * posted to it run. Once the deadline passes with the condition still false, the test fails
     * with "timed out".
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 120000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void findsTheDeviceOnTheLanAndBindsIt() throws Exception {
        BindHttpApiTest.signIn("smartlink@example.com");
        // The last two arguments match the bean's device type 11 and subtype 1 below. The test
        // joins this thread at the end.
        Thread device = host.SmartLinkDevice.peer("AA:BB:CC:00:11:01", 11, 1);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        module.setModuleApi(new NetWorkApi(new SocketUdpApi(), new SampleHeTHttpApi()));
        ModuleBean bean = new ModuleBean();
        bean.setProductId(1101);
        bean.setModuleId(25);
        bean.setDevType(11);
        bean.setDevSubType(1);
        bean.setRouterWiFi(new WiFiBean("Home", "pw123456"));
        // The call is expected to return 0 at once; the device arrives later through
        // onDeviceFound.
        assertEquals(0, module.onModuleConfig(activity, bean, new ModuleConfigListener() {
            @Override
            public void onDeviceFound(Object dev) {
                found = dev;
            }

            @Override
            public void onFailed(int code, String msg) {
                failure = msg;
            }

            @Override
            public void onProgress(int code, String msg) {
            }
        }));
        waitFor(() -> found != null);
        // Configuration is stopped before the found bean is passed to onModuleConnect.
        module.onStopConfig();
        assertEquals(0, module.onModuleConnect((ModuleBean) found, new ModuleRegisterListener() {
            @Override
            public void onSuccess(Object data) {
                bound = data;
            }

            @Override
            public void onFailed(int code, Throwable error) {
                failure = code + " " + error.getMessage();
            }

            @Override
            public void onProgress(int code, String msg) {
            }
        }));
        // Both outcomes end the wait, so a bind failure surfaces through assertNull with its code
        // and message.
        waitFor(() -> bound != null || failure != null);
        assertNull(failure);
        // The bound MAC is the peer's address without colons: AA:BB:CC:00:11:01 becomes
        // AABBCC001101.
        assertEquals("AABBCC001101", ((DeviceBean) bound).getMacAddress());
        // The join waits up to 120 s, and a peer still alive after that fails the test.
        device.join(120000);
        assertTrue("the device got no connect packet", !device.isAlive());
    }

    @Test
    public void stopConfigAlsoStopsARetriedConfiguration() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Calling connectWifi twice in a row starts a configuration and then a retry. stopConfig
        // must end every hf-v3 thread, which waitFor checks by scanning all live threads.
        module.connectWifi(activity, "Home", "pw123456");
        module.connectWifi(activity, "Home", "pw123456");
        module.stopConfig();
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> "hf-v3".equals(t.getName())));
    }
}
