package cc.norvaria.sdk.ble.manger;

/** Looks for the device of BleService.targetSn: a 3 s scan every 5 s until it is connected. */
class ScanThread extends Thread {
    private final BleService service;

    ScanThread(BleService service) {
        super("S02ScanThread");
        this.service = service;
    }

    @Override
    public void run() {
        while (service.running && !isInterrupted()) {
            service.handler.post(new Runnable() {
                @Override
                public void run() {
                    service.scanForDevice(service.targetSn);
                }
            });
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
