/*
 * Drives one test device through the BluetoothDeviceManager singleton, from connection to history
 * download, in a single test, so each step relies on the state the one before left. The responder
 * given to OpenPlatformTestDevice maps each frame the manager writes to the frames the device
 * notifies back, or to none when it returns null. Every outcome lands in events or history as a
 * string, and the assertions read those lists by position once await has polled for them.
 */
package com.calsalio.bluetoothoperate.manager;

import static com.calsalio.bluetoothoperate.OpenPlatformTestDevice.await;
import static com.calsalio.bluetoothoperate.OpenPlatformTestDevice.data;
import static com.calsalio.bluetoothoperate.OpenPlatformTestDevice.frame;
import static com.calsalio.bluetoothoperate.OpenPlatformTestDevice.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothGatt;

import com.calsalio.bluetoothbase.callback.BleStateCallback;
import com.calsalio.bluetoothbase.callback.IBleCallback;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothoperate.OpenPlatformTestDevice;
import com.calsalio.bluetoothoperate.callback.IHistoryCallback;
import com.calsalio.bluetoothoperate.device.BleDevice;
import com.calsalio.bluetoothoperate.manager.connection.BleConnection;
import com.calsalio.bluetoothoperate.mode.CmdInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Controlling a BLE device through BluetoothDeviceManager as the device control layer does: connect a
 * BleConnection, send a command and get the device's answer, get what the device sends on its own, and
 * download its history.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothDeviceManagerTest {
    /**
     * Filled by BLE callbacks and read by await's polling, hence a copy-on-write list; order
     * matters because later assertions index it.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        // The manager is a singleton, so destroying it keeps this test's connection out of any
        // later test.
        BluetoothDeviceManager.getInstance().destroy();
    }

    private IBleCallback<CmdInfo> callback(String name) {
        return new IBleCallback<CmdInfo>() {
            @Override
            public void onSuccess(CmdInfo info, int cmd) {
                // Records name, command in hex and body; for example, an 0xA040 answer with body
                // {1, 2} becomes "control a040 [1, 2]".
                events.add(name + " " + Integer.toHexString(cmd) + " " + Arrays.toString(info.getBody()));
            }

            @Override
            public void onFailure(BleException exception) {
                events.add(name + " failed " + exception.getDescription());
            }
        };
    }

    @Test
    public void connectsSendsReceivesAndDownloadsHistory() throws Exception {
        OpenPlatformTestDevice fake = new OpenPlatformTestDevice(f -> {
            byte[] d = data(f);
            switch (type(f)) {
                case 0x40: // control: the device answers with its new state
                    // The first frame echoes the written body as the answer to 0x40; the second,
                    // 0xA041 carrying 9, is sent unasked and reaches only the notify command
                    // registered below.
                    return Arrays.asList(frame(0xA040, d), frame(0xA041, (byte) 9));
                case 0x30:
                    // History header: the first four bytes give a total length of 2 and the last
                    // two a packet count of 1.
                    return Collections.singletonList(frame(0xA030, (byte) 0, (byte) 0, (byte) 0, (byte) 2, (byte) 0, (byte) 1));
                case 0x31:
                    // Packet number 1 (bytes 0, 1) carrying 7, 8, 0; only the first two data bytes
                    // fit the total length of 2, which is why the record ends up as [7, 8].
                    return Collections.singletonList(frame(0xA031, (byte) 0, (byte) 1, (byte) 7, (byte) 8, (byte) 0));
                default:
                    return null;
            }
        });
        BleDevice device = new BleDevice(OpenPlatformTestDevice.MAC).setMaxReconnect(1);
        CmdInfo report = new CmdInfo(callback("report")).setCmd(0xA041);
        // Registering 0xA041 on the device routes unrequested reports of that type to the "report"
        // callback.
        device.addNotifyCmd(report);
        List<Integer> statuses = new ArrayList<>();
        // statuses collects whatever status codes the connection reports; only its being non-empty
        // is checked.
        BleConnection connection = new BleConnection(device).setConnectStatusCallback(statuses::add)
                .setStateCallback(new BleStateCallback() {
                    @Override
                    public void onConnectSuccess(BluetoothGatt gatt, int status) {
                        events.add("connected");
                    }

                    @Override
                    public void onConnectFailure(BleException exception) {
                        events.add("connect failed");
                    }

                    @Override
                    public void onDisconnect(String mac) {
                        events.add("disconnected");
                    }

                    @Override
                    public void onDenied(String reason) {
                        events.add("denied");
                    }

                    @Override
                    public void onReconnect(String mac) {
                    }

                    @Override
                    public void onReady() {
                    }
                });
        BluetoothDeviceManager manager = BluetoothDeviceManager.getInstance();
        fake.connect(device, () -> manager.connect(connection));
        // The connection completes through callbacks rather than inside connect, so the test waits
        // for the state callback.
        await(() -> events.contains("connected"));
        assertTrue(statuses.size() > 0);

        CmdInfo control = new CmdInfo(callback("control")).setCmd(0x40).setSendData(new byte[]{1, 2}).setMac(OpenPlatformTestDevice.MAC);
        manager.write(control);
        // Three events: "connected", the control answer and the report, in that order.
        await(() -> events.size() == 3);
        assertEquals("control a040 [1, 2]", events.get(1));
        assertEquals("report a041 [9]", events.get(2));

        List<String> history = new CopyOnWriteArrayList<>();
        // History uses CMD_HISTORY with an IHistoryCallback set as its result instead of an
        // IBleCallback, addressed to the same MAC's connection.
        manager.write(new CmdInfo().setCmd(BleDevice.CMD_HISTORY).setMac(OpenPlatformTestDevice.MAC).setResult(new IHistoryCallback() {
            @Override
            public void onSuccess(byte[] result) {
                history.add(Arrays.toString(result));
            }

            @Override
            public void onFailure(String msg) {
                history.add("failed " + msg);
            }

            @Override
            public void onProgress(int percent) {
                history.add(percent + "%");
            }
        }));
        await(() -> history.size() == 2);
        // With a single packet the first progress report is already 100%, and the two data bytes
        // follow.
        assertEquals(Arrays.asList("100%", "[7, 8]"), history);

        // a command for a device the manager does not have fails at once
        manager.write(new CmdInfo(callback("other")).setCmd(0x40).setMac("00:11:22:33:44:55"));
        // Checked without await, so the manager must report the unknown MAC's failure before write
        // returns.
        assertTrue(events.get(events.size() - 1).startsWith("other failed"));
    }
}
