/*
 * Checks that HaierQrCodeConfig finds a device on the LAN by the identifier in the bean's
 * DeviceTempBean args. A helper socket announces a device with that identifier, config starts with
 * uSDK running, and the test polls the main looper until the listener fires. Success means the
 * listener got the same bean back, with its identify set and its module a uSDKDevice at the
 * loopback address.
 */
package com.meltezo.haier.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.calsalio.module.api.ModuleApiService;
import com.calsalio.module.api.permission.PermissionApi2;
import com.calsalio.module.api.qrcode.QrScanApi2;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.callback.ModuleConfigListener;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKManager;
import com.meltezo.clinkhetlifesensesdk.impl.CalroViaProductImplTest;
import com.meltezo.common.base.DeviceTempBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.DatagramSocket;

/** Haier QR bind: the device the typed or scanned code names is found once it announces itself on the LAN. */
@RunWith(RobolectricTestRunner.class)
public class HaierQrCodeConfigTest {
    /**
     * Set to the device by onDeviceFound, or to the message by onFailed, so a failure ends the
     * wait and fails assertSame rather than timing out.
     */
    private Object found;

    @Test
    public void theDeviceTheCodeNamesIsFoundOnTheLan() throws Exception {
        // Port 0 gives a free port, written to the property before uSDK starts; the socket is
        // closed so the LAN code can bind that port.
        try (DatagramSocket free = new DatagramSocket(0)) { // tests of the other fork may hold the default port
            System.setProperty("slzn.haier.lan.port", String.valueOf(free.getLocalPort()));
        }
        uSDKManager.getSingleInstance().init(RuntimeEnvironment.getApplication());
        uSDKManager.getSingleInstance().startSDK(null);
        ModuleApiService.addClass(PermissionApi2.class, CalroViaProductImplTest.GrantAll.class);
        ModuleApiService.addClass(QrScanApi2.class, CalroViaProductImplTest.NoCamera.class);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ModuleBean bean = new ModuleBean();
        bean.setProductId(8208);
        DeviceTempBean code = new DeviceTempBean();
        code.identifier = "AABBCC008209";
        bean.setArgs(code);

        // The announcer runs from before config starts until after the wait, then is closed.
        DatagramSocket device = host.HaierDevice.announce("AABBCC008209");
        assertEquals(0, new HaierQrCodeConfig().onModuleConfig(activity, bean, new ModuleConfigListener() {
            @Override
            public void onDeviceFound(Object d) {
                found = d;
            }

            @Override
            public void onFailed(int c, String msg) {
                found = msg;
            }

            @Override
            public void onProgress(int c, String msg) {
            }
        }));
        // Polls up to 1200 × 100 ms, two minutes, idling the looper so results posted to the main
        // thread reach the listener.
        for (int i = 0; i < 1200 && found == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        device.close();
        uSDKManager.getSingleInstance().stopSDK(null); // the core leaves the LAN (its port is this machine's)
        assertSame(bean, found);
        assertEquals("AABBCC008209", bean.getIdentify());
        // Loopback, because the announcing socket runs on this machine.
        assertEquals("127.0.0.1", ((uSDKDevice) bean.getModule()).getIp());
    }
}
