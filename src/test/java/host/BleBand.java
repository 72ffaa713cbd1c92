package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.os.Handler;
import android.os.Looper;

import com.calsalio.addw.ble.BleCmdKtKt;
import com.calsalio.addw.ble.CommandPacket;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

/**
 * Host part: the BLE band (product 11395) near the phone, a {@code -Dstart.ble} device that advertises as the band
 * does (name HET..., manufacturer data 00F301 and its 6-byte id: what BleRepository looks for). It takes the GATT
 * link of the add-device flow (com.calsalio.addw.ble.MoFangDevice: service FF12, write FF02, notify FF01) and reads
 * the app's frames as BandViewModel writes them (3A, length, type, command, body, CRC-8). To the 0x33 frame with the
 * router Wi-Fi (MUtil.buildBindPayload: security byte, SSID and password lengths, SSID, password) it answers 0xA033,
 * then 0xA034 01 when the SSID is the phone's Wi-Fi (02 when no such network is in reach) and 0xA034 03 once it
 * has reached the platform.
 */
public final class BleBand {

    static final UUID SERVICE = UUID.fromString("0000ff12-0000-1000-8000-00805f9b34fb");
    static final UUID WRITE = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");
    static final UUID NOTIFY = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");

    private BleBand() {
    }

    public static void setUp(Application app) {
        for (String device : System.getProperty("start.ble", "").split(",")) {
            String d = device.trim();
            int at = d.indexOf('@');
            int slash = d.indexOf('/', at);
            String[] data = slash < 0 ? new String[0] : d.substring(slash + 1).split(":");
            if (!d.startsWith("HET") || data.length < 2 || !data[1].toUpperCase().startsWith("00F301")) continue;
            String mac = d.substring(at + 1, slash).toUpperCase();
            BleWifiDevice.answerLink(mac, SERVICE, WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE
                    | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, NOTIFY, "BLE band");
            BleWifiDevice.PEERS.put(mac, (gatt, c) -> written(mac, gatt, c));
            System.out.println("== BLE band near the phone: " + mac);
        }
    }

    /** A frame written to FF02: the router Wi-Fi (0x33) is taken and answered. */
    private static void written(String mac, BluetoothGatt gatt, BluetoothGattCharacteristic c) {
        CommandPacket frame = WRITE.equals(c.getUuid()) ? BleCmdKtKt.parseData(c.getValue()) : null;
        if (frame == null || frame.getCmd() != 0x33) return;
        byte[] body = frame.getData();
        String ssid = new String(body, 3, body[1] & 0xff, StandardCharsets.UTF_8);
        boolean joined = Phone.SSID.equals(ssid);
        System.out.println("== BLE band " + mac + " got Wi-Fi " + ssid + (joined ? ", joins it" : ": no such network in reach"));
        Handler main = new Handler(Looper.getMainLooper());
        main.postDelayed(() -> notify(gatt, 0xA033, (byte) 0), 500);
        main.postDelayed(() -> notify(gatt, 0xA034, (byte) (joined ? 1 : 2)), 2500);
        if (joined) main.postDelayed(() -> notify(gatt, 0xA034, (byte) 3), 4500);
    }

    /** Notifies a frame on FF01 while the app is subscribed and the link is up. */
    private static void notify(BluetoothGatt gatt, int cmd, byte... data) {
        BluetoothGattCharacteristic notify = gatt.getService(SERVICE).getCharacteristic(NOTIFY);
        if (shadowOf(gatt).isClosed() || !Arrays.equals(notify.getDescriptor(BleWifiDevice.CLIENT_CONFIG).getValue(),
                BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) return;
        byte[] frame = BleCmdKtKt.buildFrame(cmd, data);
        System.out.println("== BLE band answers " + Integer.toHexString(cmd) + " " + (data[0] & 0xff));
        notify.setValue(frame);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify, frame);
    }
}
