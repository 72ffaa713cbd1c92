/*
 * Builds BleCommUtil frames for two BleBaseInfoUtil commands and checks the CRC test and the
 * decoded text, including the error text for a corrupted frame.
 */
package com.wellarix.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BleBaseInfoUtilTest {

    @Test
    public void temperatureFrameBuiltWithCrcDecodes() {
        // the band sends the payload least significant byte first: 0x0A28 = 2600 -> 26.00
        byte[] frame = BleCommUtil.buildFrame(BleBaseInfoUtil.CMD_9, new byte[]{0x28, 0x0A});
        // A 2-byte payload gives a 5-byte frame whose second byte is 3.
        assertEquals(5, frame.length);
        assertEquals(3, frame[1]);
        assertTrue(BleCommUtil.isCrcValid(frame));
        assertEquals("26.00℃", BleBaseInfoUtil.decodeFrame(frame));
    }

    @Test
    public void corruptedFrameFailsCrc() {
        byte[] frame = BleCommUtil.buildFrame(BleBaseInfoUtil.CMD_11, new byte[]{0x50});
        assertEquals("80%", BleBaseInfoUtil.decodeFrame(frame));
        // Flipping one bit after the CRC was computed makes decodeFrame answer with its CRC error
        // text instead of a percentage.
        frame[2] ^= 0x01;
        assertFalse(BleCommUtil.isCrcValid(frame));
        assertEquals("Rtd crc error.", BleBaseInfoUtil.decodeFrame(frame));
    }
}
