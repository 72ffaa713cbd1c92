/*
 * Plays a SleepDot pad on Robolectric's shadow GATT, in the same way as RestOnPad but framed by a
 * fixed tail instead of a length. reply registers answers by message type. attach takes over the
 * GATT the app opened and wraps its callback. Written chunks are joined until the tail arrives;
 * each whole frame is recorded and answered with notifications before the write is acknowledged.
 * The app must connect before attach is called.
 */
package com.pelrerex.sdk.sleepdot;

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
 * A SleepDot pad on a simulated GATT link: one service with a write and a notify characteristic. Each frame the
 * app writes is collected up to its tail and answered, in 20-byte notifications, with the reply content set for
 * the frame's message type.
 */
public class SleepDotPad {
    /**
     * attach looks up the GATT by this address, so the helper must be given the same one.
     */
    public static final String MAC = "C4:7C:8D:6A:33:44";
    /**
     * The standard Client Characteristic Configuration descriptor, written by the app to enable
     * notifications.
     */
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** The frames the app wrote, whole. */
    public final List<byte[]> received = new CopyOnWriteArrayList<>();
    /**
     * Keyed by message type byte; a later reply for the same type replaces the earlier one.
     */
    private final Map<Byte, byte[]> replies = new ConcurrentHashMap<>();
    /**
     * Holds chunks until a frame ends with the tail, then is reset.
     */
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private final BluetoothGattService service;
    private final BluetoothGattCharacteristic notify;

    public SleepDotPad() {
        // The adapter is enabled so the app finds Bluetooth on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        service = new BluetoothGattService(UUID.fromString("0000fee0-0000-1000-8000-00805f9b34fb"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(
                UUID.fromString("0000fee1-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        notify = new BluetoothGattCharacteristic(UUID.fromString("0000fee2-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        // Without this descriptor the app would have nothing to write to enable notifications.
        notify.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
    }

    /** The reply content (response code first) for frames of this message type. */
    public SleepDotPad reply(int msgType, byte[] content) {
        // The array is stored as given, not copied.
        replies.put((byte) msgType, content);
        return this;
    }

    public SleepDotPad reply(int msgType, int... content) {
        byte[] bytes = new byte[content.length];
        for (int i = 0; i < bytes.length; i++) {
            // Each value keeps only its low byte.
            bytes[i] = (byte) content[i];
        }
        return reply(msgType, bytes);
    }

    /** A reply frame: head (reply type 3, model 10), message type, content, CRC32, tail. */
    static byte[] frame(byte msgType, byte[] content) {
        // 16 bytes of overhead: 7 head, 1 type, 4 CRC, 4 tail; the 11-byte 0x50 content gives 27
        // bytes, sent as 20 and 7.
        ByteBuffer b = ByteBuffer.allocate(16 + content.length);
        // The head is the same for every reply, whatever the request's head held.
        b.put(new byte[] {0, 3, 1, 0, 0, 0, 10}).put(msgType).put(content);
        CRC32 crc = new CRC32();
        // The CRC covers head, type and content, not the tail.
        crc.update(b.array(), 0, b.position());
        b.putInt((int) crc.getValue()).put(new byte[] {36, 95, 64, 45});
        return b.array();
    }

    /** Takes up the link the app opened to MAC: offers the service and reports the link up. */
    public void attach() {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        // The latest GATT belongs to the most recent connect.
        final BluetoothGatt gatt = gatts.get(gatts.size() - 1);
        final ShadowBluetoothGatt shadow = shadowOf(gatt);
        // The app's callback is kept before the wrapper replaces it, so events still reach it.
        final BluetoothGattCallback app = shadow.getGattCallback();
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
                int n = all.length;
                // Complete only with at least the 16 framing bytes and the four tail bytes at the
                // end.
                if (n >= 16 && all[n - 4] == 36 && all[n - 3] == 95 && all[n - 2] == 64 && all[n - 1] == 45) {
                    pending.reset();
                    received.add(all);
                    // The message type sits at index 7, after the 7-byte head.
                    byte[] content = replies.get(all[7]);
                    if (content != null) {
                        // The reply echoes the request's message type.
                        byte[] reply = frame(all[7], content);
                        for (int i = 0; i < reply.length; i += 20) {
                            // Chunks reach the app synchronously, before the write acknowledgement
                            // below.
                            app.onCharacteristicChanged(g, notify, Arrays.copyOfRange(reply, i, Math.min(reply.length, i + 20)));
                        }
                    }
                }
                app.onCharacteristicWrite(g, ch, status);
            }
        });
        // Going through the shadow's current callback reaches the wrapper, which passes the
        // connection to the app.
        shadow.getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
    }
}
