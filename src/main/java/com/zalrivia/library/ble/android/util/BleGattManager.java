/*
 * Wraps one device's GATT connection and sends characteristic and descriptor writes one at a time.
 * Callers add operations with enqueue; writeHandler keeps them in a list whose head is the write
 * in flight, and each write or descriptor callback moves on to the next. Notify subscribers are
 * kept per characteristic under a caller-chosen string key, and incoming values are handed to them
 * on notifyHandler. Both handlers use the looper of the thread passed in, so the queue and the
 * subscriber map change on that one thread only. connect opens the gatt and reports connection
 * loss, failure and service discovery to a ConnectListener.
 */
package com.zalrivia.library.ble.android.util;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import com.zalrivia.library.ble.android.DescriptorWrite;
import com.zalrivia.library.ble.android.CharacteristicWrite;
import com.zalrivia.library.ble.android.callback.ConnectListener;
import com.zalrivia.library.ble.android.callback.NotifyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 对接官方API的封装
 */
public class BleGattManager {
    private static final String TAG = "BleGatt";

    private static final int MSG_ENQUEUE = 0;
    private static final int MSG_DEQUEUE = 1;

    private BluetoothDevice device;
    private Handler writeHandler;
    private Handler notifyHandler;
    private BluetoothGatt gatt;

    /**
     * The outer key is the characteristic object and the inner key is the string given at
     * registration, so registering the same string again for one characteristic replaces its
     * listener.
     */
    private Map<BluetoothGattCharacteristic, Map<String, NotifyListener>> notifyCallbacks = new HashMap<>();
    /**
     * Pending operations; the element at index 0 is the one already sent to the device and waiting
     * for its callback.
     */
    private List<Object> queue = new ArrayList<>();
    /**
     * Set on STATE_CONNECTED and read on STATE_DISCONNECTED to tell a dropped link from a
     * connection that never came up.
     */
    private boolean connected = false;


    public BleGattManager(@NonNull BluetoothDevice device , HandlerThread thread) {
        this.device = device;
        initHandlers(thread);
    }

    private void initHandlers(HandlerThread thread) {
        // Both handlers are built on the given thread's looper, so queue changes and notify
        // dispatch never run at the same time.
        writeHandler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_DEQUEUE:
                        // The guard lets a callback that arrives when the queue is empty, for
                        // example after a disconnect cleared it, pass without error.
                        if (queue.size() >= 1) {
                            queue.remove(0);
                        }

                        // Example: with A and B queued, A's callback removes A here and B starts;
                        // with only A queued, nothing more runs until the next enqueue.
                        if (queue.size() >= 1) {
                            runOperation(queue.get(0));
                        }
                        break;

                    case MSG_ENQUEUE:
                        queue.add(msg.obj);
                        // Only an enqueue into an empty queue starts the operation at once;
                        // otherwise the current head's callback reaches it through MSG_DEQUEUE.
                        if (queue.size() == 1) {
                            runOperation(msg.obj);
                        }
                        break;
                }
            }
        };

        notifyHandler = new Handler(thread.getLooper());
    }

    /**
     * Only these two types start a GATT call. The head leaves the queue on a write or
     * descriptor callback, or when the call does not start, so enqueue nothing else.
     */
    private void runOperation(Object Operation) {
        if (Operation instanceof CharacteristicWrite) {
            CharacteristicWrite write   = (CharacteristicWrite) Operation;
            // A write that fails to start produces no callback, so without this dequeue the head
            // would stay and hold back every later operation.
            if (!gatt.writeCharacteristic(write.getCharacteristic())) {
                writeHandler.sendEmptyMessage(MSG_DEQUEUE);
            }

        }else if (Operation instanceof  DescriptorWrite) {
            DescriptorWrite descriptorWrite = (DescriptorWrite) Operation;
            if (!gatt.writeDescriptor(descriptorWrite.getDescriptor())) {
                writeHandler.sendEmptyMessage(MSG_DEQUEUE);
            }
        }
    }

    public BluetoothGatt getGatt() {
        return gatt;
    }

    /**
     * Posted to notifyHandler so removal is ordered with dispatch on the same thread; an emptied
     * inner map is dropped so later values find no entry.
     */
    public void unregisterNotify(final BluetoothGattCharacteristic characteristic, final String uuid) {
        notifyHandler.post(new Runnable() {
            @Override
            public void run() {
                Map<String, NotifyListener> callbacks = notifyCallbacks.get(characteristic);
                if (callbacks != null) {
                    callbacks.remove(uuid);
                    if (callbacks.isEmpty()) {
                        notifyCallbacks.remove(characteristic);
                    }
                }
            }
        });
    }

    /**
     * The inner map is created on the first registration for a characteristic. Because this is
     * posted, a value already waiting on notifyHandler is dispatched before the new listener is
     * added.
     */
    public void registerNotify(final BluetoothGattCharacteristic characteristic, final String uuid, final NotifyListener callback) {
        notifyHandler.post(new Runnable() {
            @Override
            public void run() {
                Map<String, NotifyListener> callbacks = notifyCallbacks.get(characteristic);
                if (callbacks == null) {
                    callbacks = new HashMap<>();
                    notifyCallbacks.put(characteristic, callbacks);
                }
                callbacks.put(uuid, callback);
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void connect(Context activity , @NonNull final ConnectListener listener) {
        Log.i(TAG, "connect to:" + device.getAddress());
        // Reset so that a disconnect reported before any STATE_CONNECTED counts as a failed
        // connection.
        connected = false;
        // autoConnect is false, so a direct connection attempt is made; the returned gatt is the
        // one runOperation and the other methods use.
        gatt = device.connectGatt(activity, false, new BluetoothGattCallback() {

            /*读取设备返回值*/
            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {}

            /*数据写回调*/
            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, int status) {
                writeHandler.sendEmptyMessage(MSG_DEQUEUE);
            }

            /*Notify返回数据*/
            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
                // The value is read on the callback's thread before posting, while the listener
                // lookup happens later on notifyHandler.
                final byte[] value = characteristic.getValue();
                notifyHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, NotifyListener> callbacks = notifyCallbacks.get(characteristic);
                        if (callbacks != null) {
                            for (NotifyListener callback : callbacks.values()) {
                                callback.onValueChanged(value);
                            }
                        }
                    }
                });
            }

            /*描述写回调*/
            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                writeHandler.sendEmptyMessage(MSG_DEQUEUE);
            }

            @Override
            public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {}

            @Override
            public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {}

            /*GATT设备连接状态回读*/
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                Log.i(TAG, String.format("status-%d, newState-%d", status, newState));
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    connected = true;
                    // Services are discovered as soon as the link is up, and readiness reaches the
                    // listener through onServicesDiscovered.
                    gatt.discoverServices();

                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    // Example: STATE_CONNECTED followed by STATE_DISCONNECTED gives
                    // onDisconnected, while STATE_DISCONNECTED with no STATE_CONNECTED before it
                    // gives onError(-1).
                    if (connected) {
                        connected = false;
                        Log.i(TAG, "已断开连接.");

                        listener.onDisconnected();
                    } else {
                        Log.i(TAG, "连接失败.");
                        listener.onError(-1, "连接失败.");
                    }
                    // The clear is posted to writeHandler so it runs on the thread that owns the
                    // queue, after messages already waiting there.
                    writeHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            queue.clear();
                        }
                    });
                    // close releases this gatt, so another connection needs a new connect call,
                    // which creates a fresh gatt.
                    gatt.close();
                }
            }

            /*发现服务回调*/
            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                Log.i(TAG, String.format("status-%d", status));
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    listener.onServicesDiscovered();
                } else {
                    listener.onError(-1, "连接失败[onServicesDiscovered fail].");
                }
            }

            @Override
            public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {}

            @Override
            public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {}

        });
    }

    /**
     * Can be called from any thread: the operation travels to writeHandler as a message and is
     * added to the queue there.
     */
    public void enqueue(Object Operation) {
        Message message = writeHandler.obtainMessage(MSG_ENQUEUE);
        message.obj = Operation;
        writeHandler.sendMessage(message);
    }

    public boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        // Returns false until connect has set the gatt. This only changes local notification
        // state; no descriptor write happens here.
        return gatt == null ? false : gatt.setCharacteristicNotification(characteristic, enabled);
    }

    public boolean writeDescriptor(DescriptorWrite descriptorWrite) {
        // Writes straight to the gatt without going through the queue, so it is not ordered with
        // queued writes.
        return gatt.writeDescriptor(descriptorWrite.getDescriptor());
    }

    public void disconnect() {
        // Only requests the disconnect; the listener call, queue clearing and close follow in
        // onConnectionStateChange.
        Log.i(TAG, "disConnect");
        if(gatt != null)
            gatt.disconnect();
    }

}
