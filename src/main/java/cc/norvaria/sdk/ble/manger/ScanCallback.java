/*
 * Checks each scan result for the serial number in BleService.targetSn. On a match it stops the
 * scan and the repeating scan thread, stores the device and connects it.
 */
package cc.norvaria.sdk.ble.manger;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import cc.norvaria.sdk.ble.utils.BleUtils;

/** Scan for the wanted serial number: connects the device that advertises it. */
class ScanCallback implements BluetoothAdapter.LeScanCallback {
    private final BleService service;

    ScanCallback(BleService service) {
        this.service = service;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        String sn = BleUtils.parseSn(scanRecord);
        // Scan records without manufacturer data give a null sn and are skipped.
        if (sn != null && sn.equals(service.targetSn)) {
            service.bluetoothAdapter.stopLeScan(this);
            // running is cleared before stopScanThread, so ScanThread's loop ends instead of
            // posting another scan.
            service.running = false;
            service.stopScanThread();
            service.bluetoothDevice = device;
            service.connectFoundDevice(device, sn);
        }
    }
}
