/*
 * Builds a CollectStatusReq command frame through HeartBreathDeviceManager and checks its bytes at
 * fixed offsets. It then parses a reply frame made by RestOnPad.frame into a HistoryQueryRsp, and
 * checks that parse returns false when one bit is flipped or the last byte is cut off.
 */
package com.pelrerex.sdk.core.heartbreath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelrerex.sdk.core.heartbreath.HeartBreathDevicePacket.CollectStatusReq;
import com.pelrerex.sdk.core.heartbreath.HeartBreathDevicePacket.HistoryQueryRsp;
import com.pelrerex.sdk.reston.RestOnPad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.util.zip.CRC32;

/** RestOn frames: a command frame as the manager builds it, and a reply read back, checked by length and CRC. */
@RunWith(RobolectricTestRunner.class)
public class HeartBreathDevicePacketTest {

    @Test
    public void commandFrameCarriesLengthAndCrcAndRepliesAreCheckedOnBoth() {
        HeartBreathDeviceManager manager = HeartBreathDeviceManager.getInstance(RuntimeEnvironment.getApplication());
        // Layout the asserts expect: 20 bytes in all, the total length as a short at offset 6,
        // command 25 at offset 8, 1000 as an int at offset 11, the flag at offset 15, and a CRC32
        // of bytes 0 to 15 at offset 16.
        byte[] out = manager.buildPacket((byte) 2, (byte) 25, new CollectStatusReq(1000, (byte) 1)).toBytes();
        assertEquals(20, out.length);
        assertEquals(20, ByteBuffer.wrap(out, 6, 2).getShort());
        assertEquals(25, out[8]);
        assertEquals(1000, ByteBuffer.wrap(out, 11, 4).getInt());
        assertEquals(1, out[15]);
        CRC32 crc = new CRC32();
        crc.update(out, 0, 16);
        // ByteBuffer reads big-endian by default, and the CRC's value is cast to int so it can be
        // compared with the 32 bits stored in the frame.
        assertEquals((int) crc.getValue(), ByteBuffer.wrap(out, 16, 4).getInt());

        // a history-query reply: code 0, summaries (type 0), one session of 480 records
        byte[] reply = RestOnPad.frame(2, 1, 9, ByteBuffer.allocate(11).put((byte) 0).put((byte) 0)
                .putShort((short) 1).putInt(1700000000).putShort((short) 480).put((byte) 1).array());
        HeartBreathDevicePacket in = new HeartBreathDevicePacket();
        assertTrue(in.parse(ByteBuffer.wrap(reply)));
        HistoryQueryRsp rsp = (HistoryQueryRsp) in.body.content;
        assertEquals(1700000000, rsp.summaries[0].startTime);
        assertEquals(480, rsp.summaries[0].recordCount);

        byte[] bad = reply.clone();
        // Flipping a single bit of the reply must make parse fail, the case labelled CRC.
        bad[14] ^= 1;
        assertFalse("CRC", new HeartBreathDevicePacket().parse(ByteBuffer.wrap(bad)));
        // slice gives a buffer that ends one byte early, so the frame's declared length no longer
        // matches the bytes present.
        assertFalse("length", new HeartBreathDevicePacket().parse(ByteBuffer.wrap(reply, 0, reply.length - 1).slice()));
        // The manager comes from getInstance, so it is disconnected once the test is done with it.
        manager.disconnect();
    }
}
