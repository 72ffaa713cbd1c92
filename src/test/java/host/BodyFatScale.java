package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.UUID;

/**
 * Host part: a BLE body-fat scale of the platform's BLE 1.8 protocol near the phone, a {@code -Dstart.ble} device
 * named {@code HET-<name>-<type>-<subtype>} (what HeTBle1p8ModuleImpl's scan reads the type and subtype from, 17-1
 * for the 蓝牙体脂秤). It takes the GATT link of the bind and offers its Device Information service (180A: MCU
 * version 2A28, BLE protocol version 2A26), which the bind reads before it binds the scale in the cloud by its MAC.
 * It also offers the open-platform service FF12 (write FF01, notify FF02): once the app subscribes to FF02 (the device
 * page's link), it notifies one weighing, {@code -Dstart.reading=<kg>}, as the frame the app's BleDevice reads
 * (F2, flag 00, length 00 02, run data type A0 41, the weight in 0.1 kg big-endian, F3).
 */
public final class BodyFatScale {

    static final UUID DEVICE_INFORMATION = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    static final UUID SERVICE = UUID.fromString("0000ff12-0000-1000-8000-00805f9b34fb");
    static final UUID WRITE = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    static final UUID NOTIFY = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");

    private BodyFatScale() {
    }

    public static void setUp(Application app) {
        for (String device : System.getProperty("start.ble", "").split(",")) {
            String d = device.trim();
            int at = d.indexOf('@');
            if (at < 0 || !d.toUpperCase().startsWith("HET-") || !d.substring(0, at).endsWith("-17-1")) continue;
            int slash = d.indexOf('/', at);
            String mac = d.substring(at + 1, slash < 0 ? d.length() : slash).toUpperCase();
            int weight = Math.round(Float.parseFloat(System.getProperty("start.reading", "60.0").trim()) * 10);
            shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)).setGattConnectionInterceptor(gatt -> {
                BluetoothGattService dis = new BluetoothGattService(DEVICE_INFORMATION, BluetoothGattService.SERVICE_TYPE_PRIMARY);
                dis.addCharacteristic(value("00002a28-0000-1000-8000-00805f9b34fb", "1.0"));
                dis.addCharacteristic(value("00002a26-0000-1000-8000-00805f9b34fb", "1.8"));
                shadowOf(gatt).addDiscoverableService(dis);
                BluetoothGattService s = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
                s.addCharacteristic(new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE,
                        BluetoothGattCharacteristic.PERMISSION_WRITE));
                BluetoothGattCharacteristic n = new BluetoothGattCharacteristic(NOTIFY,
                        BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
                n.addDescriptor(new BluetoothGattDescriptor(BleWifiDevice.CLIENT_CONFIG,
                        BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
                s.addCharacteristic(n);
                shadowOf(gatt).addDiscoverableService(s);
                shadowOf(gatt).allowCharacteristicNotification(n);
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    System.out.println("== body-fat scale " + mac + ": connected");
                    shadowOf(gatt).notifyConnection(mac);
                    weighWhenSubscribed(gatt, weight);
                }, 300);
            });
            System.out.println("== body-fat scale near the phone: " + mac + ", weighs " + weight / 10f + " kg");
        }
    }

    private static BluetoothGattCharacteristic value(String uuid, String text) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(UUID.fromString(uuid),
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        c.setValue(text.getBytes());
        return c;
    }

    /** Waits on the link until the app subscribes to FF02, then notifies the weighing once; a closed link ends it. */
    private static void weighWhenSubscribed(BluetoothGatt gatt, int weight) {
        if (shadowOf(gatt).isClosed()) return;
        BluetoothGattCharacteristic notify = gatt.getService(SERVICE).getCharacteristic(NOTIFY);
        if (!Arrays.equals(notify.getDescriptor(BleWifiDevice.CLIENT_CONFIG).getValue(),
                BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> weighWhenSubscribed(gatt, weight), 500);
            return;
        }
        byte[] frame = {(byte) 0xf2, 0, 0, 2, (byte) 0xa0, 0x41, (byte) (weight >> 8), (byte) weight, (byte) 0xf3};
        System.out.println("== body-fat scale notifies its weighing: " + weight / 10f + " kg");
        notify.setValue(frame);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify, frame);
    }
}
