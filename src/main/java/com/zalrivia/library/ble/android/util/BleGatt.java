/*
 * Manages one GATT client connection to a single BluetoothDevice and runs its writes one at a
 * time. connect() opens the link and turns the platform connection and discovery callbacks into
 * IConnectListener events. enqueueCommand() feeds a FIFO queue whose head is written by
 * performWrite; each write or descriptor-write callback sends MSG_COMMAND_DONE, which drops the
 * head and starts the next entry. Notifications are dispatched to named IReadListeners kept per
 * characteristic. Both handlers share the looper of the given HandlerThread, so the queue and the
 * listener map are only touched on that one thread. connect() must run before commands are queued,
 * because performWrite uses the gatt it sets.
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

import com.zalrivia.library.ble.android.BleCharacteristic;
import com.zalrivia.library.ble.android.BleDescriptor;
import com.zalrivia.library.ble.android.CharacteristicWrite;
import com.zalrivia.library.ble.android.common.IConnectListener;
import com.zalrivia.library.ble.android.common.IReadListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BleGatt {

    /**
     * MSG_ADD_COMMAND appends an entry and starts it if nothing is in flight.
     */
    private static final int MSG_ADD_COMMAND = 0;
    /**
     * MSG_COMMAND_DONE ends the head entry, whether from a GATT callback or from a write the stack
     * refused.
     */
    private static final int MSG_COMMAND_DONE = 1;

    private static final String TAG = "BleGatt";

    private Handler commandHandler;
    private Handler notifyHandler;

    /**
     * Two-level map from characteristic to listener name to listener; registering the same name
     * again for a characteristic replaces the earlier listener.
     */
    private Map<BluetoothGattCharacteristic, Map<String, IReadListener>> listeners = new HashMap<BluetoothGattCharacteristic, Map<String, IReadListener>>();

    /**
     * The head entry is the write in flight and stays until a write callback arrives, the write is
     * refused or the link drops. Touched only on the command handler thread.
     */
    private List<Object> commandQueue = new ArrayList<Object>();

    /**
     * Null until connect() runs, which is why disconnect and setNotification check it.
     */
    private BluetoothGatt gatt;
    /**
     * Tells a drop after a successful connection apart from an attempt that never connected.
     */
    private boolean connected = false;

    private BluetoothDevice device;

    /**
     * The thread should already be started, since its looper backs both handlers.
     */
    public BleGatt(@NonNull BluetoothDevice device, HandlerThread handlerThread) {
        this.device = device;

        initHandlers(handlerThread);
    }

    public BluetoothGatt getGatt() {
        return gatt;
    }

    public void addListener(final BluetoothGattCharacteristic characteristic, final String name, final IReadListener listener) {
        // Posting keeps map changes on the same thread as the dispatch in onCharacteristicChanged,
        // so no lock is needed, and the change takes effect after any tasks already posted.
        notifyHandler.post(new Runnable() {
            @Override
            public void run() {
            Map<String, IReadListener> listeners = BleGatt.this.listeners.get(characteristic);
                if (listeners == null) {
                    listeners = new HashMap<String, IReadListener>();
                    BleGatt.this.listeners.put(characteristic, listeners);
                }
                listeners.put(name, listener);
            }
        });
    }

    public void removeListener(final BluetoothGattCharacteristic characteristic, final String name) {
        notifyHandler.post(new Runnable() {
            @Override
            public void run() {
            Map<String, IReadListener> listeners = BleGatt.this.listeners.get(characteristic);
                if (listeners != null) {
                    listeners.remove(name);
                    // Empty inner maps are dropped so a lookup for that characteristic returns
                    // null again.
                    if (listeners.isEmpty()) {
                        BleGatt.this.listeners.remove(characteristic);
                    }
                }
            }
        });
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void connect(Context context, @NonNull final IConnectListener listener) {
        Log.i(TAG, "connect to:" + device.getAddress());

        // Reset so that, for this attempt, a disconnect with no connect first is reported as an
        // error.
        connected = false;

        gatt = device.connectGatt(context, false, new BluetoothGattCallback() {

            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                Log.i(TAG, String.format("status-%d, newState-%d", status, newState));
                // Service discovery starts right after onConnected; its result comes back in
                // onServicesDiscovered.
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    connected = true;
                    listener.onConnected();
                    gatt.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    // The queue is cleared on the handler thread because only that thread touches
                    // it; a MSG_COMMAND_DONE arriving later finds it empty and does nothing.
                    commandHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            commandQueue.clear();
                        }
                    });
                    // For example, connected then dropped gives onDisconnected, while a failed
                    // first attempt gives onError(-1, ...).
                    if (connected) {
                        connected = false;
                        Log.i(TAG, "已断开连接.");
                        listener.onDisconnected();
                    } else {
                        Log.i(TAG, "连接失败.");
                        listener.onError(-1, "连接失败.");
                    }
                    // A closed client is not reused; connecting again goes through connect(),
                    // which replaces the gatt field.
                    gatt.close();
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt bluetoothGatt, int status) {
                Log.i(TAG, String.format("status-%d", status));
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    listener.onServicesDiscovered();
                } else {
                    listener.onError(-1, "连接失败[onServicesDiscovered fail].");
                }
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                // Any completion, success or failure, advances the queue.
                commandHandler.sendEmptyMessage(MSG_COMMAND_DONE);
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
                // The value is read here, at callback time, so the posted task does not read the
                // characteristic later.
                final byte[] value = characteristic.getValue();

                notifyHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, IReadListener> listeners = BleGatt.this.listeners.get(characteristic);
                        if (listeners != null) {
                            // Every listener registered for this characteristic gets the same
                            // array.
                            for (IReadListener listener : listeners.values()) {
                                listener.onDataReceived(value);
                            }
                        }
                    }
                });
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                commandHandler.sendEmptyMessage(MSG_COMMAND_DONE);
            }

            // These results are ignored and none of them sends MSG_COMMAND_DONE.
            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            }

            @Override
            public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            }

            @Override
            public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            }

            @Override
            public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            }

            @Override
            public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            }
        });
    }

    public void disconnect() {
        Log.i(TAG, "disConnect");
        // Before connect() this does nothing; otherwise the outcome arrives through
        // onConnectionStateChange.
        if (gatt != null)
            gatt.disconnect();
    }

    /**
     * Commands run one at a time in FIFO order. Only CharacteristicWrite, BleCharacteristic and
     * BleDescriptor commands issue a write.
     */
    public void enqueueCommand(Object cmd) {
        // Can be called from any thread; the entry is added on the handler's looper.
        Message m = commandHandler.obtainMessage(MSG_ADD_COMMAND);
        m.obj = cmd;
        commandHandler.sendMessage(m);
    }

    private void initHandlers(HandlerThread thread) {
        commandHandler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case MSG_ADD_COMMAND:
                        commandQueue.add(msg.obj);

                        // Size 1 means the queue was empty, so nothing is in flight. For example,
                        // enqueue A then B: A is written at once, B waits, and A's callback
                        // removes A and writes B.
                        if (commandQueue.size() == 1) {
                            performWrite(msg.obj);
                        }
                        break;

                    case MSG_COMMAND_DONE:
                        // The guard covers a done message that arrives after a disconnect has
                        // cleared the queue.
                        if (commandQueue.size() >= 1) {
                            commandQueue.remove(0);
                        }
                        if (commandQueue.size() >= 1) {
                            performWrite(commandQueue.get(0));
                        }
                        break;
                }
            }
        };

        notifyHandler = new Handler(thread.getLooper());
    }

    /**
     * A false return means no callback will come, so the method sends MSG_COMMAND_DONE itself to
     * keep the queue moving.
     */
    private void performWrite(Object cmd) {
        if (cmd instanceof CharacteristicWrite) {
            CharacteristicWrite write = (CharacteristicWrite) cmd;
            // writeCharacteristic sends the value currently set on the characteristic object.
            if (!gatt.writeCharacteristic(write.getCharacteristic())) {
                commandHandler.sendEmptyMessage(MSG_COMMAND_DONE);
            }
        }
        else if (cmd instanceof BleCharacteristic) {
            BleCharacteristic characteristic = (BleCharacteristic) cmd;
            if (!gatt.writeCharacteristic(characteristic.getCharacteristic())) {
                commandHandler.sendEmptyMessage(MSG_COMMAND_DONE);
            }
        }
        else if (cmd instanceof BleDescriptor) {
            BleDescriptor descriptor = (BleDescriptor) cmd;
            if (!gatt.writeDescriptor(descriptor.getDescriptor())) {
                commandHandler.sendEmptyMessage(MSG_COMMAND_DONE);
            }
        }
    }

    /**
     * Writes directly, outside the queue; the return value tells whether the stack started the
     * write.
     */
    public boolean writeDescriptor(BleDescriptor descriptor) {
        return gatt.writeDescriptor(descriptor.getDescriptor());
    }


    /**
     * Returns false before connect(). This only changes local delivery; writing the descriptor on
     * the peripheral is a separate command.
     */
    public boolean setNotification(BluetoothGattCharacteristic characteristic, boolean enable) {
        if (gatt == null) {
            return false;
        }

        return gatt.setCharacteristicNotification(characteristic, enable);
    }
}
