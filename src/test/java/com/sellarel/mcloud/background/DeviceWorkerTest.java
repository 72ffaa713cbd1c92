/*
 * Runs each medical worker against two test ends: Device keeps every frame the worker writes and
 * feeds it device bytes; Service keeps the results posted as message 200. Most tests call init,
 * send a command, compare the last written frame, then push a reply through Device.sends, which
 * advances the main looper 200 ms so posted results arrive. Most frames are PRE, a length, a
 * command, data, a check byte and 0x7E. The check is 0xFF XOR the command and data, e.g. 0xFF^0x35
 * = 0xCA. The holter worker instead uses frames headed by C6.
 */
package com.sellarel.mcloud.background;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sellarel.mcloud.background.abHelper.BaseWorker;
import com.sellarel.mcloud.background.abHelper.WorkerCallback;
import com.sellarel.mcloud.background.bloodoxygen.BOWorker;
import com.sellarel.mcloud.background.bloodpressure.BPWorker;
import com.sellarel.mcloud.background.bodyfat.BFData;
import com.sellarel.mcloud.background.bodyfat.BFWorker;
import com.sellarel.mcloud.background.ecg.EcgWorker;
import com.sellarel.mcloud.background.temperature.TWorker;
import com.sellarel.mcloud.background.urine.UrineWorker;
import com.sellarel.mcloud.background.util.BluetoothUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Each medical worker over a stand-in device link: the frame a client command is encoded into,
 * and the result the service gets (message 200) from made-up device bytes.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceWorkerTest {

    /** The device end of the link: keeps what the worker writes. */
    static class Device implements WorkerCallback {
        final List<byte[]> written = new ArrayList<>();
        /**
         * Set by open; sends needs it, and close clears it.
         */
        BaseWorker worker;

        @Override
        public void open(BaseWorker worker, String address) {
            this.worker = worker;
        }

        @Override
        public boolean write(byte[] frame) {
            written.add(frame);
            return true;
        }

        @Override
        public void close() {
            worker = null;
        }

        void sends(String hex) {
            // Advancing the main looper runs results the worker posted, including delayed ones
            // within 200 ms, before the test checks them.
            worker.onReceived(bytes(hex));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }

        String last() {
            // Same spaced uppercase hex as the test strings, so they can be compared directly.
            return hex(written.get(written.size() - 1));
        }
    }

    /** The service's side: the results the worker posts. */
    static class Service extends Handler {
        final List<Message> results = new ArrayList<>();

        Service() {
            // On the main looper, messages run only when the test advances or idles it.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 200) {
                // A copy is kept because the looper recycles the Message after handleMessage
                // returns.
                results.add(Message.obtain(msg));
            }
        }

        String detail(int i) {
            // The result's obj is a HashMap whose "detail" may be a byte array or a String.
            Object d = ((HashMap) results.get(i).obj).get("detail");
            return d instanceof byte[] ? new String((byte[]) d) : (String) d;
        }

        int status(int i) {
            return (Integer) ((HashMap) results.get(i).obj).get("status");
        }
    }

    static byte[] bytes(String hex) {
        // Split on single spaces; each part is parsed as hex, so "AA" becomes the byte -86.
        String[] parts = hex.trim().split(" ");
        byte[] b = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            b[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        return b;
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(sb.length() == 0 ? "" : " ").append(String.format("%02X", x & 0xff));
        }
        return sb.toString();
    }

    /**
     * Seven 0xAA then 0xAB; the trailing space lets a frame body be appended.
     */
    private static final String PRE = "AA AA AA AA AA AA AA AB ";

    private final Service service = new Service();
    /**
     * JUnit makes a new instance per test, so each test starts with empty lists.
     */
    private final Device device = new Device();

    @Test
    public void bloodOxygenStartAndReading() {
        BOWorker worker = new BOWorker(service, device);
        worker.init("00:11:22:33:44:55", 2);
        worker.sendCommand(2, null);
        // Length 1, command 0x35, check 0xFF^0x35 = 0xCA, end 0x7E.
        assertEquals(PRE + "01 35 CA 7E", device.last());

        // Length 4 covers 37 62 48 0F; the check runs FF^37=C8, ^62=AA, ^48=E2, ^0F=ED.
        device.sends(PRE + "04 37 62 48 0F ED 7E");

        assertEquals(1, service.results.size());
        assertEquals(2, service.results.get(0).arg2);
        // 2 << 16 | 2 is 131074.
        assertEquals(2 << 16 | 2, service.results.get(0).arg1);
        // 0x62 is 98, 0x48 is 72, and 0x0F is 15, shown as 1.5.
        assertEquals("98;72;1.5", service.detail(0));
    }

    @Test
    public void bloodPressureStartAndResult() {
        BPWorker worker = new BPWorker(service, device);
        worker.init("00:11:22:33:44:55", 1);
        worker.sendCommand(2, null);
        assertEquals(PRE + "01 31 CE 7E", device.last());

        // 0x78 is 120, 0x50 is 80 and 0x48 is 72; the check FF^33^00^78^50^48 gives AC.
        device.sends(PRE + "05 33 00 78 50 48 AC 7E");

        assertEquals("120;80;72", service.detail(0));
        assertEquals(0, service.status(0));
    }

    @Test
    public void frameWithBadCheckByteIsDropped() {
        BPWorker worker = new BPWorker(service, device);
        worker.init("00:11:22:33:44:55", 1);

        // The first frame carries AD where AC is due and yields nothing; the valid one after it in
        // the same buffer is still read.
        device.sends(PRE + "05 33 00 78 50 48 AD 7E " + PRE + "05 33 00 78 50 48 AC 7E");

        assertEquals(1, service.results.size());
        assertEquals("120;80;72", service.detail(0));
    }

    @Test
    public void bodyFatProfileAndComposition() {
        BFData.getInstance().setProfileType(2);
        BFData.getInstance().setProfileIndex(0);
        BFData.getInstance().setSequence(0);
        BFData.getInstance().setAge(25);
        BFData.getInstance().setHeight(170);
        BFWorker worker = new BFWorker(service, device);
        worker.init("00:11:22:33:44:55", 9);
        worker.sendCommand(2, null);
        // profile 0x32: type 2 / index 0, age 25, height 170, check 0xFF^32^20^19^AA
        assertEquals(PRE + "04 32 20 19 AA 5E 7E", device.last());

        // Pairs are big-endian: 0x025D is 605, shown as 60.5; 0x05AA is 1450 as it stands; 0x001E
        // is 30, shown as 3.0; and the last byte 0x07 is 7.
        device.sends(PRE + "10 37 02 5D 00 C9 01 68 02 12 00 DE 05 AA 00 1E 07 4F 7E");

        assertEquals(2, service.results.get(0).arg2);
        assertEquals("60.5:20.1:36.0:53.0:22.2:1450:3.0:7", service.detail(0));
    }

    @Test
    public void weighingWithoutWeightsTimesOut() {
        BFWorker worker = new BFWorker(service, device);
        worker.init("00:11:22:33:44:55", 9);

        device.sends(PRE + "01 36 C9 7E");
        // Ten seconds pass with no further device bytes; a second result then reports the timeout
        // with arg2 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        assertEquals(2, service.results.size());
        assertEquals(3, service.results.get(1).arg2);
        assertEquals("err time out", service.detail(1));
    }

    @Test
    public void urineStripResult() {
        UrineWorker worker = new UrineWorker(service, device);
        worker.init("00:11:22:33:44:55", 7);
        worker.sendCommand(2, null);
        assertEquals(PRE + "01 3A C5 7E", device.last());

        // After the leading 00, the eleven bytes fill the fields in order; the check
        // FF^3A^01^06^02 gives C0.
        device.sends(PRE + "0D 3A 00 01 00 00 00 06 00 02 00 00 00 00 C0 7E");

        assertEquals("LEU:1;NIT:0;UBG:0;PRO:0;PH:6;BLD:0;SG:2;KET:0;BIL:0;GLU:0;VC:0", service.detail(0));
    }

    @Test
    public void thermometerReading() {
        TWorker worker = new TWorker(service, device);
        worker.init("00:11:22:33:44:55", 8);
        worker.sendCommand(2, null);
        // The check FF^38^01^00 gives C6.
        assertEquals(PRE + "03 38 01 00 C6 7E", device.last());

        // 0x0E41 is 3649, shown as 36.49, and 0x50 is 80; only the last result is checked.
        device.sends(PRE + "06 39 0E 41 00 00 50 D9 7E");

        assertEquals("36.49℃;body;C;80", service.detail(service.results.size() - 1));
    }

    @Test
    public void cancellingTheOutstandingCommandSendsTheNextOne() {
        BOWorker worker = new BOWorker(service, device);
        worker.init("00:11:22:33:44:55", 2);
        worker.sendCommand(2, null);
        worker.sendCommand(3, null);
        worker.cancel(2);
        // 0xFF^0x36 is C9; after cancel the written frame belongs to command 3, not 2.
        assertEquals(PRE + "01 36 C9 7E", device.last());
    }

    @Test
    public void holterAsksForTheTimeAfterCommand10() {
        EcgWorker worker = new EcgWorker(service, device);
        worker.init("00:11:22:33:44:55", 6);
        worker.sendCommand(10, null);
        // A valid reply to command 10: the sum C6+0A+01 is D1, and its negation in a byte is 2F.
        device.sends("C6 0A 00 01 00 2F");
        // Answering command 10 makes the worker write a frame starting C6 36.
        assertTrue(device.last(), device.last().startsWith("C6 36"));
    }

    @Test
    public void holterAnswersItsCommandAndDropsABadFrame() {
        EcgWorker worker = new EcgWorker(service, device);
        worker.init("00:11:22:33:44:55", 6);
        worker.sendCommand(10, null);
        // C6, command 10, sequence 00, length 1, argument 01, check = -(sum)
        assertEquals("C6 0A 00 01 01 2E", device.last());

        // 2E does not cancel the sum, so this frame yields no result.
        device.sends("C6 0A 00 01 00 2E");
        assertTrue(service.results.isEmpty());
        device.sends("C6 0A 00 01 00 2F");

        assertEquals(1, service.results.size());
        assertEquals(10, service.results.get(0).arg2);
        // The detail is the reply's one argument byte.
        assertArrayEquals(new byte[]{0}, (byte[]) ((HashMap) service.results.get(0).obj).get("detail"));
    }

    @Test
    public void frameCutAfterItsPayloadIsNotValid() {
        // seven 0xAA, 0xAB at 7, length 1, payload, check byte, 0x7E
        short[] frame = {0xAA, 0xAA, 0xAA, 0xAA, 0xAA, 0xAA, 0xAA, 0xAB, 1, 5, 0x33, 0x7E};
        // The full frame yields 7, the position of 0xAB; cut to ten entries, ending right after
        // the payload, it yields 0.
        assertEquals(7, BluetoothUtils.findValidFrame(frame, 12));
        assertEquals(0, BluetoothUtils.findValidFrame(Arrays.copyOf(frame, 10), 10));
    }
}
