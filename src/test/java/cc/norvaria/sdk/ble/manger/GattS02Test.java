/*
 * Feeds raw BLE packets into GattS02 and checks what reaches a listener registered on
 * BleConnectionManger. Each test creates a BleService and routes its replyMessenger through a
 * ReplyHandler into the manager. It wires a CoreConnectManger to a GattS02 through
 * GattCallBackAdapter. It then sends a head frame that announces the body length, followed by the
 * body. Idling the main looper before asserting runs the work that is queued there.
 */
package cc.norvaria.sdk.ble.manger;

import static org.junit.Assert.assertEquals;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Message;
import android.os.Messenger;

import cc.norvaria.sdk.ble.utils.DeviceInfo;
import cc.norvaria.sdk.ble.utils.TLUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GattS02Test {

    @Test
    public void bodyDataFromTheDeviceReachesTheAppListenerAsValues() {
        BleService service = Robolectric.buildService(BleService.class).create().get();
        BleConnectionManger manager = BleConnectionManger.getInstance();
        final List<String> values = new ArrayList<>();
        manager.addListener(new BleConnectionInterface() {
            public void onDeviceFound(DeviceInfo device) { }
            public void onConnected() { }
            public void onDisconnected() { }
            public void onMessage(Message msg) { values.add("msg " + msg.what); }
            public void onDataReceived(byte length) { }
            public void onDataAck(byte response) { }
            // Stores both arguments as "a=b". The asserts expect the record's type byte and then
            // its value, such as 3 and 72.
            public void onProgress(int offset, int size) { values.add(offset + "=" + size); }
        }, true);
        // Without this messenger, the service's replies would not reach the manager's listeners.
        service.replyMessenger = new Messenger(new ReplyHandler(manager));

        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:02");
        DeviceInfo info = new DeviceInfo();
        info.sn = "2000000001";
        CoreConnectManger core = new CoreConnectManger(service, device, info, service.connectCallback);
        GattS02 gatt = new GattS02(service, device, info, new GattCallBackAdapter(core));

        // body data head announcing 7 bytes, then the block: heart rate 72, breath 16, bcc
        byte[] head = withBcc(new byte[]{(byte) 0xD0, (byte) 0xED, 7, 0, 0, 0, 0});
        // Each record is three bytes: type, value and a zero. Two records make six bytes, plus the
        // bcc, which gives the 7 bytes the head announces.
        byte[] body = withBcc(new byte[]{3, 72, 0, 4, 16, 0, 0});
        gatt.receivePacket(head);
        gatt.receivePacket(body);
        ShadowLooper.idleMainLooper();

        assertEquals(2, values.size());
        assertEquals("3=72", values.get(0));
        assertEquals("4=16", values.get(1));

        // a corrupted block is reported as message 122 instead
        gatt.receivePacket(head);
        // The value byte changes but the bcc is not recomputed, so the check fails. The test
        // expects message 122 instead of progress values.
        body[1] = 73;
        gatt.receivePacket(body);
        ShadowLooper.idleMainLooper();
        // Index 2, because the two values from the valid block are still in the list.
        assertEquals("msg 122", values.get(2));
    }

    @Test
    public void bodyDataOf128BytesOrMoreIsAssembled() {
        BleService service = Robolectric.buildService(BleService.class).create().get();
        BleConnectionManger manager = BleConnectionManger.getInstance();
        final List<String> values = new ArrayList<>();
        manager.addListener(new BleConnectionInterface() {
            public void onDeviceFound(DeviceInfo device) { }
            public void onConnected() { }
            public void onDisconnected() { }
            public void onMessage(Message msg) { values.add("msg " + msg.what); }
            public void onDataReceived(byte length) { }
            public void onDataAck(byte response) { }
            public void onProgress(int offset, int size) { values.add(offset + "=" + size); }
        }, true);
        service.replyMessenger = new Messenger(new ReplyHandler(manager));

        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:03");
        DeviceInfo info = new DeviceInfo();
        info.sn = "2000000002";
        CoreConnectManger core = new CoreConnectManger(service, device, info, service.connectCallback);
        GattS02 gatt = new GattS02(service, device, info, new GattCallBackAdapter(core));

        // 43 heart rate records of 3 bytes and the bcc: 130 bytes (0x82), sent in 20-byte chunks
        byte[] body = new byte[130];
        // i runs 0, 3, …, 126, which is 43 records filling bytes 0 to 128. Byte 129 is left for
        // the bcc.
        for (int i = 0; i < 129; i += 3) {
            body[i] = 3;
            body[i + 1] = 72;
        }
        withBcc(body);
        // As a signed Java byte, 0x82 is -126, so this head covers a length above 127 that has to
        // be read unsigned.
        gatt.receivePacket(withBcc(new byte[]{(byte) 0xD0, (byte) 0xED, (byte) 0x82, 0, 0, 0, 0}));
        // 130 bytes in 20-byte steps gives six full chunks and a last chunk of 10 bytes (120 to
        // 130), so seven packets in all.
        for (int i = 0; i < body.length; i += 20) {
            gatt.receivePacket(java.util.Arrays.copyOfRange(body, i, Math.min(body.length, i + 20)));
        }
        ShadowLooper.idleMainLooper();

        assertEquals(43, values.size());
        assertEquals("3=72", values.get(42));
    }

    private static byte[] withBcc(byte[] frame) {
        // Writes TLUtil.calBcc of the frame into its last byte. The array is changed in place and
        // returned, which is why the return value can be ignored.
        frame[frame.length - 1] = TLUtil.calBcc(frame);
        return frame;
    }
}
