/*
 * Checks the serial link's byte helpers: unpacking 12-bit samples, command checksums, the packed
 * fields of the time command and how replies map to codes. It also checks that the connection
 * sends a chunk again on disconnect. The connection reports progress through a main-looper
 * Handler, so the looper is drained before the messages are counted.
 */
package com.cynenix.micms.connection.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cynenix.micms.connection.COMConnection;
import com.cynenix.micms.connection.devices.Commands;
import com.cynenix.micms.utils.MathUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataProgressTest {

    @Test
    public void packedSamplesAreUnpackedAndCentred() {
        // 0x34 0x12 0xAB -> 0x234, 0xAB1; then 0x00 0x08 0x80 -> 0x800, 0x800
        byte[] packet = new byte[]{0x34, 0x12, (byte) 0xAB, 0x00, 0x08, (byte) 0x80};
        // Each 3 bytes hold two 12-bit samples: first = byte0 | (low nibble of byte1 << 8), second
        // = (byte2 << 4) | high nibble of byte1; then 2048 is subtracted so 0x800 becomes 0.
        List<Short> samples = DataProgress.parseSamples(packet);
        assertEquals(Arrays.asList((short) (0x234 - 2048), (short) (0xAB1 - 2048), (short) 0, (short) 0), samples);
        // A 5-byte input gives no samples at all, not even one pair from its first 3 bytes.
        assertTrue(DataProgress.parseSamples(new byte[5]).isEmpty());
    }

    @Test
    public void commandsCarryAValidChecksumAndRepliesMapToCodes() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2024, Calendar.MARCH, 5, 10, 30, 45);
        byte[] time = Commands.buildTimeCommand(calendar);
        // Template, then 4 bytes of packed time, then 1 checksum byte.
        assertEquals(Commands.timeCommandTemplate.length + 4 + 1, time.length);
        assertTrue(DataProgress.isChecksumValid(time));
        // Bytes 6 to 9 hold the packed time: seconds in bits 0-5, minutes in bits 6-11, hour from
        // bit 12, month in bits 22-25, and years since 2000 from bit 26.
        int packed = MathUtil.bytesToInt(Arrays.copyOfRange(time, 6, 10));
        assertEquals(45, packed & 0x3f);
        assertEquals(30, (packed >> 6) & 0x3f);
        // Calendar.MARCH is 2, but 3 is stored, so months count from 1.
        assertEquals(3, (packed >> 22) & 0x0f);

        assertTrue(DataProgress.isChecksumValid(Commands.buildDeviceIdCommand()));
        assertTrue(DataProgress.isChecksumValid(Commands.READ_FIRST_FILE));

        // status reply (code 67) and "transfer started" (66 answering the start command)
        byte[] status = withChecksum(new byte[]{-1, 5, 0, 67, 0});
        // A status reply with code 67, answering the OK ack, maps to 207.
        assertEquals(207, DataProgress.parseResponseCode(status, Commands.ackOkCommand));
        byte[] started = withChecksum(new byte[]{-1, 5, 0, 66, 1, 0});
        // The same code-66 reply maps to 205 or 206, depending on the command it answers.
        assertEquals(205, DataProgress.parseResponseCode(started, Commands.responseThreeCommand));
        assertEquals(206, DataProgress.parseResponseCode(started, Commands.responseTwoCommand));

        // Flipping one bit breaks the checksum, and the reply then maps to -1.
        started[2] ^= 1;
        assertFalse(DataProgress.isChecksumValid(started));
        assertEquals(-1, DataProgress.parseResponseCode(started, Commands.responseThreeCommand));
    }

    @Test
    public void timeCommandCarriesTheAfternoonHourAndTheYearSince2000() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2024, Calendar.MARCH, 5, 15, 30, 45);
        byte[] time = Commands.buildTimeCommand(calendar);
        int packed = MathUtil.bytesToInt(Arrays.copyOfRange(time, 6, 10));
        assertEquals(15, (packed >> 12) & 0x1f);
        // The unsigned shift keeps sign bits out of the top field before the mask.
        assertEquals(24, (packed >>> 26) & 0x3f);
    }

    @Test
    public void disconnectResendsTheLastChunk() throws Exception {
        File file = File.createTempFile("chunks", ".bin");
        FileOutputStream out = new FileOutputStream(file);
        // 1500 bytes: one 1024-byte chunk and 476 bytes left over.
        out.write(new byte[1500]);
        out.close();
        final List<Integer> sent = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only messages with code 5003 are counted, and each keeps its arg1.
                if (msg.what == 5003) sent.add(msg.arg1);
            }
        };
        COMConnection connection = COMConnection.getInstance().setContextAndHandler(RuntimeEnvironment.getApplication(), handler);
        connection.loadFile(file);
        connection.disconnect();
        shadowOf(Looper.getMainLooper()).idle();
        connection.shutdown();
        // the first 1024 bytes are sent twice, not followed by the other 476
        assertEquals(2048, sent.size());
        // The last message carries 1024.
        assertEquals(1024, (int) sent.get(2047));
    }

    private static byte[] withChecksum(byte[] frame) {
        // The copy has one extra byte, still 0 when checksum reads the whole buffer; the result
        // then fills that byte.
        byte[] out = Arrays.copyOf(frame, frame.length + 1);
        out[frame.length] = DataProgress.checksum(out);
        return out;
    }
}
