/*
 * Adds each advertising S02 to BleService's scanResults and devices, once per address. This goes
 * on until ScanTimeout stops the scan and sends a copy of the list.
 */
package cc.norvaria.sdk.ble.manger;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import cc.norvaria.sdk.ble.utils.BleUtils;
import cc.norvaria.sdk.ble.utils.MyBleDevice;

/** Scan started by the app: collects every S02 (a serial number starting with "2"). */
class SecondScanCallback implements BluetoothAdapter.LeScanCallback {
    private final BleService service;

    SecondScanCallback(BleService service) {
        this.service = service;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        String sn = BleUtils.parseSn(scanRecord);
        // Devices without a serial number, or whose number starts with another character, are
        // skipped.
        if (sn == null || !sn.startsWith("2")) {
            return;
        }
        MyBleDevice found = new MyBleDevice(device.getName(), device.getAddress(), sn, rssi);
        // This locks on the service, as ScanTimeout does when it copies scanResults, so the copy
        // never sees a half-made addition.
        synchronized (service) {
            // MyBleDevice equality is by address, so a device seen again with a new RSSI is not
            // added twice, and devices grows in step with scanResults.
            if (!service.scanResults.contains(found)) {
                service.scanResults.add(found);
                service.devices.add(device);
            }
        }
    }
}
