/*
 * Exercises SoftAP, SmartLink and QR-code binding, the device scanner and the bind-info builders.
 * Core events are injected as Base64 JSON through the search manager's native dispatcher, then the
 * main looper is idled so posted callbacks run before the assertions. Binding, the scanner and the
 * SDK manager are singletons shared by all tests. Each bind's progress, success and failure are
 * captured in Result.
 */
package com.galdarix.uhome.usdk.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.util.Base64;

import com.galdarix.uhome.search.api.SearchManager;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;
import com.galdarix.uhome.usdk.api.uSDKManager;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.scanner.ConfigurableDevice;
import com.galdarix.uhome.usdk.scanner.DeviceScanner;
import com.galdarix.uhome.usdk.scanner.IDeviceScannerListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.DatagramSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BindingTest {

    /** What the core reports when a device shows up on the network (Base64 JSON, as it sends it). */
    private static void coreReports(String json) {
        // NO_WRAP keeps the encoded message on one line without a trailing newline.
        String encoded = Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        SearchManager.getInstance().getSearchNative().dispatchMessage(encoded);
        // Callbacks are posted to the main looper, so without this idle they would not have run
        // when the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void deviceOnline(String devId, String mac, int configurable) {
        coreReports("{\"device_update\":{\"devId\":\"" + devId + "\",\"mac\":\"" + mac
                + "\",\"uplusId\":\"u-" + devId + "\",\"ip4hostAddress\":\"192.0.2.7\",\"isConfigurable\":" + configurable + "}}");
    }

    /**
     * Keeps every progress stage in order, plus the last success or failure, so a test can check
     * the whole bind path.
     */
    static class Result implements ISoftApResultCallback<uSDKDevice> {
        final List<BindProgress> stages = new ArrayList<>();
        boolean softApReady;
        uSDKDevice device;
        uSDKError error;

        @Override
        public void onProgress(BindProgress stage, String deviceMac, String deviceType) {
            stages.add(stage);
        }

        @Override
        public void onSoftApReady() {
            softApReady = true;
        }

        @Override
        public void onSuccess(uSDKDevice result) {
            device = result;
        }

        @Override
        public void onFailure(uSDKError failure) {
            error = failure;
        }
    }

    @Test
    public void softApBindEndsWhenTheConfiguredDeviceJoinsTheNetwork() throws Exception {
        // the phone on the device's hotspot: its gateway (this machine) is the device, whose config port takes the settings
        uSDKManager.getSingleInstance().init(RuntimeEnvironment.getApplication());
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007f;
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        // A socket on the device's config port. The bind writes its settings here, and it is
        // closed at the end of the test.
        DatagramSocket device = host.HaierDevice.configPeer();
        // The device id expected below is this MAC upper-cased with its colons removed:
        // a0:b1:c2:d3:e4:f5 becomes A0B1C2D3E4F5.
        SoftApBindInfo info = new SoftApBindInfo.Builder()
                .setDevice("U-AC-1234", "a0:b1:c2:d3:e4:f5", "router-secret")
                .setSsid("\"HomeNet\"")
                .setTimeout(60)
                .build();
        Result result = new Result();

        Binding.getInstance().bindSoftAp(info, result);
        // After idling, the hotspot stage is done, but no device is reported until one with the
        // matching id comes online.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(result.softApReady);
        assertNull(result.device);

        // A device whose id does not match the bind must not complete it.
        deviceOnline("OTHER0000001", "00:11:22:33:44:55", 0);
        assertNull(result.device);
        deviceOnline("A0B1C2D3E4F5", "A0B1C2D3E4F5", 0);

        assertNotNull(result.device);
        assertEquals("A0B1C2D3E4F5", result.device.getDeviceId());
        assertEquals("192.0.2.7", result.device.getIp());
        assertTrue(result.device.isBound());
        assertEquals(result.device, uSDKDeviceManager.getSingleInstance().getDevice("A0B1C2D3E4F5"));
        // All four stages are reported, in this order, before success.
        assertEquals(List.of(BindProgress.CONNECT_DEVICE, BindProgress.SEND_CONFIG_INFO,
                BindProgress.CONNECT_NETWORK, BindProgress.BIND_DEVICE), result.stages);
        assertNull(result.error);
        device.close();
    }

    @Test
    public void smartLinkRejectsAShortPasswordAndTimesOutWithoutDevice() {
        Result badPassword = new Result();
        // A 7-character password is rejected with the length error before any stage starts.
        Binding.getInstance().bindSmartLink(new SmartLinkBindInfo.Builder().setCredentials("HomeNet", "1234567").build(), badPassword);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ErrorConst.ERR_USDK_PASSWORD_LENGTH_INVALID.getErrorId(), badPassword.error.getCode());

        Result noDevice = new Result();
        Binding.getInstance().bindSmartLink(new SmartLinkBindInfo.Builder().setCredentials("HomeNet", "router-secret")
                .setTimeout(30).build(), noDevice);
        // Idling 31 seconds passes the 30-second timeout, so the timeout fires. By then only the
        // first two stages have been reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(ErrorConst.ERR_USDK_TIMEOUT.getErrorId(), noDevice.error.getCode());
        assertEquals(List.of(BindProgress.CONNECT_DEVICE, BindProgress.SEND_CONFIG_INFO), noDevice.stages);

        // the broadcast was released: a new SmartLink bind starts and ends with the device that answers
        Result linked = new Result();
        Binding.getInstance().bindSmartLink(new SmartLinkBindInfo.Builder().setCredentials("HomeNet", "router-secret").build(), linked);
        // The SmartLink ack carries the device id that ends this third bind. It can only start
        // because the timed-out bind released the broadcast.
        coreReports("{\"smartlink_ack_notify\":{\"devId\":\"0C0D0E0F1011\",\"uplusId\":\"u-1\",\"seed\":7}}");
        assertEquals("0C0D0E0F1011", linked.device.getDeviceId());
    }

    @Test
    public void qrCodeBindWaitsForTheDeviceTheCodeNames() {
        Result result = new Result();
        Binding.getInstance().bindQrCode(new QRCodeBindInfo.Builder()
                .setQrCode("https://qr.example/bind?devId=112233445566&type=ac").build(), result);
        deviceOnline("112233445566", "112233445566", 0);
        assertEquals("112233445566", result.device.getDeviceId());

        Result noCode = new Result();
        Binding.getInstance().bindQrCode(new QRCodeBindInfo.Builder().setQrCode("https://qr.example/").build(), noCode);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ErrorConst.ERR_USDK_INVALID_PARAM.getErrorId(), noCode.error.getCode());
    }

    @Test
    public void scannerReportsConfigurableDevicesFoundAndLost() {
        final List<String> found = new ArrayList<>();
        final List<String> lost = new ArrayList<>();
        DeviceScanner scanner = DeviceScanner.getInstance();
        scanner.setListener(new IDeviceScannerListener() {
            @Override
            public void onDeviceFound(ConfigurableDevice device) {
                found.add(device.getDevId());
            }

            @Override
            public void onDeviceLost(ConfigurableDevice device) {
                lost.add(device.getDevId());
            }
        });
        final List<uSDKErrorConst> started = new ArrayList<>();
        scanner.startScan(new IuSDKCallback() {
            @Override
            public void onResult(uSDKErrorConst error) {
                started.add(error);
            }
        });
        assertEquals(List.of(uSDKErrorConst.RET_USDK_OK), started);
        assertTrue(scanner.isScanning());

        // A device with isConfigurable 0 is not reported as found. The one with 1 and the BLE
        // device are both kept, giving 2 devices.
        deviceOnline("AA0000000001", "AA0000000001", 0);
        deviceOnline("AA0000000002", "AA0000000002", 1);
        coreReports("{\"ble_search_notify\":{\"errNo\":0,\"bleDevId\":\"C4:00:00:00:00:09\",\"bleName\":\"U-WM\",\"isConfigurable\":1,\"typeMain\":3}}");
        // Only the first found entry is checked, so a report for the BLE device may follow it.
        assertEquals(List.of("AA0000000002"), found.subList(0, 1));
        assertEquals(2, scanner.getDevices().size());

        // Removing the configurable device reports it as lost.
        coreReports("{\"device_del\":{\"devId\":\"AA0000000002\",\"reason\":1}}");
        assertEquals(List.of("AA0000000002"), lost);
        // The scanner is a singleton, so the listener is cleared to keep later tests from calling
        // into these lists.
        scanner.setListener(null);
    }

    @Test
    public void aBuilderFromAnInfoKeepsItsBrandBaseUrlAndTimeout() {
        // A builder made from a built info copies brand, base URL and timeout. The MAC a1:b2 reads
        // back as A1B2.
        BLEBindInfo ble = new BLEBindInfo.Builder(new BLEBindInfo.Builder().setBrand("Haier")
                .setBaseUrl("https://bind.example/").setTimeout(30).setDevice("lamp", "a1:b2", "pw").build()).build();
        assertEquals("Haier https://bind.example/ 30 A1B2", ble.getBrand() + " " + ble.getBaseUrl() + " " + ble.getTimeout() + " " + ble.getMac());
        QRCodeBindInfo qr = new QRCodeBindInfo.Builder(new QRCodeBindInfo.Builder().setBrand("Haier").setTimeout(30)
                .setQrCode("https://qr.example/").build()).build();
        assertEquals("Haier 30", qr.getBrand() + " " + qr.getTimeout());
        SoftApBindInfo softAp = new SoftApBindInfo.Builder(new SoftApBindInfo.Builder().setBrand("Haier").setTimeout(30).build()).build();
        assertEquals("Haier 30", softAp.getBrand() + " " + softAp.getTimeout());
        SmartLinkBindInfo smartLink = new SmartLinkBindInfo.Builder(new SmartLinkBindInfo.Builder().setBrand("Haier").setTimeout(30)
                .setCredentials("HomeNet", "router-secret").build()).build();
        assertEquals("Haier 30", smartLink.getBrand() + " " + smartLink.getTimeout());
    }
}
