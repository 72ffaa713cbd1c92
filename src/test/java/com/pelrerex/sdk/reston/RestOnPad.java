/*
 * Plays a RestOn monitor on Robolectric's shadow GATT for RestOnHelperTest. The constructor builds
 * one service with a write and a notify characteristic, and reply registers answers per command
 * byte. attach takes over the GATT the app opened and wraps the app's callback, so that written
 * chunks are joined into frames, recorded and answered. send and push deliver bytes to the app as
 * 20-byte notifications. The app must connect before attach, and send or push only work after
 * attach has set gatt and app.
 */
package com.pelrerex.sdk.reston;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.CRC32;

/**
 * A RestOn monitor on a simulated GATT link (write + notify characteristic). Each frame the app writes is
 * collected by the length in its head and answered, in 20-byte notifications, with the reply content set for its
 * command; push sends the monitor's own notices.
 */
public class RestOnPad {
    /**
     * attach looks up the GATT by this address, so the helper must be connected to the same one.
     */
    public static final String MAC = "C4:7C:8D:6A:55:66";
    /**
     * The standard Client Characteristic Configuration descriptor, which the app writes to switch
     * notifications on.
     */
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Every complete frame the app wrote, in order; the test can read it while callbacks append.
     */
    public final List<byte[]> received = new CopyOnWriteArrayList<>();
    /**
     * Keyed by command byte; a second reply for the same command replaces the first.
     */
    private final Map<Byte, byte[]> replies = new ConcurrentHashMap<>();
    /**
     * Holds a request's chunks until its head length is reached, then is reset.
     */
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private final BluetoothGattService service;
    private final BluetoothGattCharacteristic notify;
    /**
     * Both set by attach and null before it.
     */
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;

    public RestOnPad() {
        // The adapter is enabled so the app finds Bluetooth on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        service = new BluetoothGattService(UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(
                UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        notify = new BluetoothGattCharacteristic(UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        // Without this descriptor the app would have nothing to write to enable notifications.
        notify.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
    }

    /** The reply content (response code first) for requests with this command. */
    public RestOnPad reply(int command, int... content) {
        byte[] bytes = new byte[content.length];
        for (int i = 0; i < bytes.length; i++) {
            // Each value keeps only its low byte, for example 300 becomes 44.
            bytes[i] = (byte) content[i];
        }
        replies.put((byte) command, bytes);
        return this;
    }

    public RestOnPad reply(int command, byte[] content) {
        // The array is stored as given, so later changes to it change the reply.
        replies.put((byte) command, content);
        return this;
    }

    /** A monitor frame: head (sync, type, flag 0, 0, msgId, length), command, code 1, content, CRC32. */
    public static byte[] frame(int type, int msgId, int command, byte[] content) {
        // 15 bytes of overhead: 8 head, 1 command, 2 code, 4 CRC; the 19-byte notice in the test
        // becomes a 34-byte frame.
        ByteBuffer b = ByteBuffer.allocate(15 + content.length);
        // The head's length field holds the whole frame, CRC included, the same field
        // onCharacteristicWrite reads from requests.
        b.put(new byte[] {0x12, (byte) 0xEF, (byte) type, 0, 0, (byte) msgId}).putShort((short) b.capacity())
                .put((byte) command).putShort((short) 1).put(content);
        CRC32 crc = new CRC32();
        // The CRC covers everything written before it.
        crc.update(b.array(), 0, b.position());
        b.putInt((int) crc.getValue());
        return b.array();
    }

    /** Sends a notice (type 1) in 20-byte notifications. */
    public void push(int command, byte[] content) {
        // Notices use type 1 and message id 0.
        send(frame(1, 0, command, content));
    }

    /** Sends bytes as they are, in 20-byte notifications. */
    public void send(byte[] frame) {
        // A 34-byte frame goes out as 20 and then 14 bytes, each handed straight to the app's
        // callback on the calling thread.
        for (int i = 0; i < frame.length; i += 20) {
            app.onCharacteristicChanged(gatt, notify, Arrays.copyOfRange(frame, i, Math.min(frame.length, i + 20)));
        }
    }

    /** Takes up the link the app opened to MAC: offers the service and reports the link up. */
    public void attach() {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        // The latest GATT belongs to the most recent connect.
        gatt = gatts.get(gatts.size() - 1);
        final ShadowBluetoothGatt shadow = shadowOf(gatt);
        // The app's callback is kept before the wrapper replaces it, so every event can still be
        // forwarded.
        app = shadow.getGattCallback();
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                app.onDescriptorWrite(g, d, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
                byte[] chunk = ch.getValue();
                pending.write(chunk, 0, chunk.length);
                byte[] all = pending.toByteArray();
                // A request is complete once bytes 6 and 7 are present and the collected size
                // reaches their unsigned value; a 40-byte request written as 20 and 20 waits after
                // the first chunk.
                if (all.length >= 8 && all.length >= (ByteBuffer.wrap(all, 6, 2).getShort() & 0xFFFF)) {
                    pending.reset();
                    received.add(all);
                    // The command sits at index 8, right after the head.
                    byte[] content = replies.get(all[8]);
                    if (content != null) {
                        // The reply has type 2 and echoes the request's message id from byte 5 and
                        // its command.
                        send(frame(2, all[5], all[8], content));
                    }
                }
                // The write is acknowledged only after any reply notifications have been
                // delivered.
                app.onCharacteristicWrite(g, ch, status);
            }
        });
        // Going through the shadow's current callback reaches the wrapper, which passes the
        // connection to the app.
        shadow.getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
    }
}
