/*
 * Plays a BLE peripheral for tests of the bluetoothoperate layer. connect grants permissions,
 * enables the adapter, initialises BluetoothDeviceManager and lets the app start its scan. It then
 * answers the scan with MAC, builds the GATT service and reports the connection. Forwarder sits
 * between the shadow GATT and the app's own callback and passes every event on. For writes to ff01
 * it also feeds the written chunk to collect, which reassembles frames by their length field,
 * records them in frames and posts the responder's replies to the main looper. send delivers
 * frames back as 20-byte notifications straight to the app's callback, and await drives the looper
 * until a condition holds.
 */
package com.calsalio.bluetoothoperate;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calsalio.bluetoothbase.ViseBluetooth;
import com.calsalio.bluetoothbase.callback.IConnectCallback;
import com.calsalio.bluetoothbase.utils.permission.PermissionCheck;
import com.calsalio.bluetoothoperate.device.BaseBluetoothDevice;
import com.calsalio.bluetoothoperate.manager.BluetoothDeviceManager;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

/**
 * Test helper: an open-platform BLE device (service ff12, write ff01, notify ff02) played on Robolectric's
 * Bluetooth shadows. It collects the frames the app writes and answers each with the frames the
 * responder returns, as notifications.
 */
public class OpenPlatformTestDevice {
    public static final String MAC = "D0:B5:C2:90:00:41";
    private static final UUID SERVICE = UUID.fromString("0000ff12-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Every complete frame the app wrote, in order. Copy-on-write because tests read it while
     * writes are being collected.
     */
    public final List<byte[]> frames = new CopyOnWriteArrayList<>();
    /**
     * Maps each complete frame to the frames sent back. Returning null or an empty list sends
     * nothing.
     */
    private final Function<byte[], List<byte[]>> responder;
    /**
     * Replies are posted here rather than sent inline, so each reaches the app only after its
     * write callback has returned and the looper next runs.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Holds the chunks received so far until the length in the frame header is satisfied. It is
     * reset after each complete frame.
     */
    private final ByteArrayOutputStream partial = new ByteArrayOutputStream();
    private BluetoothGatt gatt;
    /**
     * The app's original GATT callback, captured before Forwarder replaces it. send and Forwarder
     * both call into it.
     */
    private BluetoothGattCallback inner;
    private BluetoothGattCharacteristic notify;

    public OpenPlatformTestDevice(Function<byte[], List<byte[]>> responder) {
        this.responder = responder;
    }

    /** A frame as the device sends it: F2, flag 0, data length, type, data, F3. */
    public static byte[] frame(int type, byte... data) {
        // For example, frame(0x0102, (byte) 0x0A) gives 8 bytes: F2 00 00 01 01 02 0A F3. Byte 1
        // stays 0 from the array's initialisation.
        byte[] f = new byte[7 + data.length];
        f[0] = (byte) 0xF2;
        f[2] = (byte) (data.length >> 8);
        f[3] = (byte) data.length;
        f[4] = (byte) (type >> 8);
        f[5] = (byte) type;
        System.arraycopy(data, 0, f, 6, data.length);
        f[f.length - 1] = (byte) 0xF3;
        return f;
    }

    public static int type(byte[] frame) {
        // Masking with 0xFF stops sign extension of high bytes. For example, 0x01 0x02 gives 258.
        return ((frame[4] & 0xFF) << 8) | (frame[5] & 0xFF);
    }

    public static byte[] data(byte[] frame) {
        // Takes everything between the 6-byte header and the trailing byte, without checking it
        // against the header's length field.
        return Arrays.copyOfRange(frame, 6, frame.length - 1);
    }

    /**
     * Fails after 120 seconds of wall time. Each pass moves the main looper's fake clock forward
     * 100 ms and sleeps 5 ms, which gives other threads a chance to run.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 120000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }

    /** Lets the device be found by the app's scan and connects it, its services ready. */
    public void connect(BaseBluetoothDevice device, IConnectCallback callback) throws InterruptedException {
        connect(device, () -> device.connect(callback));
    }

    /** Same, with the app's code starting the connection. */
    public void connect(BaseBluetoothDevice device, Runnable start) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Location permissions are granted alongside the Bluetooth ones, so a scan gated on either
        // set can start.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDeviceManager.getInstance().init(app);
        start.run();
        // Runs whatever the app posted when starting, so its scan callback is registered before
        // getSingleLeScanCallback, which requires exactly one.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(adapter.getRemoteDevice(MAC), -40, new byte[]{2, 1, 6});
        // The GATT is created when the app connects after seeing the scan result, so it is read
        // from the singleton only after that.
        gatt = ViseBluetooth.getInstance().getBluetoothGatt();
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        notify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        // The CCCD descriptor gives the app somewhere to write when it enables notifications on
        // ff02.
        notify.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(notify);
        // inner must be captured before the swap. Read afterwards, it would be Forwarder itself,
        // and every forwarded event would call back into itself without end.
        inner = shadowOf(gatt).getGattCallback();
        shadowOf(gatt).setGattCallback(new Forwarder());
        // Reported last, so service discovery and all later events reach the app through
        // Forwarder.
        shadowOf(gatt).notifyConnection(MAC);
        // Returns only once the app's device object itself reports a connection.
        await(device::isConnected);
    }

    /** Sends a frame to the app, in notifications of at most 20 bytes. */
    public void send(byte[] frame) {
        // For example, a 45-byte frame goes out as 20, 20 and 5 bytes. Each chunk is set on the
        // characteristic and passed through the three-argument callback, bypassing Forwarder.
        for (int i = 0; i < frame.length; i += 20) {
            byte[] chunk = Arrays.copyOfRange(frame, i, Math.min(frame.length, i + 20));
            notify.setValue(chunk);
            inner.onCharacteristicChanged(gatt, notify, chunk);
        }
    }

    private void collect(byte[] chunk) {
        partial.write(chunk, 0, chunk.length);
        byte[] bytes = partial.toByteArray();
        // A frame is complete at 7 + declared data length bytes. For example, a header declaring 3
        // bytes of data needs 10 bytes in total.
        if (bytes.length < 7 || bytes.length < 7 + (((bytes[2] & 0xFF) << 8) | (bytes[3] & 0xFF))) {
            return;
        }
        partial.reset();
        frames.add(bytes);
        List<byte[]> replies = responder.apply(bytes);
        // A null reply list counts as no reply.
        for (byte[] reply : replies == null ? new ArrayList<byte[]>() : replies) {
            main.post(() -> send(reply));
        }
    }

    private class Forwarder extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            inner.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            inner.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            inner.onCharacteristicRead(g, c, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            // The value is copied before forwarding, so later changes to the characteristic cannot
            // alter the chunk collected. Collecting after forwarding lets the app see its write
            // complete before any reply is queued.
            byte[] chunk = c.getValue().clone();
            inner.onCharacteristicWrite(g, c, status);
            if (WRITE.equals(c.getUuid())) {
                collect(chunk);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            // Only the two-argument form is forwarded here. send calls the three-argument form on
            // inner directly.
            inner.onCharacteristicChanged(g, c);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            inner.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            inner.onMtuChanged(g, mtu, status);
        }
    }
}
