/*
 * Runs HetHistoryProxy against an OpenPlatformTestDevice whose responder scripts the history
 * exchange: 0x30 asks for the header, 0x31 for a packet by number, and 0x32 confirms a packet. The
 * listener turns progress, the finished record and failures into strings in events, and stores the
 * record in history. The tests cover a full three-packet download, a device that never answers,
 * and a download paused before any answer and resumed later.
 */
package com.calsalio.bluetoothoperate.proxy;

import static com.calsalio.bluetoothoperate.OpenPlatformTestDevice.await;
import static com.calsalio.bluetoothoperate.OpenPlatformTestDevice.data;
import static com.calsalio.bluetoothoperate.OpenPlatformTestDevice.frame;
import static com.calsalio.bluetoothoperate.OpenPlatformTestDevice.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.os.Looper;

import com.calsalio.bluetoothbase.callback.IConnectCallback;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothoperate.OpenPlatformTestDevice;
import com.calsalio.bluetoothoperate.device.HetOpenPlatformBluetoothDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Function;

/**
 * History download from an open-platform device played on Robolectric's Bluetooth shadows, through the
 * device's command and notify pipes: a header (total length, packet count), then numbered packets, each
 * confirmed, collected in a private file.
 */
@RunWith(RobolectricTestRunner.class)
public class HetHistoryProxyTest {
    /**
     * Written from callbacks and polled by await, in the order the listener is called.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * The record from the last onHistoryData call.
     */
    private byte[] history;
    private final IHetHistoryListener listener = new IHetHistoryListener() {
        @Override
        public void onHistoryData(byte[] data) {
            history = data;
            events.add("data");
        }

        @Override
        public void onHistoryProgress(int percent) {
            events.add("progress " + percent);
        }

        @Override
        public void onHistoryFail(String msg) {
            events.add("fail " + msg);
        }
    };

    /**
     * Builds an 0xA031 packet frame: two bytes of packet number, then five data bytes index*10+i;
     * packet(2) carries 0, 2, 20, 21, 22, 23, 24.
     */
    private static byte[] packet(int index) {
        byte[] d = new byte[2 + 5];
        d[1] = (byte) index;
        for (int i = 0; i < 5; i++) d[2 + i] = (byte) (index * 10 + i);
        return frame(0xA031, d);
    }

    /**
     * Connects a new HetOpenPlatformBluetoothDevice to the scripted device; a connect failure
     * shows up as "connect failed" and breaks the later exact comparisons of events.
     */
    private HetOpenPlatformBluetoothDevice connect(Function<byte[], List<byte[]>> responder) throws Exception {
        OpenPlatformTestDevice fake = new OpenPlatformTestDevice(responder);
        HetOpenPlatformBluetoothDevice device = new HetOpenPlatformBluetoothDevice(OpenPlatformTestDevice.MAC);
        fake.connect(device, new IConnectCallback() {
            @Override
            public void onConnectSuccess(BluetoothGatt gatt, int status) {
            }

            @Override
            public void onConnectFailure(BleException exception) {
                events.add("connect failed");
            }

            @Override
            public void onDisconnect(String reason) {
            }
        });
        return device;
    }

    @Test
    public void downloadsAllPacketsIntoOneRecord() throws Exception {
        List<Integer> confirmed = new CopyOnWriteArrayList<>();
        HetOpenPlatformBluetoothDevice device = connect(f -> {
            byte[] d = data(f);
            switch (type(f)) {
                case 0x30: // 3 packets of 5 bytes, of which the record holds 13
                    // Total length 13 sits in the first four bytes and the packet count 3 in the
                    // last two.
                    return Collections.singletonList(frame(0xA030, (byte) 0, (byte) 0, (byte) 0, (byte) 13, (byte) 0, (byte) 3));
                case 0x31:
                    return Collections.singletonList(packet(d[1]));
                case 0x32: // the device sends the next packet once the last one is confirmed
                    confirmed.add((int) d[1]);
                    // After packet 3 is confirmed nothing more is sent, so the proxy has to finish
                    // on the count from the header.
                    return d[1] < 3 ? Collections.singletonList(packet(d[1] + 1)) : null;
                default:
                    return null;
            }
        });
        HetHistoryProxy proxy = new HetHistoryProxy(RuntimeEnvironment.getApplication(), device, listener);
        proxy.start();
        // Also waits for the confirmation of packet 3, which may be written after the record is
        // delivered.
        await(() -> events.contains("data") && confirmed.size() == 3);

        // Progress is packets received times 100 over 3, truncated: 33, 66, 100; the record is
        // delivered after the last.
        assertEquals(Arrays.asList("progress 33", "progress 66", "progress 100", "data"), events);
        // The packets carry 15 bytes; the record keeps the first 13, dropping 33 and 34 from
        // packet 3.
        assertArrayEquals(new byte[]{10, 11, 12, 13, 14, 20, 21, 22, 23, 24, 30, 31, 32}, history);
        assertEquals(Arrays.asList(1, 2, 3), confirmed);
        // The file the packets were collected in is gone once the record has been delivered.
        assertFalse(new File(RuntimeEnvironment.getApplication().getFilesDir(), HetHistoryProxy.HISTORY_FILE).exists());
    }

    @Test
    public void silentDeviceTimesOut() throws Exception {
        // A responder that never answers, so the header request gets no reply.
        HetOpenPlatformBluetoothDevice device = connect(f -> null);
        HetHistoryProxy proxy = new HetHistoryProxy(RuntimeEnvironment.getApplication(), device, listener);
        proxy.start();
        await(() -> !events.isEmpty());
        assertEquals("fail timeout", events.get(0));
        // After the timeout the proxy reports that it is no longer running.
        assertFalse(proxy.isRunning());
    }

    @Test
    public void pausedDownloadGoesOnWhenResumed() throws Exception {
        // Unanswered at first, so the header request written by start gets no reply.
        AtomicBoolean answering = new AtomicBoolean(false);
        HetOpenPlatformBluetoothDevice device = connect(f -> {
            if (!answering.get()) {
                return null;
            }
            byte[] d = data(f);
            switch (type(f)) {
                case 0x30:
                    return Collections.singletonList(frame(0xA030, (byte) 0, (byte) 0, (byte) 0, (byte) 13, (byte) 0, (byte) 3));
                case 0x31:
                    return Collections.singletonList(packet(d[1]));
                case 0x32:
                    return d[1] < 3 ? Collections.singletonList(packet(d[1] + 1)) : null;
                default:
                    return null;
            }
        });
        HetHistoryProxy proxy = new HetHistoryProxy(RuntimeEnvironment.getApplication(), device, listener);
        proxy.start();
        proxy.pause();
        // Thirty seconds of virtual time pass while paused; the exact event list checked below
        // shows that no timeout failure was reported meanwhile.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        answering.set(true);
        // Answers come only in reply to writes, so the download can move on only if resume writes
        // a request again.
        proxy.resume();
        // Waits for the download to end either way, so a failure is caught by the comparison below
        // rather than waited out.
        await(() -> !events.isEmpty() && events.get(events.size() - 1).matches("data|fail.*"));

        // Same outcome as an uninterrupted download.
        assertEquals(Arrays.asList("progress 33", "progress 66", "progress 100", "data"), events);
        assertArrayEquals(new byte[]{10, 11, 12, 13, 14, 20, 21, 22, 23, 24, 30, 31, 32}, history);
    }
}
