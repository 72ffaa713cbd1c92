package host;

import android.app.Application;

import cloudstub.CloudServer;
import cloudstub.FirmwareHandler;

/**
 * Host part: the firmware side of the bound Wi-Fi devices, online at the app's cloud (cloudstub). A device the cloud
 * pushes a confirmed upgrade to downloads and installs it, reporting its progress to the cloud as the device does:
 * {@link #STEP} more every {@link #STEP_MS} ms, up to 100.
 */
public final class DeviceFirmware {
    static final int STEP = 10;
    static final long STEP_MS = 500;

    private DeviceFirmware() {
    }

    public static void setUp(Application app) throws Exception {
        FirmwareHandler cloud = FirmwareHandler.of(CloudServer.shared());
        cloud.devices(deviceId -> {
            Thread install = new Thread(() -> {
                try {
                    for (int progress = STEP; progress <= 100; progress += STEP) {
                        Thread.sleep(STEP_MS);
                        cloud.deviceReports(deviceId, progress);
                    }
                    System.out.println("== device " + deviceId + " installed its new firmware");
                } catch (InterruptedException e) {
                    return;
                }
            }, "DeviceFirmware " + deviceId);
            install.setDaemon(true);
            install.start();
        });
    }
}
