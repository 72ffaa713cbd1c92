/*
 * Plays a BLE device for Robolectric tests of the helper: advertise hands the device to the LE
 * scan callbacks the app has registered, and advertiseAndAccept also waits for the app's
 * connectGatt, wraps its GATT callback and completes the connection. Each value the app writes
 * then reaches received, which buffers chunks, acks them and answers whole requests. Replies run
 * one after another on a single thread and reach the app as notifications on the notify
 * characteristic. The test sets bodies and frameAckMs before use and reads requests and firmware
 * afterwards.
 */
package com.zalrivia.library.ble.zalrivia;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import com.zalrivia.library.ble.zalrivia.common.ProtocolHead;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Test stand-in of a type-6 sleep monitor: advertises itself when the app scans, accepts the GATT
 * connection, acks each written chunk with 0x00 on ff02 and answers complete requests with a head,
 * the body given for that command and 0xF3. After the upgrade handshake (57) it takes firmware
 * frames and acks each one.
 */
class FakeSleepMonitor {
    static final UUID SERVICE = UUID.fromString("0000ff12-0000-1000-8000-00805f9b34fb");
    static final UUID WRITE = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    static final UUID NOTIFY = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");
    static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    final BluetoothDevice device;
    /**
     * Reply bodies by command number; a command with no entry is answered with an empty body.
     */
    final Map<Integer, byte[]> bodies = new ConcurrentHashMap<>();
    /**
     * Each complete request, parsed, in the order received, so the first request a test sends is
     * at index 0.
     */
    final List<ProtocolHead> requests = new ArrayList<>();
    /**
     * Payloads of the firmware frames, appended in arrival order with their headers and trailing
     * bytes left out.
     */
    final ByteArrayOutputStream firmware = new ByteArrayOutputStream();
    private final BluetoothGattCharacteristic notify;
    private final BluetoothGattService service;
    /**
     * Bytes written so far that do not yet form a whole request or frame; emptied once one is
     * complete.
     */
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    /**
     * Set once a request with command 57 has been answered; from then on every write is parsed as
     * a firmware frame and never as a request.
     */
    private boolean upgrading;
    /**
     * Milliseconds before each firmware frame ack, read when a frame completes, so a test can
     * lower it before the upgrade starts.
     */
    long frameAckMs = 400;
    private BluetoothGattCallback appCallback;
    private BluetoothGatt gatt;
    /**
     * A single thread, so replies go out in the order they are queued and each one waits for the
     * ones before it; a chunk's ack always comes before the answer to its request.
     */
    private final ExecutorService replies = Executors.newSingleThreadExecutor();

    FakeSleepMonitor(String address, String name) {
        // The device comes from the default adapter by address; the name set on its shadow is what
        // a scan sees.
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        notify = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        // The client configuration descriptor is what the app writes to subscribe to
        // notifications.
        notify.addDescriptor(new BluetoothGattDescriptor(CCC,
                BluetoothGattDescriptor.PERMISSION_WRITE | BluetoothGattDescriptor.PERMISSION_READ));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
    }

    /** Waits for the app's scan and the app's GATT connection, then connects. */
    void advertise() throws InterruptedException {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Polls every 10 ms, up to 12000 times (about 120 s), until the app has registered an LE
        // scan callback; if none appears, the loop below has nothing to call.
        for (int i = 0; i < 12000 && shadowOf(adapter).getLeScanCallbacks().isEmpty(); i++) {
            Thread.sleep(10);
        }
        // A copy is iterated, so a callback that stops the scan from inside onLeScan does not
        // change the list being walked.
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            callback.onLeScan(device, -50, new byte[0]);
        }
    }

    /** Waits for the app's scan and answers it. */
    void advertiseAndAccept() throws InterruptedException {
        advertise();
        // The same 120 s poll, now for the BluetoothGatt that the app's connectGatt creates; if
        // none appears, get(0) throws.
        for (int i = 0; i < 12000 && shadowOf(device).getBluetoothGatts().isEmpty(); i++) {
            Thread.sleep(10);
        }
        gatt = shadowOf(device).getBluetoothGatts().get(0);
        ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
        appCallback = shadowGatt.getGattCallback();
        // The app's callback is wrapped before the connection is announced, so writes made after
        // connecting pass through the wrapper. Events not overridden here are not forwarded, and
        // reply calls appCallback directly.
        shadowGatt.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                appCallback.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                appCallback.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                appCallback.onDescriptorWrite(g, d, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                // The app hears that its write completed before the value is handled.
                appCallback.onCharacteristicWrite(g, c, status);
                received(c.getValue());
            }
        });
        // The service is made discoverable before the connection is notified, so a discovery the
        // app starts on connecting can find it.
        shadowGatt.addDiscoverableService(service);
        shadowGatt.notifyConnection(device.getAddress());
    }

    /**
     * Synchronized because pending and upgrading are read and changed together for each chunk.
     */
    private synchronized void received(byte[] chunk) {
        pending.write(chunk, 0, chunk.length);
        byte[] all = pending.toByteArray();
        if (upgrading) {
            if (all.length < 10) {
                return;
            }
            // A frame carries its payload length big-endian in bytes 8 and 9, and zero in bytes 5
            // and 6 marks the last frame.
            int payload = ((all[8] & 0xFF) << 8) | (all[9] & 0xFF);
            boolean last = ((all[5] & 0xFF) << 8 | (all[6] & 0xFF)) == 0;
            // One byte, nine header bytes, the payload and two trailing bytes, plus two more on
            // the last frame: a payload of 128 gives 140 bytes, or 142 when it is the last.
            int size = 1 + 9 + payload + 2 + (last ? 2 : 0);
            // Below that size, more chunks are awaited and nothing is acked.
            if (all.length >= size) {
                firmware.write(all, 10, payload);
                // Bytes beyond the frame's size are dropped along with it.
                pending.reset();
                // writing a block to flash takes a while
                reply(new byte[]{0}, frameAckMs);
            }
            return;
        }
        // Outside an upgrade, each chunk is acked with 0x00 after 30 ms, whether or not it
        // completes a request.
        reply(new byte[]{0}, 30);
        // A request is complete only when the buffered bytes end with END.
        if (all[all.length - 1] != ProtocolHead.END) {
            return;
        }
        pending.reset();
        ProtocolHead request = ProtocolHead.fromBytes(all);
        requests.add(request);
        byte[] body = bodies.getOrDefault(request.getCommand(), new byte[0]);
        // The answer's head reuses the request's command with the body length set; only the first
        // getLength() bytes of the encoded head are sent, then the body and END.
        ProtocolHead head = ProtocolHead.createHead(request.getCommand());
        head.setBodyLength(body.length);
        byte[] headBytes = ProtocolHead.toRequestByteArray(head);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(headBytes, 0, ProtocolHead.getLength());
        out.write(body, 0, body.length);
        out.write(ProtocolHead.END);
        reply(out.toByteArray(), 30);
        // The flag is set only after the answer is queued, so the handshake itself is still
        // answered as a request.
        if (request.getCommand() == 57) {
            upgrading = true;
        }
    }

    /** Answers after a short delay, as a device does. */
    private void reply(final byte[] value, final long delayMs) {
        // The sleep runs on the reply thread, so the delays of queued replies add up: a 30 ms ack
        // and a 30 ms answer arrive about 30 and 60 ms after the write. An interrupted sleep still
        // sends.
        replies.execute(() -> {
            try {
                Thread.sleep(delayMs);
            } catch (InterruptedException ignored) {
            }
            notify.setValue(value);
            // Goes straight to the app's callback with the new value on the notify characteristic.
            appCallback.onCharacteristicChanged(gatt, notify);
        });
    }

    void disconnect() {
        // Reports a drop with status 0 straight to the app's callback; advertiseAndAccept must
        // have run first, since it sets appCallback and gatt.
        appCallback.onConnectionStateChange(gatt, 0, BluetoothProfile.STATE_DISCONNECTED);
    }
}
