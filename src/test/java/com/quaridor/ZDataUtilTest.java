/*
 * Checks that ZDataUtil's time frame decodes from hex to 10 bytes with header 0x5A, length and id
 * followed by a check byte, and compares the default frame with a fixed hex string.
 */
package com.quaridor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZDataUtilTest {

    @Test
    public void timeFrameCarriesHeaderIdTimeAndSum() {
        byte[] frame = ZHexUtil.hexToBytes(ZDataUtil.buildTimeFrame(1));
        assertEquals(10, frame.length);
        assertEquals(0x5A, frame[0] & 0xff);
        assertEquals(10, frame[1]);
        assertEquals(1, frame[2]);
        // 0x5A is 90 and the length byte is 10; bytes 2 to 8 are added next.
        int sum = 90 + 10 + 2;
        for (int i = 2; i < 9; i++) {
            sum += frame[i] & 0xff;
        }
        // For example, a sum of 300 expects 45, while a sum of 200 expects 200.
        assertEquals(sum > 255 ? sum % 255 : sum, frame[9] & 0xff);
        assertEquals("5A060100005C", ZDataUtil.buildDefaultFrame());
    }
}
