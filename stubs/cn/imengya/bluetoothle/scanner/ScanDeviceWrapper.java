package cn.imengya.bluetoothle.scanner;

import android.bluetooth.BluetoothDevice;

/**
 * Stand-in for the HTSmart wristband SDK (com.htsmart.wristband / cn.imengya.bluetoothle, a vendor jar no registry serves): a scanned device.
 */
public class ScanDeviceWrapper {

    private final BluetoothDevice device;
    private final int rssi;

    public ScanDeviceWrapper(BluetoothDevice device, int rssi) {
        this.device = device;
        this.rssi = rssi;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public int getRssi() {
        return rssi;
    }
}
