package cc.norvaria.sdk.ble.manger;

/** Ends one 3 s scan for the wanted serial number. */
class LeScanTimeout implements Runnable {
    private final BleService service;

    LeScanTimeout(BleService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (service.bluetoothAdapter != null) {
            service.bluetoothAdapter.stopLeScan(service.scanCallback);
        }
    }
}
