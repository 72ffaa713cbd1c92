/*
 * Feeds BleBigDataUtil.processFrame a T1 start frame and then one data part, and checks the state
 * text it returns. It also checks that malformed start frames are rejected without leaving big
 * data behind.
 */
package com.wellarix.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BleBigDataUtilTest {

    @Test
    public void segmentEndsAtMarkerOnSampleBoundary() {
        // start time 0, cycle 60 s, 7 samples
        byte[] start = BleCommUtil.buildFrame(BleBigDataUtil.CMD_T1_START, new byte[]{0, 0, 0, 0, 60, 0, 7, 0, 0, 0});
        assertEquals("start_t1_frame", BleBigDataUtil.processFrame(start));

        // 7 samples (the 2nd and 3rd hold the bytes 5A A5 across their boundary), 5A A5, CRC, pad
        byte[] segment = {0x42, 0x0E, 0x15, 0x5A, (byte) 0xA5, 0x0A, 0x42, 0x0E, 0x42, 0x0E, 0x42, 0x0E,
                0x42, 0x0E, 0x5A, (byte) 0xA5, 0, 0};
        // The CRC covers bytes 0 to 15, which are the 7 samples and the marker, and is stored in
        // byte 16.
        segment[16] = CRC.calculate(segment, 0, 16);
        byte[] part = new byte[20];
        part[0] = (byte) 0xFF;
        part[1] = 1;
        System.arraycopy(segment, 0, part, 2, 18);
        // The 5A A5 at offsets 3 and 4 straddles samples 2 and 3, so only the pair at offset 14,
        // after 7 two-byte samples, may end the segment.
        assertEquals("end_t1_frame", BleBigDataUtil.processFrame(part));
    }

    @Test
    public void shortStartFramesKeepStartFrames() {
        assertEquals("error_t1_frame", BleBigDataUtil.processFrame(BleCommUtil.buildFrame(BleBigDataUtil.CMD_T1_START, new byte[9])));
        assertEquals("error_sleep_frame", BleBigDataUtil.processFrame(BleCommUtil.buildFrame(BleBigDataUtil.CMD_SLEEP_START, new byte[9])));
        assertFalse(BleBigDataUtil.hasBigData());
    }
}
