package host;

import android.app.Application;

import cloudstub.CloudServer;
import cloudstub.DeviceHandler;

import java.util.Map;

/**
 * Host part: an air-conditioner companion 空调伴侣 (product 7068) on the router, {@code -Dstart.device=accompanion:<MAC>},
 * that has learnt the air conditioner's remote (its 对码, done on the device with the remote). Online, it reports its run
 * data to the app's cloud (cloudstub) every second, as the device does: its pairing state Base_Null_Status_Null 2 (paired),
 * which the cloud keeps for the device of its MAC once bound.
 */
public final class AcCompanion {

    private AcCompanion() {
    }

    public static void setUp(Application app) throws Exception {
        String spec = System.getProperty("start.device", "");
        if (!spec.startsWith("accompanion:")) return;
        String mac = spec.substring("accompanion:".length()).replace(":", "").toUpperCase();
        DeviceHandler cloud = DeviceHandler.of(CloudServer.shared());
        Thread online = new Thread(() -> {
            while (true) {
                cloud.runData(mac, Map.of("Base_Null_Status_Null", 2));
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "AcCompanion " + mac);
        online.setDaemon(true);
        online.start();
    }
}
