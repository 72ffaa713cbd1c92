package com.sellarel.mcloud.background.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.util.Log;

import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.abHelper.BaseWorker;
import com.sellarel.mcloud.background.abHelper.DeviceCommunicator;
import com.sellarel.mcloud.background.abHelper.WorkerCallback;

import java.util.UUID;

/**
 * Bluetooth 4 transport: a LE scan for the devices of a type, then a GATT link whose first
 * notifying characteristic feeds the worker and whose first writable one takes its frames.
 */
public class BleHelper extends DeviceCommunicator implements WorkerCallback {
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final long SCAN_TIME = 15000;

    private DeviceType searching;
    private String wanted;
    private boolean found;
    private BaseWorker worker;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic writer;

    public BleHelper(Handler handler) {
        super(handler);
    }

    private final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            DeviceType type = searching;
            if (type == null || found || !matches(type, wanted, device.getName(), device.getAddress())) {
                return;
            }
            found = true;
            stopSearch();
            reportFound(type, device.getName(), device.getAddress(), rssi);
        }
    };

    private final Runnable scanTimeout = new Runnable() {
        @Override
        public void run() {
            DeviceType type = searching;
            stopSearch();
            if (type != null && !found) {
                report(1006, type, null);
            }
        }
    };

    @Override
    public void search(DeviceType type, String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            report(1006, type, null);
            return;
        }
        searching = type;
        wanted = address;
        found = false;
        report(1002, type, null);
        adapter.startLeScan(scanCallback);
        handler.postDelayed(scanTimeout, SCAN_TIME);
    }

    @Override
    public void research(DeviceType type, String address) {
        close();
        search(type, address);
    }

    @Override
    public void stopSearch() {
        handler.removeCallbacks(scanTimeout);
        if (searching != null) {
            searching = null;
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null) {
                adapter.stopLeScan(scanCallback);
            }
        }
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED && worker != null) {
                report(status == BluetoothGatt.GATT_SUCCESS ? 1014 : 1013, worker.getDeviceType(), null);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            BluetoothGattCharacteristic notifier = null;
            for (BluetoothGattService service : g.getServices()) {
                for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                    int p = c.getProperties();
                    if (notifier == null && (p & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                        notifier = c;
                    }
                    if (writer == null && (p & (BluetoothGattCharacteristic.PROPERTY_WRITE
                            | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
                        writer = c;
                    }
                }
            }
            if (worker == null) {
                return;
            }
            if (notifier == null || writer == null) {
                report(1013, worker.getDeviceType(), null);
                return;
            }
            g.setCharacteristicNotification(notifier, true);
            BluetoothGattDescriptor config = notifier.getDescriptor(CLIENT_CONFIG);
            if (config != null) {
                config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                g.writeDescriptor(config);
            }
            report(1012, worker.getDeviceType(), null);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            final byte[] value = c.getValue();
            final BaseWorker w = worker;
            if (w != null && value != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        w.onReceived(value);
                    }
                });
            }
        }
    };

    @Override
    public void open(BaseWorker worker, String address) {
        this.worker = worker;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            report(1013, worker.getDeviceType(), null);
            return;
        }
        report(1011, worker.getDeviceType(), null);
        gatt = adapter.getRemoteDevice(address).connectGatt(context, false, gattCallback);
    }

    @Override
    public boolean write(byte[] frame) {
        if (gatt == null || writer == null || frame == null) {
            return false;
        }
        writer.setValue(frame);
        return gatt.writeCharacteristic(writer);
    }

    @Override
    public void close() {
        if (gatt != null) {
            Log.v("BleHelper", "close");
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
        writer = null;
        worker = null;
    }
}
