package cc.norvaria.sdk.ble.manger;

import cc.norvaria.sdk.ble.utils.BleWriteData;

/**
 * Watches GattS02's writes while the link is up: a command not answered within a second is sent
 * again, up to three times, and then given up so the queue moves on.
 */
class WorkerThread extends Thread {
    private static final long TIMEOUT_MS = 1000;
    private static final int MAX_RETRIES = 3;
    private final GattS02 gattS02;

    WorkerThread(GattS02 gattS02) {
        super("S02WorkerThread");
        this.gattS02 = gattS02;
    }

    @Override
    public void run() {
        while (gattS02.threadRunning) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                return;
            }
            BleWriteData last = gattS02.lastWrite;
            if (!gattS02.writing || last == null || last.type != BleWriteData.TYPE_COMMAND
                    || System.currentTimeMillis() - last.sentAt < TIMEOUT_MS) {
                continue;
            }
            if (gattS02.retryCount < MAX_RETRIES) {
                gattS02.retryCount++;
                new WriteRunnable(gattS02, last).run();
            } else {
                gattS02.finishWrite();
            }
        }
        gattS02.workerThread = null;
    }
}
