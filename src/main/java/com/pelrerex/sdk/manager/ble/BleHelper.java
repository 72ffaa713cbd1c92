/*
 * Keeps a single process-wide BLE link and lends it to one manager at a time. connect records that
 * manager in currentManager before the GATT link opens. Every later event (timeout, state change,
 * discovery, notified bytes) goes only to callbacks whose getDeviceManager() is that manager.
 * write works only after onServicesDiscovered has set writeCharacteristic, and it blocks on a
 * semaphore that onCharacteristicWrite releases. A disconnect or a dropped link clears the
 * characteristic again.
 */
package com.pelrerex.sdk.manager.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.pelrerex.sdk.interfs.IDeviceCallback;
import com.pelrerex.sdk.manager.CONNECTION_STATE;
import com.pelrerex.sdk.manager.DeviceManager;
import com.pelrerex.sdk.util.LogUtil;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * The one BLE link the monitors' managers share, over Android's BluetoothGatt. It serves one manager at a time:
 * connect opens a GATT link to the address, discovers the services, takes the device's write and notify
 * characteristics and subscribes to the notify one; then the link counts as connected. Link states and the
 * notified bytes go to the registered callbacks that listen for the manager being served.
 */
public class BleHelper {
    /**
     * This is the standard Client Characteristic Configuration descriptor. Writing
     * ENABLE_NOTIFICATION_VALUE to it is what makes the device send notifications;
     * setCharacteristicNotification alone only affects the local side.
     */
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static BleHelper instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write, so the GATT callbacks, which run on a Binder thread, can iterate over the
     * list while callers add or remove listeners.
     */
    private final List<IDeviceCallback> callbacks = new CopyOnWriteArrayList<IDeviceCallback>();
    /**
     * Starts with no permits; each write completion adds one, and write takes one.
     */
    private final Semaphore writeDone = new Semaphore(0);
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic writeCharacteristic;
    private DeviceManager currentManager;
    private String connectedAddress = "";
    private volatile boolean connected;

    private BleHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first call's context is used; later calls ignore their argument.
     */
    public static synchronized BleHelper getInstance(Context context) {
        if (instance == null) {
            instance = new BleHelper(context);
        }
        return instance;
    }

    public void addCallback(IDeviceCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(IDeviceCallback callback) {
        callbacks.remove(callback);
    }

    public boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public boolean isBleSupported() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isConnected() {
        return connected;
    }

    public String getConnectedAddress() {
        return connectedAddress;
    }

    public DeviceManager getCurrentManager() {
        return currentManager;
    }

    /**
     * Opens a link to the address for the manager; false when the address is not a Bluetooth address. If the
     * link is not up within timeout ms it is dropped and DISCONNECT is reported.
     */
    public synchronized boolean connect(String address, int timeout, final BleManager manager) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // checkBluetoothAddress accepts only the colon-separated form with upper-case hex digits,
        // so a lower-case address is refused here.
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return false;
        }
        currentManager = manager;
        connectedAddress = address;
        BluetoothDevice device = adapter.getRemoteDevice(address);
        // CONNECTING goes out before connectGatt, so listeners hear it even when the link comes up
        // quickly.
        report(manager, CONNECTION_STATE.CONNECTING);
        gatt = device.connectGatt(context, false, gattCallback);
        if (gatt == null) {
            return false;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The manager check keeps a stale timer from dropping a link that a later connect
                // made for another manager.
                if (!connected && currentManager == manager) {
                    LogUtil.log("BleHelper connect timeout");
                    // Closing the client unregisters gattCallback, so no DISCONNECTED state change
                    // will follow; the state is therefore reported on the next line.
                    disconnect(manager, true);
                    report(manager, CONNECTION_STATE.DISCONNECT);
                }
            }
        }, timeout);
        return true;
    }

    /** Drops the link if it serves the given manager; with needToClose the GATT client is closed too. */
    public synchronized void disconnect(DeviceManager manager, boolean needToClose) {
        // A manager that is not being served cannot drop the current link.
        if (gatt == null || manager != currentManager) {
            return;
        }
        gatt.disconnect();
        // Without needToClose the client stays open and the gatt field is kept; DISCONNECT then
        // comes from onConnectionStateChange.
        if (needToClose) {
            gatt.close();
            gatt = null;
        }
        connected = false;
        writeCharacteristic = null;
    }

    /** Writes one piece (20 bytes at most) to the device for the manager served, waiting up to 1 s for it to go. */
    public void write(byte[] data, BleManager manager) {
        // The fields are copied to locals so that a disconnect on another thread cannot null them
        // between the check and the write.
        BluetoothGatt g = gatt;
        BluetoothGattCharacteristic ch = writeCharacteristic;
        if (g == null || ch == null || manager != currentManager) {
            return;
        }
        // Clears permits left by earlier completions, such as one that arrived after its writer's
        // 1 s wait had run out, so this call waits for its own write.
        writeDone.drainPermits();
        ch.setValue(data);
        // When the stack refuses the write and returns false, nothing is queued and the call
        // returns at once without waiting.
        if (g.writeCharacteristic(ch)) {
            try {
                writeDone.tryAcquire(1, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void report(DeviceManager manager, CONNECTION_STATE state) {
        for (IDeviceCallback callback : callbacks) {
            if (callback.getDeviceManager() == manager) {
                callback.onConnectionStateChanged(manager, state);
            }
        }
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            // A link counts as connected only after discovery, so CONNECTED is reported from
            // onServicesDiscovered and not here; states other than connected and disconnected are
            // ignored.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                connected = false;
                writeCharacteristic = null;
                report(currentManager, CONNECTION_STATE.DISCONNECT);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            // Takes the first notify-capable and the first writable characteristic in service
            // order; one characteristic may fill both roles.
            BluetoothGattCharacteristic notify = null;
            BluetoothGattCharacteristic write = null;
            for (BluetoothGattService service : g.getServices()) {
                for (BluetoothGattCharacteristic ch : service.getCharacteristics()) {
                    int props = ch.getProperties();
                    if (notify == null && (props & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                        notify = ch;
                    }
                    if (write == null && (props & (BluetoothGattCharacteristic.PROPERTY_WRITE
                            | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
                        write = ch;
                    }
                }
            }
            if (notify == null || write == null) {
                LogUtil.log("BleHelper no write/notify characteristic");
                // The disconnect leads to onConnectionStateChange with STATE_DISCONNECTED, which
                // reports DISCONNECT.
                g.disconnect();
                return;
            }
            g.setCharacteristicNotification(notify, true);
            BluetoothGattDescriptor cccd = notify.getDescriptor(CCCD);
            if (cccd != null) {
                cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                g.writeDescriptor(cccd);
            }
            // Set before connected is raised and CONNECTED is reported, so a manager that writes
            // as soon as it hears CONNECTED finds the characteristic.
            writeCharacteristic = write;
            connected = true;
            report(currentManager, CONNECTION_STATE.CONNECTED);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
            // Released for every write completion, whatever its status, so the wait in write also
            // ends when a write fails.
            writeDone.release();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch, byte[] value) {
            // The three-argument callback passes the bytes separately; storing them in the
            // characteristic lets the two-argument form serve both.
            ch.setValue(value);
            onCharacteristicChanged(g, ch);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch) {
            byte[] value = ch.getValue();
            for (IDeviceCallback callback : callbacks) {
                if (callback.getDeviceManager() == currentManager) {
                    callback.onDataReceived(value);
                }
            }
        }
    };
}
