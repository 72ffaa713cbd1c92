package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Host part: a BLE body-fat scale of the platform's BLE 1.8 protocol near the phone, a {@code -Dstart.ble} device
 * named {@code HET-<name>-<type>-<subtype>} (what HeTBle1p8ModuleImpl's scan reads the type and subtype from, 17-1
 * for the 蓝牙体脂秤). It takes the GATT link of the bind and offers its Device Information service (180A: MCU
 * version 2A28, BLE protocol version 2A26), which the bind reads before it binds the scale in the cloud by its MAC.
 */
public final class BodyFatScale {

    static final UUID DEVICE_INFORMATION = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");

    private BodyFatScale() {
    }

    public static void setUp(Application app) {
        for (String device : System.getProperty("start.ble", "").split(",")) {
            String d = device.trim();
            int at = d.indexOf('@');
            if (at < 0 || !d.toUpperCase().startsWith("HET-") || !d.substring(0, at).endsWith("-17-1")) continue;
            int slash = d.indexOf('/', at);
            String mac = d.substring(at + 1, slash < 0 ? d.length() : slash).toUpperCase();
            shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)).setGattConnectionInterceptor(gatt -> {
                BluetoothGattService dis = new BluetoothGattService(DEVICE_INFORMATION, BluetoothGattService.SERVICE_TYPE_PRIMARY);
                dis.addCharacteristic(value("00002a28-0000-1000-8000-00805f9b34fb", "1.0"));
                dis.addCharacteristic(value("00002a26-0000-1000-8000-00805f9b34fb", "1.8"));
                shadowOf(gatt).addDiscoverableService(dis);
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    System.out.println("== body-fat scale " + mac + ": connected");
                    shadowOf(gatt).notifyConnection(mac);
                }, 300);
            });
            System.out.println("== body-fat scale near the phone: " + mac);
        }
    }

    private static BluetoothGattCharacteristic value(String uuid, String text) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(UUID.fromString(uuid),
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        c.setValue(text.getBytes());
        return c;
    }
}
