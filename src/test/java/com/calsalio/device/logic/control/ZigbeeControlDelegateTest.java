/*
 * Signs in, binds a new device under product 7 and drives a ZigbeeControlDelegate against it along
 * three paths, in order. First, a sent command is acknowledged and shows up in the device's cloud
 * config. Second, an explicit run-data fetch reaches the view's onUpdateRun. Third, an MQTT
 * message dispatched through HeTDevMqttSDK updates that same view. AtomicReferences carry callback
 * results over to the test thread, where waitFor polls them, and tearDown logs the session out
 * after each test.
 */
package com.calsalio.device.logic.control;

import static cn.tortanex.sdk.TortanexCloud.post;
import static cn.tortanex.sdk.TortanexCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.control.callback.ICtrlCallback;
import com.calsalio.device.logic.control.callback.OnUpdateInView;
import com.calsalio.mqtt.sdk.bean.MqttMsgData;
import com.calsalio.mqtt.sdk.manager.HeTDevMqttSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.concurrent.atomic.AtomicReference;

import cloudstub.CloudTestRunner;
import cn.tortanex.sdk.TortanexCloud;

/**
 * Controlling a Zigbee sub-device through the cloud (ZigbeeControlDelegate, as H5ComZigbeeControlActivity drives it):
 * the command is set as the device's config, and the run data read back from the cloud, or pushed over MQTT, reaches the view.
 */
@RunWith(CloudTestRunner.class)
public class ZigbeeControlDelegateTest {

    @After
    public void tearDown() {
        TortanexCloud.logout();
    }

    @Test
    public void commandGoesToTheCloudAndRunDataComesBack() throws Exception {
        TortanexCloud.signIn();
        String mac = TortanexCloud.newMac();
        DeviceBean device = new DeviceBean();
        // The id comes from the cloud bind for this MAC and product, and MAC and product id are
        // set to the same values, so the bean describes the device the cloud now holds.
        device.setDeviceId(TortanexCloud.bindDevice(mac, 7));
        device.setMacAddress(mac);
        device.setProductId(7);
        ZigbeeControlDelegate delegate = new ZigbeeControlDelegate();
        AtomicReference<String> run = new AtomicReference<>();
        // Only onUpdateRun records anything; the other view callbacks stay empty because just the
        // run data is checked.
        delegate.setOnUpdateInView(new OnUpdateInView() {
            @Override protected void onUpdateRun(String info) { run.set(info); }
            @Override protected void onDeviceError(String warning) { }
            @Override protected void onUpdateWarm(String warmInfo) { }
            @Override protected void onDeviceOnline() { }
            @Override protected void onDeviceOffline() { }
            @Override protected void onUpdateConfig(String configInfo) { }
        });
        // onCreate gets the device before any send or fetch, and onDestroy closes the delegate at
        // the end of the test.
        delegate.onCreate(device);

        // Holds true on success or the Throwable from either failure callback; null means no
        // answer yet, which is what waitFor polls on.
        AtomicReference<Object> sent = new AtomicReference<>();
        delegate.send("{\"switch\":1,\"level\":40}", new ICtrlCallback() {
            @Override public void onSucess() { sent.set(true); }
            @Override public void onFailed(Throwable e) { sent.set(e); }
            @Override public void onProtocolError(Throwable e) { sent.set(e); }
        });
        waitFor(() -> sent.get() != null);
        // Comparing with true puts the exception object into the assertion message when the send
        // failed.
        assertEquals(true, sent.get());
        // The device's stored config in the cloud must now carry level 40 from the sent JSON.
        assertEquals(40, post("v1/device/config/get", "deviceId", device.getDeviceId())
                .getAsJsonObject("data").get("level").getAsInt());

        delegate.getRunFromServer();
        waitFor(() -> run.get() != null);
        // The run data must contain the switch value 1 set by the command; the whole string is the
        // failure message if it doesn't.
        assertTrue(run.get(), run.get().contains("\"switch\":1"));

        // run data the device pushes over MQTT (DeviceIotMqttManager hands each message to HeTDevMqttSDK)
        HeTDevMqttSDK.getInstance().dispatch(new MqttMsgData(device.getDeviceId(), 101, "{\"level\":55}"));
        // Waits until the pushed level 55 has replaced the earlier run data held in the reference.
        waitFor(() -> run.get().contains("55"));
        delegate.onDestroy();
    }
}
