/*
 * Executes each command on the current GATT connection and routes its outcome back. handleCommand
 * runs execute, either at once or after a delay. A read or write is parked in pending, keyed by
 * characteristic UUID, until onCharacteristicWrite or onResult takes it out. A notification route
 * is parked in notifyCallbacks until clear. Because both maps are keyed only by UUID, each
 * characteristic has at most one waiting command, and a second command on the same characteristic
 * replaces the first one's entry.
 */
package com.android.mltcode.blecorelib.imp;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.android.mltcode.blecorelib.cmd.Command;
import com.android.mltcode.blecorelib.listener.OnReplyCallback;
import com.android.mltcode.blecorelib.manager.ICmdCallback;
import com.android.mltcode.blecorelib.utils.DebugLogger;

import java.util.ArrayDeque;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs Commands on the device's GATT connection and routes the results back: a write or read to
 * the reply callback of its command (onReply on success, onReplyText with the reason on failure),
 * a notification to the callback that enabled it. Writes longer than packetSize go out in chunks,
 * each after the previous one is confirmed.
 */
public class CmdHandler {
    private static final String TAG = "CmdHandler";
    /**
     * Standard Client Characteristic Configuration descriptor (0x2902); writing
     * ENABLE_NOTIFICATION_VALUE to it asks the peripheral to send notifications, while
     * setCharacteristicNotification only turns on local delivery.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Device device;
    /**
     * The queue of sync commands; the parser completes its current command when a sync finishes.
     */
    public SyncCmdQueue syncManager;
    /**
     * Routes stay until clear, so every later notification on that characteristic reaches the same
     * callback; enabling again replaces the route.
     */
    private final Map<UUID, Pending> notifyCallbacks = new ConcurrentHashMap<>();
    /**
     * Holds a read or write until its GATT callback arrives; onResult removes the entry, so each
     * entry is answered at most once.
     */
    private final Map<UUID, Pending> pending = new ConcurrentHashMap<>();
    /**
     * Bound to the main looper, so delayed commands run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * A command with its reply callback and, for writes, the chunks not yet sent.
     */
    private static final class Pending {
        final OnReplyCallback callback;
        final Command command;
        final Queue<byte[]> chunks = new ArrayDeque<>();

        Pending(OnReplyCallback callback, Command command) {
            this.callback = callback;
            this.command = command;
        }
    }

    public CmdHandler(Device device) {
        this.device = device;
    }

    public void handleCommand(final OnReplyCallback callback, final Command command) {
        // The delay is in milliseconds; zero or negative runs on the caller's thread.
        if (command.delay > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    execute(callback, command);
                }
            }, command.delay);
        } else {
            execute(callback, command);
        }
    }

    private void fail(OnReplyCallback callback, Command command, String reason) {
        DebugLogger.error(TAG, command.tag + ": " + reason);
        // A null callback, as sendCommand passes, means a failure is only logged.
        if (callback != null) {
            callback.onReplyText(this, command, reason);
        }
    }

    private void execute(OnReplyCallback callback, Command command) {
        BluetoothGatt gatt = device.getGatt();
        if (gatt == null) {
            fail(callback, command, "device not connected");
            return;
        }
        BluetoothGattService service = gatt.getService(command.serviceUuid);
        // A missing service yields a null characteristic and takes the same failure path.
        BluetoothGattCharacteristic characteristic = service == null ? null : service.getCharacteristic(command.characteristicUuid);
        if (characteristic == null) {
            fail(callback, command, "characteristic not found: " + command.characteristicUuid);
            return;
        }
        Pending entry = new Pending(callback, command);
        // A command with no type is sent as a plain write.
        Command.CommandType type = command.type == null ? Command.CommandType.WRITE : command.type;
        switch (type) {
            case ENABLE_NOTIFY:
                // The route is registered before the descriptor write, so a notification arriving
                // straight away finds it; the descriptor write's result reaches no callback.
                notifyCallbacks.put(command.characteristicUuid, entry);
                gatt.setCharacteristicNotification(characteristic, true);
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
                if (descriptor != null) {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    gatt.writeDescriptor(descriptor);
                }
                break;
            case READ:
                // Registered before the read is issued so the reply finds it; it is removed on
                // refusal so a stale entry cannot capture a later result.
                pending.put(command.characteristicUuid, entry);
                if (!gatt.readCharacteristic(characteristic)) {
                    pending.remove(command.characteristicUuid);
                    fail(callback, command, "read refused");
                }
                break;
            default:
                byte[] data = command.data == null ? new byte[0] : command.data;
                // A positive packetSize sets the chunk size; otherwise the whole payload is one
                // chunk, with a minimum size of 1 so empty data still works. For example, 45 bytes
                // with packetSize 20 give chunks of 20, 20 and 5.
                int size = command.packetSize > 0 ? command.packetSize : Math.max(data.length, 1);
                int pos = 0;
                // A do-while always yields at least one chunk, so empty data sends one zero-length
                // write.
                do {
                    int len = Math.min(size, data.length - pos);
                    byte[] chunk = new byte[len];
                    System.arraycopy(data, pos, chunk, 0, len);
                    entry.chunks.add(chunk);
                    pos += len;
                } while (pos < data.length);
                characteristic.setWriteType(type == Command.CommandType.WRITE_NO_RESPONSE
                        ? BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE : BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                pending.put(command.characteristicUuid, entry);
                writeNextChunk(gatt, characteristic, entry);
                break;
        }
    }

    private void writeNextChunk(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, Pending entry) {
        // Callers only get here with at least one chunk queued.
        characteristic.setValue(entry.chunks.poll());
        // A refused write drops the entry together with its remaining chunks, so no later callback
        // resumes it.
        if (!gatt.writeCharacteristic(characteristic)) {
            pending.remove(entry.command.characteristicUuid);
            fail(entry.callback, entry.command, "write refused");
        }
    }

    void onCharacteristicChanged(BluetoothGattCharacteristic characteristic) {
        Pending entry = notifyCallbacks.get(characteristic.getUuid());
        if (entry != null && entry.callback != null) {
            // Notifications pass the characteristic itself, whereas onResult passes only its value
            // bytes.
            entry.callback.onReply(this, entry.command, characteristic);
        }
    }

    void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        Pending entry = pending.get(characteristic.getUuid());
        if (entry == null) {
            return;
        }
        // Another chunk goes out only after a successful write. A failure, or the last chunk, ends
        // the command in onResult and discards any unsent chunks.
        if (status == BluetoothGatt.GATT_SUCCESS && !entry.chunks.isEmpty()) {
            writeNextChunk(gatt, characteristic, entry);
            return;
        }
        onResult(characteristic, status);
    }

    void onResult(BluetoothGattCharacteristic characteristic, int status) {
        Pending entry = pending.remove(characteristic.getUuid());
        if (entry == null || entry.callback == null) {
            return;
        }
        if (status == BluetoothGatt.GATT_SUCCESS) {
            entry.callback.onReply(this, entry.command, characteristic.getValue());
        } else {
            // Failures are reported as text carrying the numeric GATT status.
            entry.callback.onReplyText(this, entry.command, "gatt status " + status);
        }
    }

    /**
     * Drops all waiting replies and notification routes, e.g. after a disconnect.
     */
    void clear() {
        // Each waiting command's callback hears onCheckReply, since its GATT reply can no longer
        // arrive; notification routes get no such call.
        for (Pending entry : pending.values()) {
            if (entry.callback != null) {
                entry.callback.onCheckReply(this, entry.command);
            }
        }
        pending.clear();
        notifyCallbacks.clear();
    }

    /**
     * Where OTA stages are reported: the status callbacks given to the device.
     */
    public ICmdCallback getOtaListener() {
        // This is null until setStatusCallbacks is called on the device.
        return device.getStatusCallbacks();
    }

    /**
     * The band switched itself off: the connection is closed.
     */
    public void onDeviceShutdown() {
        // Device.disconnect marks the disconnect as user-made, so no auto-reconnect follows.
        device.disconnect();
    }
}
