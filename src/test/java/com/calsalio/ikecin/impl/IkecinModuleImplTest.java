/*
 * setUp sets a loopback broadcast property, the app ID and a signed-in account, and tearDown
 * clears the property and the token. The test starts smart-config, sends a wrong-type announcement
 * and checks that it is ignored, then sends the real one and waits for the found bean. It stops
 * configuration, binds that bean, and destroys the module before checking the results. found,
 * bound and failure are written by listener callbacks and read by waitFor on the test thread.
 */
package com.calsalio.ikecin.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.api.http.BindHttpApiTest;
import com.calsalio.bind.api.http.SampleHeTHttpApi;
import com.calsalio.ikecin.bean.IkecinUdpDataBean;
import com.calsalio.module.api.NetWorkApi;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.bean.WiFiBean;
import com.calsalio.module.callback.ModuleConfigListener;
import com.calsalio.module.callback.ModuleRegisterListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import cloudstub.CloudTestRunner;

/**
 * An ikecin device: smart-config, found on the LAN by its UDP announcement (loopback), then bound in the cloud
 * stand-in by its serial number.
 */
@RunWith(CloudTestRunner.class)
public class IkecinModuleImplTest {
    /**
     * Once found and bound, the serial also serves as the device's MAC.
     */
    private static final String SN = "850100004544";
    private volatile Object found;
    private volatile Object bound;
    private volatile String failure;

    @Before
    public void setUp() throws Exception {
        // Set before anything starts and cleared in tearDown so that it doesn't reach later tests.
        System.setProperty("slzn.lan.broadcast", "127.0.0.1");
        AppConstant.APPID = "app1";
        BindHttpApiTest.signIn("ikecin@example.com");
    }

    @After
    public void tearDown() {
        System.clearProperty("slzn.lan.broadcast");
        TokenManager.getInstance().clearAuth();
    }

    /**
     * Polls every 20 ms for up to 120 s and idles the main looper each round.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 120000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The device's announcement: state 2 at byte 11, then the 12-digit serial number (type digit at 5). */
    private static void announce(String sn) throws Exception {
        // Byte 0 is set to 24 and byte 11 to 2, and the serial's twelve ASCII digits fill bytes 12
        // to 23; every other byte stays zero.
        byte[] data = new byte[24];
        data[0] = 24;
        data[11] = 2;
        // sn must have at least 12 ASCII characters or arraycopy throws; only the first 12 are
        // copied.
        System.arraycopy(sn.getBytes(StandardCharsets.US_ASCII), 0, data, 12, 12);
        try (DatagramSocket device = new DatagramSocket()) {
            // One packet goes from an ephemeral socket to loopback port 60002, where the module
            // must be listening during configuration, and the socket then closes.
            device.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), 60002));
        }
    }

    @Test
    public void configuresFindsAndBindsDevice() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IkecinModuleImpl module = new IkecinModuleImpl();
        module.setModuleApi(new NetWorkApi(null, new SampleHeTHttpApi()));
        ModuleBean bean = new ModuleBean();
        bean.setProductId(143);
        bean.setRadioCastName("0");
        bean.setRouterWiFi(new WiFiBean("Home", "pw123456"));
        assertEquals(0, module.onModuleConfig(activity, bean, new ModuleConfigListener() {
            @Override
            public void onDeviceFound(Object device) {
                found = device;
            }

            @Override
            public void onFailed(int code, String msg) {
                failure = msg;
            }

            @Override
            public void onProgress(int code, String msg) {
            }
        }));
        // another kind of device (type digit 9) is not taken
        announce("850109004544");
        // The wrong-type announcement gets 300 ms to be handled before the test checks that it was
        // ignored.
        Thread.sleep(300);
        assertEquals(null, found);
        announce(SN);
        waitFor(() -> found != null);
        // found: the bind screens stop the smart-config before binding
        module.onStopConfig();
        ModuleBean device = (ModuleBean) found;
        // Both the device address and the IkecinUdpDataBean attached as the module carry the
        // serial.
        assertEquals(SN, device.getDevMacAddr());
        assertEquals(SN, ((IkecinUdpDataBean) device.getModule()).getSn());

        assertEquals(0, module.onModuleConnect(device, new ModuleRegisterListener() {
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
        waitFor(() -> bound != null || failure != null);
        // onDestroy runs before the checks, so a failed check below doesn't leave the module
        // running.
        module.onDestroy();
        assertEquals(null, failure);
        assertEquals(SN, ((DeviceBean) bound).getMacAddress());
    }
}
