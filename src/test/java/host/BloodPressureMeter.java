package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.UUID;

/**
 * Host part: a BLE blood-pressure meter near the phone, a {@code -Dstart.ble} device whose name holds
 * {@code Quaridor-BPM} (what the health SDK's adapter for the 爱奥乐 meter, QuariDorBPInfoNew, scans for), with the
 * reading it takes from {@code -Dstart.reading=<systolic>/<diastolic>/<pulse>}. It takes the GATT link (service 1000,
 * write 1001, notify 1002); to the app's first time sync (5A 0B 05 ...) it notifies its result (55 0F 03 ..., systolic
 * little-endian at bytes 8-9, diastolic at 10, pulse at 11), to the time sync that acknowledges it the end of the
 * measurement (55 06 04 00 00 00), and then it switches off (the link drops).
 */
public final class BloodPressureMeter {

    static final UUID SERVICE = UUID.fromString("00001000-0000-1000-8000-00805f9b34fb");
    static final UUID WRITE = UUID.fromString("00001001-0000-1000-8000-00805f9b34fb");
    static final UUID NOTIFY = UUID.fromString("00001002-0000-1000-8000-00805f9b34fb");

    private BloodPressureMeter() {
    }

    public static void setUp(Application app) {
        for (String device : System.getProperty("start.ble", "").split(",")) {
            String d = device.trim();
            int at = d.indexOf('@');
            if (at < 0 || !d.substring(0, at).contains("Quaridor-BPM")) continue;
            int slash = d.indexOf('/', at);
            String mac = d.substring(at + 1, slash < 0 ? d.length() : slash).toUpperCase();
            String[] v = System.getProperty("start.reading", "120/80/70").split("/");
            int[] reading = {Integer.parseInt(v[0].trim()), Integer.parseInt(v[1].trim()), Integer.parseInt(v[2].trim())};
            Object[] measured = {null}; // the link the reading was sent on: each new link is a new measurement
            BleWifiDevice.answerLink(mac, SERVICE, WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE, NOTIFY, "blood-pressure meter");
            BleWifiDevice.PEERS.put(mac, (gatt, c) -> {
                byte[] p = c.getValue();
                if (!WRITE.equals(c.getUuid()) || p == null || p.length < 3 || p[0] != 0x5a || p[2] != 0x05) return;
                boolean end = measured[0] == gatt;
                byte[] answer = end ? new byte[] {0x55, 0x06, 0x04, 0, 0, 0} : result(reading);
                measured[0] = gatt;
                new Handler(Looper.getMainLooper()).postDelayed(() -> notify(gatt, answer), 500);
                if (end) new Handler(Looper.getMainLooper()).postDelayed(() -> { // the measurement done, it switches off
                    System.out.println("== blood-pressure meter " + mac + ": off");
                    ((BleWifiDevice) shadowOf(gatt)).off = true;
                    shadowOf(gatt).notifyDisconnection(mac);
                }, 1500);
            });
            System.out.println("== blood-pressure meter near the phone: " + mac + ", measures " + reading[0] + "/"
                    + reading[1] + " mmHg, pulse " + reading[2]);
        }
    }

    /** 55 0F 03, the time of the measurement (year-2000, month, day, hour, minute), systolic, diastolic, pulse. */
    private static byte[] result(int[] reading) {
        java.util.Calendar now = java.util.Calendar.getInstance();
        byte[] p = new byte[15];
        p[0] = 0x55;
        p[1] = 0x0f;
        p[2] = 0x03;
        p[3] = (byte) (now.get(java.util.Calendar.YEAR) - 2000);
        p[4] = (byte) (now.get(java.util.Calendar.MONTH) + 1);
        p[5] = (byte) now.get(java.util.Calendar.DAY_OF_MONTH);
        p[6] = (byte) now.get(java.util.Calendar.HOUR_OF_DAY);
        p[7] = (byte) now.get(java.util.Calendar.MINUTE);
        p[8] = (byte) reading[0];
        p[9] = (byte) (reading[0] >> 8);
        p[10] = (byte) reading[1];
        p[11] = (byte) reading[2];
        for (int i = 0; i < 14; i++) p[14] += p[i];
        return p;
    }

    /** Notifies the packet on 1002 while the app is subscribed and the link is up. */
    private static void notify(BluetoothGatt gatt, byte[] packet) {
        BluetoothGattCharacteristic notify = gatt.getService(SERVICE).getCharacteristic(NOTIFY);
        if (shadowOf(gatt).isClosed() || !Arrays.equals(notify.getDescriptor(BleWifiDevice.CLIENT_CONFIG).getValue(),
                BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) return;
        System.out.println("== blood-pressure meter notifies " + String.format("%02x %02x %02x", packet[0], packet[1], packet[2]));
        notify.setValue(packet);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify, packet);
    }
}
