/*
 * Exercises the SleepDot frame codec both ways. A history query is packed, and its bytes are
 * compared with a fixed head, message byte, big-endian time range and tail, while its CRC is
 * checked through checkCrc. A history reply is assembled by hand with its own CRC32 and decoded by
 * unpack into one summary; after one byte is flipped, checkCrc rejects it. pack has to run before
 * toBytes is read.
 */
package com.pelrerex.sdk.core.sleepdot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.zip.CRC32;

/**
 * The SleepDot pad's frames: a history query packed with head, CRC and tail; a history reply decoded, and a
 * corrupted one caught by its CRC.
 */
@RunWith(RobolectricTestRunner.class)
public class SleepDotPacketTest {

    @Test
    public void historyQueryIsPackedWithHeadCrcAndTail() {
        SleepDotPacket req = new SleepDotPacket();
        // The range 0x5F000000 to 0x5F00FFFF reappears big-endian in bytes 8 to 15 of the frame.
        req.body = new SleepDotPacket.PacketBody(SleepDotPacket.PacketMsgType.MSG_80,
                new SleepDotPacket.HistoryQueryReq(0x5F000000, 0x5F00FFFF));
        req.pack((byte) 1, (byte) 0);
        byte[] frame = req.toBytes();

        // 24 bytes: 7 head, 1 message type, 8 for the two 32-bit times, 4 CRC, 4 tail.
        assertEquals(7 + 1 + 8 + 4 + 4, frame.length);
        // MSG_80 goes out as 0x50, which is 80, right after the head; the query type 1 sits in the
        // head's second byte.
        assertArrayEquals(new byte[] {0, 1, 1, 0, 0, 0, 10, 0x50, 0x5F, 0, 0, 0, 0x5F, 0, (byte) 0xFF, (byte) 0xFF},
                Arrays.copyOf(frame, 16));
        // The CRC is not compared literally; only the fixed tail after it is.
        assertArrayEquals(new byte[] {36, 95, 64, 45}, Arrays.copyOfRange(frame, frame.length - 4, frame.length));
        assertTrue(new SleepDotPacket().checkCrc(ByteBuffer.wrap(frame)));
    }

    @Test
    public void historyReplyIsDecodedAndACorruptOneFailsItsCrc() {
        ByteBuffer b = ByteBuffer.allocate(64);
        b.put(new byte[] {0, 3, 1, 0, 0, 0, 10});      // head: reply to a query, model 10 (SleepDot)
        b.put((byte) 0x50);                             // history query
        b.put((byte) 0).put((byte) 1);                  // rspCode 0, one summary
        b.putInt(0x5F001000).put((byte) 60).putShort((short) 480).put((byte) 2);
        CRC32 crc = new CRC32();
        // The CRC covers head, message type and body but not itself or the tail, the same span
        // SleepDotPad.frame covers.
        crc.update(b.array(), 0, b.position());
        b.putInt((int) crc.getValue()).put(new byte[] {36, 95, 64, 45});
        byte[] frame = Arrays.copyOf(b.array(), b.position());

        SleepDotPacket reply = new SleepDotPacket();
        // Each call gets its own wrap, so neither reads from a position the other moved.
        assertTrue(reply.checkCrc(ByteBuffer.wrap(frame)));
        assertNotNull(reply.unpack(ByteBuffer.wrap(frame)));
        SleepDotPacket.HistoryQueryRsp rsp = (SleepDotPacket.HistoryQueryRsp) reply.body.content;
        assertEquals(1, rsp.count);
        SleepDotPacket.HistorySummary summary = (SleepDotPacket.HistorySummary) rsp.summaries[0];
        assertEquals(0x5F001000, summary.startTime);
        assertEquals(480, summary.recordCount);

        // Byte 12 lies inside the summary's start time (bytes 10 to 13, after head, type, rspCode
        // and count), so the stored CRC no longer matches.
        frame[12] ^= 0x01;
        assertFalse(reply.checkCrc(ByteBuffer.wrap(frame)));
    }
}
