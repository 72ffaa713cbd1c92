/*
 * Feeds raw frames through BandD3Decoder into BandD3Parser and checks what reaches the data
 * listener set on the BleDevice singleton. Some frames are built by hand, with 0xAE first, a
 * checksum byte, the command at index 3 and the data length at index 4. Others come from
 * DataManager's packers, so the tests also show that packer and parser agree. Further cases cover
 * data split over frames, a lost frame, corrupt frames, refused settings and an OTA step.
 */
package com.android.mltcode.blecorelib.decode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.mltcode.blecorelib.bean.Heartrate;
import com.android.mltcode.blecorelib.bean.HeartrateBean;
import com.android.mltcode.blecorelib.bean.Longsit;
import com.android.mltcode.blecorelib.bean.Sleep;
import com.android.mltcode.blecorelib.bean.SleepBean;
import com.android.mltcode.blecorelib.encode.BandD3Pack;
import com.android.mltcode.blecorelib.encode.UIupdate;
import com.android.mltcode.blecorelib.listener.BleDataListener;
import com.android.mltcode.blecorelib.manager.BleDevice;
import com.android.mltcode.blecorelib.manager.Callback;
import com.android.mltcode.blecorelib.manager.DataManager;
import com.android.mltcode.blecorelib.mode.CallbackMode;
import com.android.mltcode.blecorelib.mode.SleepMode;
import com.android.mltcode.blecorelib.mode.SwithMode;
import com.android.mltcode.blecorelib.mode.SyncDataMode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BandD3DecoderTest {
    private final List<Callback> received = new ArrayList<>();
    private BandD3Decoder decoder;

    @Before
    public void setUp() {
        BleDevice.getInstance().setDataListener(new BleDataListener() {
            @Override
            public void onDataReceived(Callback result) {
                received.add(result);
            }

            @Override
            public void onMessage(String msg) {
            }
        });
        final BandD3Parser parser = new BandD3Parser();
        decoder = new BandD3Decoder(new OnDecoder() {
            @Override
            public void onDecode(CmdBean cmdBean) {
                parser.dispatch(cmdBean);
            }
        });
    }

    private void feed(byte[] frame) {
        decoder.decode(frame.length, frame);
    }

    /**
     * Casts each int to a byte, so values above 127, such as 0xAE, wrap to negative bytes.
     */
    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = (byte) values[i];
        }
        return out;
    }

    @Test
    public void heartRateFrameFromTheBandIsParsedIntoReadings() {
        // command 0x23, 2024-03-05, two readings: 10:05 72 bpm and 10:22 80 bpm
        byte[] data = bytes(24, 3, 5, 2, 0x5D, 0x02, 72, 0x6E, 0x02, 80);
        // Checksum for this frame: 0x23 (35) plus length 10 plus the data bytes (393) is 438,
        // whose low byte 0xB6 goes into frame[1].
        int sum = 0x00 + 0x23 + data.length;
        for (byte b : data) sum += b;
        byte[] frame = new byte[6 + data.length];
        frame[0] = (byte) 0xAE;
        frame[1] = (byte) sum;
        frame[3] = 0x23;
        frame[4] = (byte) data.length;
        System.arraycopy(data, 0, frame, 6, data.length);

        feed(frame);

        assertEquals(1, received.size());
        assertEquals(CallbackMode.HEART_RATE, received.get(0).mode);
        HeartrateBean bean = (HeartrateBean) received.get(0).data;
        List<Heartrate> list = bean.getHeartrateList();
        assertEquals(2, list.size());
        assertEquals("2024-03-05", list.get(0).getDate());
        // Time is a little-endian count of minutes: 0x5D, 0x02 is 0x025D = 605 minutes, 10 * 60 +
        // 5, so 10:05.
        assertEquals("10:05", list.get(0).getTimes());
        assertEquals(72, list.get(0).getHeartrate());
        assertEquals(80, bean.getHeartrate());
    }

    @Test
    public void builtSettingRoundTripsThroughDecoderAndParser() {
        Longsit longsit = new Longsit();
        longsit.setMode(SwithMode.ON);
        longsit.setStartHour(9);
        longsit.setStartMin(30);
        longsit.setEndHour(18);
        longsit.setEndMin(0);
        longsit.setRepeat(bytes(1, 1, 1, 1, 1, 0, 0));
        longsit.setDuration(300);

        byte[] frame = DataManager.packLongsit(longsit, true);
        assertEquals((byte) 0xAE, frame[0]);
        assertEquals(0x01, frame[2]);
        assertEquals(0x12, frame[3]);
        assertEquals(8, frame[4]);

        // Feeding the packer's own frame back shows that its checksum and layout are what the
        // decoder accepts.
        feed(frame);

        Longsit parsed = (Longsit) received.get(0).data;
        assertEquals(CallbackMode.LONG_SIT, received.get(0).mode);
        assertEquals(SwithMode.ON, parsed.getMode());
        assertEquals(9, parsed.getStartHour());
        assertEquals(30, parsed.getStartMin());
        assertEquals(18, parsed.getEndHour());
        assertEquals(300, parsed.getDuration());
        assertArrayEquals(longsit.getRepeat(), parsed.getRepeat());
    }

    @Test
    public void sleepSentInSeveralFramesIsJoinedBeforeParsing() {
        // 2024-01-02: light from 23:00, deep from 23:50, awake at 01:10 (minutes 1380, 1430, 70),
        // then five more records to pass the 14 bytes of the first frame
        byte[] data = bytes(24, 1, 2, 8,
                0x64, 0x05, 1, 0x96, 0x05, 2, 70, 0, 0, 80, 0, 1, 90, 0, 0, 100, 0, 1, 110, 0, 0, 120, 0, 0);
        // The header 24, 1, 2 and a count of 8 are followed by eight 3-byte records, each a
        // little-endian start minute and a mode. That makes 28 data bytes, too many for one frame.
        ArrayList<byte[]> frames = DataManager.packRawMulti((byte) 0x22, data);
        assertTrue(frames.size() > 1);
        assertEquals(0x04, frames.get(0)[2]);

        // Every frame but the last must leave received empty; the parse runs only once the
        // transfer is complete.
        for (int i = 0; i < frames.size() - 1; i++) {
            feed(frames.get(i));
            assertTrue(received.isEmpty());
        }
        feed(frames.get(frames.size() - 1));

        assertEquals(CallbackMode.SLEEP_DATA, received.get(0).mode);
        List<Sleep> sleeps = ((SleepBean) received.get(0).data).getSleepList();
        // Eight records give seven entries, each spanning from its record to the next.
        assertEquals(7, sleeps.size());
        assertEquals(SleepMode.LIGHT, sleeps.get(0).getMode());
        assertEquals(SleepMode.DEEP, sleeps.get(1).getMode());
        // The deep span runs from 23:50 to 01:10 across midnight: 70 + 1440 - 1430 = 80 minutes,
        // shown as 01:20.
        assertEquals("01:20", sleeps.get(1).getModeTime());
    }

    @Test
    public void aTransferThatLostAFrameDoesNotSwallowTheFollowingMessages() {
        // sleep of 2024-01-02 in three frames (14 + 20 + 6 data bytes); the middle one is lost
        byte[] sleep = new byte[40];
        sleep[0] = 24;
        sleep[1] = 1;
        sleep[2] = 2;
        // Twelve 3-byte records after the 4-byte header fill the 40 bytes; the records themselves
        // stay zero.
        sleep[3] = 12;
        ArrayList<byte[]> frames = DataManager.packRawMulti((byte) 0x22, sleep);
        assertEquals(3, frames.size());
        feed(frames.get(0));
        // frames.get(1) is never fed, so the decoder is left waiting for bytes that never come.
        feed(frames.get(2));

        // then the band sends heart-rate frames: once the transfer's length is passed, it is
        // given up and the next frame is read as a message of its own
        byte[] data = bytes(24, 3, 5, 1, 0x5D, 0x02, 72);
        int sum = 0x00 + 0x23 + data.length;
        for (byte b : data) sum += b;
        byte[] heartRate = new byte[6 + data.length];
        heartRate[0] = (byte) 0xAE;
        heartRate[1] = (byte) sum;
        heartRate[3] = 0x23;
        heartRate[4] = (byte) data.length;
        System.arraycopy(data, 0, heartRate, 6, data.length);
        // Several copies give the decoder room to give up the broken transfer. Only the last
        // result is checked, so how many copies it swallows first is left open.
        for (int i = 0; i < 4; i++) {
            feed(heartRate);
        }

        assertTrue(received.size() > 0);
        Callback last = received.get(received.size() - 1);
        assertEquals(CallbackMode.HEART_RATE, last.mode);
        assertEquals(72, ((HeartrateBean) last.data).getHeartrate());
    }

    @Test
    public void corruptOrForeignFramesGiveNoResult() {
        byte[] frame = DataManager.packSyncData(SyncDataMode.SLEEP, true);
        // Flipping one bit of the last byte changes the frame after it was packed, and the next
        // frame starts with 0x55 instead of 0xAE; neither may produce a result.
        frame[frame.length - 1] ^= 0x10;
        feed(frame);
        feed(bytes(0x55, 0, 0, 0x23, 0, 0));
        assertTrue(received.isEmpty());
    }

    @Test
    public void invalidSettingsAreRefused() {
        assertNull(DataManager.packTarget(0, false));
        Longsit longsit = new Longsit();
        longsit.setStartHour(24);
        longsit.setDuration(30);
        // Either start hour 24 or duration 30 may be what is refused; the test only expects null.
        assertNull(DataManager.packLongsit(longsit, false));
        assertNull(DataManager.packAlarmFrames(new ArrayList<>(), false));
    }

    @Test
    public void otaChunkAcceptedWithoutAProgressListenerSendsTheNextChunk() {
        final List<String> sent = new ArrayList<>();
        // A 27-byte header plus a 40-byte section; filling the section with its own indexes makes
        // successive chunks differ.
        byte[] bin = new byte[27 + 40];
        bin[13] = 40; // section size in the 27-byte header
        for (int i = 27; i < bin.length; i++) {
            bin[i] = (byte) i;
        }
        new UIupdate(new BleDevice() {
            @Override
            public void sendRawBytes(byte[] data) {
                sent.add(Arrays.toString(data));
            }
        }, bin).sendHeader();
        BandD3Parser parser = new BandD3Parser();

        sent.clear();
        parser.dispatch(otaReply(BandD3Pack.CMD_OTA_HEADER, 1, 16, 0, 0, 0, 0, 0, 0, 0));
        String first = sent.toString();
        sent.clear();
        parser.dispatch(otaReply(BandD3Pack.CMD_OTA_DATA, 0, 16, 0, 0, 0));

        assertTrue(!sent.isEmpty());
        // A different send after the data answer shows the transfer moved on to the next chunk
        // even with no progress listener set.
        assertNotEquals(first, sent.toString());
    }

    private static CmdBean otaReply(byte command, int... payload) {
        CmdBean bean = new CmdBean();
        bean.setSeq(command);
        bean.setData(bytes(payload));
        return bean;
    }
}
