package com.sellarel.mcloud.background.abHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** BPData reads the cuff pressure out of a waveform frame and gives no waveform past mode 3. */
@RunWith(RobolectricTestRunner.class)
public class BPDataTest {

    @Test
    public void cuffPressureIsReadFromAWaveformFrameAndModesPickTheirWaveform() {
        // 7 x AA, AB, length 3, command 0x34 (cuff pressure while pumping), 0x01 0x2C, check, 7E
        int[] frame = {0xAA, 0xAA, 0xAA, 0xAA, 0xAA, 0xAA, 0xAA, 0xAB, 0x03, 0x34, 0x01, 0x2C, 0xE6, 0x7E};
        byte[] bytes = new byte[frame.length];
        for (int i = 0; i < frame.length; i++) {
            bytes[i] = (byte) frame[i];
        }
        BPData data = BPData.getInstance();
        assertEquals(300, data.readUnsignedShort(bytes, 10));

        data.setMode(4);
        assertNull(data.getPattern());
        data.setMode(0);
    }
}
