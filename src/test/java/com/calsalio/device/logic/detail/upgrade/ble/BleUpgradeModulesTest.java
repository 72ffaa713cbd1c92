/*
 * Runs BleMultiplierRomsUpgradeModule for an MCU upgrade in two cases, both wired to a
 * DeviceDetailPresent whose view is null. In the first, a local HTTP server on a free loopback
 * port serves four bytes of firmware at the offer's pcbFilePath. With no BLE device present, the
 * test pumps the main looper until upgradeFailed is called. It then expects one failure reading
 * "OTA device not found", the registered callback run and no progress reported. In the second, an
 * offer parsed from empty JSON has no firmware path. The module must report exactly one failure
 * with no looper pumping in between.
 */
package com.calsalio.device.logic.detail.upgrade.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bluetoothoperate.manager.BluetoothDeviceManager;
import com.calsalio.device.logic.detail.DeviceDetailModel;
import com.calsalio.device.logic.detail.DeviceDetailPresent;
import com.calsalio.device.logic.detail.bean.FirmwareUpdateBean;
import com.calsalio.device.logic.detail.upgrade.callback.IDeviceUpgrade;
import com.calsalio.hetbleotasdk.model.OtaType;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * A BLE device's MCU firmware upgrade: the module downloads the board firmware, hands it to the OTA SDK, and the
 * SDK's failure to reach the device comes back through the caller's upgrade callback.
 */
@RunWith(RobolectricTestRunner.class)
public class BleUpgradeModulesTest {

    @Test
    public void downloadedFirmwareThatReachesNoDeviceIsReportedFailed() throws Exception {
        // Port 0 lets the system choose a free port; the chosen one is read back from
        // server.getAddress() when the offer URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        byte[] firmware = {1, 2, 3, 4};
        // Sends status 200 with a length equal to the firmware array, writes the bytes and closes
        // the exchange, so the download receives a complete four-byte body.
        server.createContext("/fw/mcu-1.bin", exchange -> {
            exchange.sendResponseHeaders(200, firmware.length);
            exchange.getResponseBody().write(firmware);
            exchange.close();
        });
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // the app's start, as SlznApp does it (Robolectric gives no native library folder for Fresco's SoLoader)
            app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
            // AppDelegate and BluetoothDeviceManager are set up with the application before the
            // module is created.
            AppDelegate.init(app);
            BluetoothDeviceManager.getInstance().init(app);
            List<Throwable> failures = new ArrayList<>();
            List<Integer> progress = new ArrayList<>();
            // A one-element array, because the lambda below can only capture an effectively final
            // local; it flips the element instead.
            boolean[] destroyed = {false};
            BleMultiplierRomsUpgradeModule module = new BleMultiplierRomsUpgradeModule();
            // destroyed[0] turns true only when the module runs this MCU callback, which is
            // checked after the failure arrives.
            module.registerUpgradeModel(OtaType.MCU, () -> destroyed[0] = true);
            DeviceDetailPresent present = new DeviceDetailPresent();
            // initUiUpgrade receives this presenter as its third argument; it has a null view and
            // a fresh DeviceDetailModel.
            present.setVM(null, new DeviceDetailModel());
            module.initUiUpgrade(app, new IDeviceUpgrade() {
                @Override
                public void upgradeProgress(int percent) {
                    progress.add(percent);
                }

                @Override
                public void upgradeSuccess() {
                    // Throwing here fails the test if an upgrade ever reports success with no
                    // device present.
                    throw new AssertionError("no device, no success");
                }

                @Override
                public void upgradeFailed(Throwable e) {
                    failures.add(e);
                }
            }, present);

            DeviceBean device = new DeviceBean();
            device.setMacAddress("A4C138000001");
            device.setDeviceId("d1");
            // the firmware check's answer, as the cloud sends it
            FirmwareUpdateBean offer = new Gson().fromJson("{\"pcbFilePath\":\"http://"
                    + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort()
                    + "/fw/mcu-1.bin\"}", FirmwareUpdateBean.class);
            module.startDeviceUpgrade(device, offer);

            // Caps the wait at 120000 ms; each pass sleeps 20 ms for background work, then runs up
            // to 100 ms of main-looper tasks so work posted to the main thread gets executed.
            long end = System.currentTimeMillis() + 120000;
            while (failures.isEmpty() && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            }
            assertEquals(1, failures.size());
            // The failure must carry exactly this message.
            assertEquals("OTA device not found", failures.get(0).getMessage());
            assertTrue("the OTA manager is released", destroyed[0]);
            // The failure must arrive without any progress callback before it.
            assertTrue(progress.isEmpty());
        } finally {
            // Stopped in finally so the port is freed even when an assertion fails; 0 means no
            // delay before stopping.
            server.stop(0);
        }
    }

    @Test
    public void offerWithoutFirmwareIsReportedFailedOnce() {
        Application app = RuntimeEnvironment.getApplication();
        List<Throwable> failures = new ArrayList<>();
        BleMultiplierRomsUpgradeModule module = new BleMultiplierRomsUpgradeModule();
        module.registerUpgradeModel(OtaType.MCU, () -> { });
        DeviceDetailPresent present = new DeviceDetailPresent();
        present.setVM(null, new DeviceDetailModel());
        module.initUiUpgrade(app, new IDeviceUpgrade() {
            @Override
            public void upgradeProgress(int percent) {
            }

            @Override
            public void upgradeSuccess() {
                throw new AssertionError("no firmware, no success");
            }

            @Override
            public void upgradeFailed(Throwable e) {
                failures.add(e);
            }
        }, present);

        DeviceBean device = new DeviceBean();
        device.setMacAddress("A4C138000001");
        device.setDeviceId("d1");
        // Parsing "{}" leaves every field of the offer unset, so it carries no firmware path.
        module.startDeviceUpgrade(device, new Gson().fromJson("{}", FirmwareUpdateBean.class));

        // Checked right after the call, with no looper pumping, and exactly one failure is
        // allowed.
        assertEquals(1, failures.size());
    }
}
