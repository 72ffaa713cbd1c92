/*
 * Plays a full MCU update against OpenPlatformTestDevice, whose handler answers each frame by its
 * type and records every frame in frames. The three tasks run one after another on one
 * McuBluetoothDevice. Each goes through run, which clears results and waits for a set number of
 * callbacks, so every check reads only that task's callbacks. The device keeps the package
 * payloads it receives, and the test compares them with the image written to a file. It then
 * checks the announcement bytes and the package numbers in the recorded frames.
 */
package com.calsalio.mcuota.bletask;

import static com.calsalio.bluetoothoperate.OpenPlatformTestDevice.await;
import static com.calsalio.bluetoothoperate.OpenPlatformTestDevice.data;
import static com.calsalio.bluetoothoperate.OpenPlatformTestDevice.frame;
import static com.calsalio.bluetoothoperate.OpenPlatformTestDevice.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.bluetooth.BluetoothGatt;

import com.calsalio.bluetoothbase.callback.IConnectCallback;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothoperate.OpenPlatformTestDevice;
import com.calsalio.mcuota.bean.BleMessage;
import com.calsalio.mcuota.callback.IBleResponse;
import com.calsalio.mcuota.manager.McuBluetoothDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Pushing an MCU image to a device played on Robolectric's Bluetooth shadows: handshake (0x42), then the
 * announcement of size, package count and checksum (0x43), then the numbered 128-byte packages (0x44),
 * each acknowledged.
 */
@RunWith(RobolectricTestRunner.class)
public class McuOtaTest {
    /**
     * Copy-on-write, because the task callbacks add entries while the test thread polls the size
     * and reads the items.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();
    private final IBleResponse response = new IBleResponse() {
        @Override
        public void onSuccess2(BleMessage message) {
            results.add("progress " + message.code);
        }

        @Override
        public void onResponse(BleMessage message) {
            results.add("done " + message.bleTask.getClass().getSimpleName());
        }

        @Override
        public void onFailed(BleMessage message) {
            results.add("failed " + message.message);
        }
    };

    /**
     * replies is the number of callbacks to wait for: 1 for the handshake and for the
     * announcement, and 3 for a two-package transfer (two progress reports plus the final
     * response).
     */
    private void run(BaseBleTask task, int replies) throws InterruptedException {
        results.clear();
        task.start();
        await(() -> results.size() >= replies);
    }

    @Test
    public void handshakeAnnounceAndTransferTheImage() throws Exception {
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        // A package frame's data starts with a 2-byte package number. The handler keeps only the
        // bytes after it and echoes the number back with a 0 status in its acknowledgement. Any
        // other type gets no reply (null).
        OpenPlatformTestDevice mcu = new OpenPlatformTestDevice(f -> {
            byte[] d = data(f);
            switch (type(f)) {
                case 0x42:
                    return Collections.singletonList(frame(0xA042, (byte) 0));
                case 0x43:
                    return Collections.singletonList(frame(0xA043, (byte) 0));
                case 0x44:
                    received.write(d, 2, d.length - 2);
                    return Collections.singletonList(frame(0xA044, d[0], d[1], (byte) 0));
                default:
                    return null;
            }
        });
        McuBluetoothDevice device = new McuBluetoothDevice(OpenPlatformTestDevice.MAC, false, false);
        mcu.connect(device, new IConnectCallback() {
            @Override
            public void onConnectSuccess(BluetoothGatt gatt, int status) {
            }

            @Override
            public void onConnectFailure(BleException exception) {
                results.add("connect failed " + exception.getDescription());
            }

            @Override
            public void onDisconnect(String reason) {
            }
        });

        run(new HandclaspTask(device, response), 1);
        assertEquals("done HandclaspTask", results.get(0));
        assertEquals(0x42, type(mcu.frames.get(0)));

        // Each image byte is i*7 truncated to a byte, and sum adds the bytes unsigned; for
        // example, image[37] is 259 truncated to 3, which adds 3.
        byte[] image = new byte[200];
        int sum = 0;
        for (int i = 0; i < image.length; i++) {
            image[i] = (byte) (i * 7);
            sum += image[i] & 0xFF;
        }
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "mcu.bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(image);
        }
        // In the announcement's data the size is four bytes, high byte first (200 is 0,0,0,200),
        // and the package count is two bytes (200 bytes in 128-byte packages is 2). The byte sum
        // comes last, high byte first.
        run(new SetTotalPackagesTask(device, response, file.getPath()), 1);
        assertEquals("done SetTotalPackagesTask", results.get(0));
        // size 200, 2 packages of 128, 0x89, checksum
        assertArrayEquals(new byte[]{0, 0, 0, (byte) 200, 0, 2, (byte) 0x89, (byte) (sum >> 8), (byte) sum},
                data(mcu.frames.get(1)));

        run(new TransportDataTask(device, response, file.getPath()), 3);
        // Progress is reported per acknowledged package as a percentage of the count: 1 of 2 is
        // 50, and 2 of 2 is 100.
        assertEquals("progress 50", results.get(0));
        assertEquals("progress 100", results.get(1));
        assertEquals("done TransportDataTask", results.get(2));
        assertArrayEquals(image, received.toByteArray());
        // Frames 0 and 1 are the handshake and the announcement, so the packages are frames 2 and
        // 3, and the low byte of their number counts from 1.
        assertEquals(1, data(mcu.frames.get(2))[1]);
        assertEquals(2, data(mcu.frames.get(3))[1]);
    }

    @Test
    public void aMissingImageIsReportedAsAFailure() throws Exception {
        McuBluetoothDevice device = new McuBluetoothDevice(OpenPlatformTestDevice.MAC, false, false);
        File missing = new File(RuntimeEnvironment.getApplication().getFilesDir(), "missing.bin");
        // The device is never connected here; only the failure callback's message is checked.
        run(new SetTotalPackagesTask(device, response, missing.getPath()), 1);
        assertEquals("failed No exist file!", results.get(0));
    }
}
