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

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

/**
 * Host part: a BLE Wi-Fi device near the phone ({@code -Dstart.device=blewifi:<name>@<MAC>}), as the module with id 64
 * (cn.tortanex.blewifi) provisions it. It advertises its name (host.Phone), takes a GATT connection, offers service
 * D001 (write characteristic 0001, notify characteristic 0002 with its client configuration descriptor), gathers
 * the JSON written to it in chunks ({"cmd":1001, "data":{ssid, password, url}}), joins the router when the SSID is
 * the phone's Wi-Fi (host.Phone.SSID) and notifies, in 20-byte chunks, its reply with its MAC as device UID; the app
 * then binds that UID in the cloud. Without the setting nothing changes.
 */
@Implements(BluetoothGatt.class)
public class BleWifiDevice extends ShadowBluetoothGatt {

    static final UUID SERVICE = UUID.fromString("0000D001-0000-1000-8000-00805F9B34FB");
    static final UUID WRITE = UUID.fromString("00000001-0000-1000-8000-00805F9B34FB");
    static final UUID NOTIFY = UUID.fromString("00000002-0000-1000-8000-00805F9B34FB");
    static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB");

    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private boolean notifying;

    /** The device's MAC, or null. */
    static String mac() {
        String spec = System.getProperty("start.device", "");
        return spec.startsWith("blewifi:") && spec.contains("@") ? spec.substring(spec.indexOf('@') + 1).toUpperCase() : null;
    }

    public static void setUp(Application app) {
        String mac = mac();
        if (mac == null) return;
        Phone.advertise(System.getProperty("start.device").substring("blewifi:".length()));
        answerLink(mac, SERVICE, WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE, NOTIFY, "BLE Wi-Fi device");
        System.out.println("== BLE Wi-Fi device near the phone: " + mac);
    }

    /**
     * The device at the MAC takes the app's GATT link: it offers the service with its write characteristic and its
     * notify characteristic (with the client configuration descriptor) and comes up a moment after the app asks.
     */
    static void answerLink(String mac, UUID service, UUID write, int writeProperties, UUID notify, String who) {
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)).setGattConnectionInterceptor(gatt -> {
            BluetoothGattService s = new BluetoothGattService(service, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            s.addCharacteristic(new BluetoothGattCharacteristic(write, writeProperties, BluetoothGattCharacteristic.PERMISSION_WRITE));
            BluetoothGattCharacteristic n = new BluetoothGattCharacteristic(notify,
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
            n.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            s.addCharacteristic(n);
            ShadowBluetoothGatt shadow = shadowOf(gatt);
            shadow.addDiscoverableService(s);
            shadow.allowCharacteristicNotification(n);
            // the link comes up a moment after the app asks, on Android's callback side
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                System.out.println("== " + who + " " + mac + ": connected");
                shadow.notifyConnection(mac);
            }, 300);
        });
    }

    /** Set when the device at the other end switched off: as on Android, nothing is discovered on the dropped link. */
    boolean off;

    @Implementation
    @Override
    protected boolean discoverServices() {
        return !off && super.discoverServices();
    }

    /** Disconnecting a link that already dropped calls nothing back. */
    @Implementation
    @Override
    protected void disconnect() {
        if (!off) super.disconnect();
    }

    /** The app subscribes to the notify characteristic by writing its client configuration descriptor. */
    @Implementation
    @Override
    protected boolean writeDescriptor(BluetoothGattDescriptor descriptor) {
        if (CLIENT_CONFIG.equals(descriptor.getUuid())) {
            notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        }
        return super.writeDescriptor(descriptor);
    }

    /** Each chunk written to 0001 is gathered (before the write completes); a whole JSON request is answered. */
    @Implementation
    @Override
    protected boolean writeCharacteristic(BluetoothGattCharacteristic c) {
        BluetoothGatt gatt = mac() == null || getGattCallback() == null ? null : gattOf(c);
        if (gatt != null && WRITE.equals(c.getUuid()) && c.getValue() != null) {
            received.write(c.getValue(), 0, c.getValue().length);
            String text = new String(received.toByteArray(), StandardCharsets.UTF_8);
            try {
                JSONObject request = new JSONObject(text);
                received.reset();
                new Handler(Looper.getMainLooper()).postDelayed(() -> answer(gatt, request), 1500);
            } catch (org.json.JSONException incomplete) {
                // more chunks to come
            }
        }
        return super.writeCharacteristic(c);
    }

    /** The other GATT peers near the phone (host.BleBand): by MAC, what each does with a value the app writes to it. */
    static final java.util.Map<String, java.util.function.BiConsumer<BluetoothGatt, BluetoothGattCharacteristic>> PEERS =
            new java.util.HashMap<>();

    /** Both write calls of the app (the older and API 33's) end here: a value written to a peer reaches it. */
    @Override
    public boolean writeIncomingCharacteristic(BluetoothGattCharacteristic c) {
        boolean written = super.writeIncomingCharacteristic(c);
        for (java.util.Map.Entry<String, java.util.function.BiConsumer<BluetoothGatt, BluetoothGattCharacteristic>> peer : PEERS.entrySet()) {
            for (BluetoothGatt g : shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(peer.getKey())).getBluetoothGatts()) {
                if (written && shadowOf(g) == this) peer.getValue().accept(g, c);
            }
        }
        return written;
    }

    private BluetoothGatt gattOf(BluetoothGattCharacteristic c) {
        for (BluetoothGatt g : shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac())).getBluetoothGatts()) {
            if (shadowOf(g) == this) return g;
        }
        return null;
    }

    /** cmd 1001: joins the router named (the phone's Wi-Fi) and answers with its MAC as device UID. */
    private void answer(BluetoothGatt gatt, JSONObject request) {
        try {
            JSONObject data = request.optJSONObject("data");
            if (request.optInt("cmd") != 1001 || data == null) return;
            String ssid = data.optString("ssid");
            System.out.println("== BLE Wi-Fi device got Wi-Fi " + ssid + " and cloud " + data.optString("url"));
            if (!Phone.SSID.equals(ssid)) {
                System.out.println("== BLE Wi-Fi device: no network " + ssid + " in reach");
                return;
            }
            String uid = mac().replace(":", "");
            JSONObject in = new JSONObject();
            in.put("cmd", 1002);
            in.put("prio", 1);
            in.put("ver", "1.0");
            in.put("dir", "02");
            in.put("timestamp", String.valueOf(System.currentTimeMillis()));
            in.put("msgId", request.optInt("msgId"));
            in.put("data", new JSONObject().put("devMac", uid).put("devUID", uid).put("productCode", "").put("devSn", uid));
            System.out.println("== BLE Wi-Fi device joined " + ssid + ", answers device UID " + uid);
            if (!notifying || isClosed()) return;
            BluetoothGattCharacteristic notify = gatt.getService(SERVICE).getCharacteristic(NOTIFY);
            byte[] reply = in.toString().getBytes(StandardCharsets.UTF_8);
            for (int i = 0; i < reply.length && !isClosed(); i += 20) {
                notify.setValue(Arrays.copyOfRange(reply, i, Math.min(reply.length, i + 20)));
                getGattCallback().onCharacteristicChanged(gatt, notify);
            }
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
