/*
 * Drives SleepDotHelper against SleepDotPad. Each test sets the pad's replies, calls login before
 * attach so that attach finds the GATT login opened, and waits for the login result. The first
 * test then checks the user config frame the pad received, downloads one night and checks the
 * decoded summary and detail. The second test upgrades from a stream that returns at most 100
 * bytes per read, and rebuilds the image from the 0x53 frames the pad received.
 */
package com.pelrerex.sdk.sleepdot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelrerex.sdk.core.sleepdot.domain.HistoryData;
import com.pelrerex.sdk.interfs.IResultCallback;
import com.pelrerex.sdk.manager.CallbackData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The SleepDot helper logs in to a pad over the BLE transport (user config, time, device info) and downloads a
 * night: the summary and its per-minute records come back decoded in the CallbackData.
 */
@RunWith(RobolectricTestRunner.class)
public class SleepDotHelperTest {

    /**
     * Queues each result so the test thread can wait for it with poll.
     */
    static IResultCallback into(final BlockingQueue<CallbackData> results) {
        return new IResultCallback() {
            @Override
            public void onResult(CallbackData result) {
                results.add(result);
            }
        };
    }

    @Test
    public void loginThenHistoryIsDecodedFromTheNotifiedFrames() throws Exception {
        // The night starts ten hours back, in epoch seconds.
        int night = (int) (System.currentTimeMillis() / 1000) - 3600 * 10;
        // 43 bytes: code 0, two 14-byte text fields, three shorts and two ints.
        ByteBuffer info = ByteBuffer.allocate(43).put((byte) 0)
                .put("SLEEPDOT\0\0\0\0\0\0".getBytes()).put("SD2026000001\0\0".getBytes())
                .putShort((short) 1).putShort((short) 105).putShort((short) 0).putInt(7).putInt(0);
        // Replies keyed by message type: 0x20 for the user config; 0x50 for one summary starting
        // at night with 3 records; 0x51 for 17 bytes, a code, 3, and 15 bytes of minute data.
        SleepDotPad pad = new SleepDotPad()
                .reply(0x20, 0, 0, 0, 0, 0, 100)
                .reply(0x10, 0)
                .reply(0x11, info.array())
                .reply(0x50, ByteBuffer.allocate(11).put((byte) 0).put((byte) 1).putInt(night)
                        .put((byte) 60).putShort((short) 3).put((byte) 0).array())
                .reply(0x51, 0, 3, 0, 1, 0, 58, 0, 0, 4, 0, 61, 0, 0, 0, 0, 57, 1);
        SleepDotHelper helper = SleepDotHelper.getInstance(RuntimeEnvironment.getApplication());
        // ArrayBlockingQueue.add throws once 4 results are waiting, so each must be polled in
        // turn.
        BlockingQueue<CallbackData> results = new ArrayBlockingQueue<>(4);

        helper.login("SD01", SleepDotPad.MAC, "10-0", 100, 120000, into(results));
        pad.attach();
        CallbackData login = results.poll(120, TimeUnit.SECONDS);
        assertTrue("logged in", login != null && login.isSuccess());
        // the user config went out as a query frame: head type 1, message 0x20, config type 1, user id 100
        byte[] cfg = pad.received.get(0);
        // Head type 1 at byte 1, message type at byte 7, and the user id big-endian at bytes 9 to
        // 12.
        assertEquals(1, cfg[1]);
        assertEquals(0x20, cfg[7]);
        assertEquals(100, ByteBuffer.wrap(cfg, 9, 4).getInt());

        // The window runs from a minute before the night's start to an hour after it, so the
        // summary falls inside.
        helper.getHistory(night - 60, night + 3600, into(results));
        CallbackData history = results.poll(120, TimeUnit.SECONDS);
        assertEquals(0, history.getStatus());
        List<HistoryData> nights = (List<HistoryData>) history.getResult();
        assertEquals(1, nights.size());
        HistoryData data = nights.get(0);
        assertEquals(night, data.getSummary().getStartTime());
        assertEquals(3, data.getSummary().getRecordCount());
        // 58 and 4 come from the 0x51 reply's first and second minutes.
        assertEquals(58, data.getDetail().getFeature2()[0]);
        assertEquals(4, data.getDetail().getFeature1()[1]);
        // three minutes are too few to analyse (and the native algorithm is absent)
        assertNull(data.getAnaly());
        assertEquals(-1, data.getDataStatus());
        helper.disconnect();
    }

    @Test
    public void upgradeSendsTheWholeImageFromAStreamThatReadsInPieces() throws Exception {
        // Only code 0 and the name field are filled; the rest stays zero.
        ByteBuffer info = ByteBuffer.allocate(43).put((byte) 0).put("SLEEPDOT\0\0\0\0\0\0".getBytes());
        SleepDotPad pad = new SleepDotPad().reply(0x20, 0, 0, 0, 0, 0, 100).reply(0x10, 0).reply(0x11, info.array())
                .reply(0x52, 0).reply(0x53, 0);
        SleepDotHelper helper = SleepDotHelper.getInstance(RuntimeEnvironment.getApplication());
        // Room for 8 results, since the upgrade reports progress repeatedly.
        BlockingQueue<CallbackData> results = new ArrayBlockingQueue<>(8);
        helper.login("SD01", SleepDotPad.MAC, "10-0", 100, 120000, into(results));
        pad.attach();
        assertTrue(results.poll(120, TimeUnit.SECONDS).isSuccess());
        // Bytes 1, 2, 3 and so on wrap past 255, so a dropped or repeated piece changes the
        // comparison.
        byte[] image = new byte[600];
        for (int i = 0; i < image.length; i++) {
            image[i] = (byte) (i + 1);
        }
        // a stream that hands out at most 100 bytes a read, as a network or zip stream may
        helper.upgradeFromStream(600, 0, new ByteArrayInputStream(image) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                // Each read yields at most 100 bytes, so the 600-byte image takes at least six
                // reads.
                return super.read(b, off, Math.min(len, 100));
            }
        }, into(results));
        CallbackData last;
        do {
            last = results.poll(120, TimeUnit.SECONDS);
        } while (last.isSuccess() && (Integer) last.getResult() < 100);
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        for (byte[] frame : pad.received) {
            // Only frames of message type 0x53 carry image data.
            if (frame[7] == 0x53) {
                // Of the 22 bytes skipped, 16 are head, type, CRC and tail; the data starts at
                // offset 14.
                sent.write(frame, 14, frame.length - 22);
            }
        }
        helper.disconnect();
        assertArrayEquals(image, sent.toByteArray());
    }
}
