/*
 * Scan callback that waits for a single device whose address matches mac, ignoring case. On the
 * first match it stops the scan through the inherited MMBluetooth and reports the device once
 * through onDeviceFound.
 */
package cn.jalvovio.core.lib.bluetooth.scan;

import android.bluetooth.BluetoothDevice;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class PeriodMacScanCallback extends PeriodScanCallback {
    private String mac;
    private AtomicBoolean scanned = new AtomicBoolean(false);

    public PeriodMacScanCallback(String mac, long timeoutMillis) {
        super(timeoutMillis);
        this.mac = mac;
        // Checked after super, so the timeout is already stored when this throws.
        if (mac == null) {
            throw new IllegalArgumentException("start scan, mac can not be null!");
        }
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (!scanned.get() && mac.equalsIgnoreCase(device.getAddress())) {
            // The flag is set before stopScan, so later scan results are ignored; bluetooth must
            // have been set with setBluetooth before scanning.
            scanned.set(true);
            bluetooth.stopScan(PeriodMacScanCallback.this);
            onDeviceFound(device, rssi, scanRecord);
        }
    }

    public abstract void onDeviceFound(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord);
}
