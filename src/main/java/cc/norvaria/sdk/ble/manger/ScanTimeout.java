package cc.norvaria.sdk.ble.manger;

import android.os.Message;

import java.util.ArrayList;

/** Ends the app's scan and sends the devices found (message 110, an ArrayList of MyBleDevice). */
class ScanTimeout implements Runnable {
    private final BleService service;

    ScanTimeout(BleService service) {
        this.service = service;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        if (service.bluetoothAdapter != null) {
            service.bluetoothAdapter.stopLeScan(service.secondScanCallback);
        }
        Message msg = Message.obtain(null, BleService.MSG_CODE_110);
        synchronized (service) {
            msg.obj = new ArrayList(service.scanResults);
        }
        service.sendToClient(msg);
    }
}
