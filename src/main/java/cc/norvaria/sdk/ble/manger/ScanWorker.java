package cc.norvaria.sdk.ble.manger;

/** Starts the app's scan (BleService.startScan runs it on its own thread). */
class ScanWorker implements Runnable {
    private final BleService service;

    ScanWorker(BleService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (service.bluetoothAdapter != null && service.bluetoothAdapter.isEnabled()) {
            service.bluetoothAdapter.startLeScan(service.secondScanCallback);
        }
    }
}
