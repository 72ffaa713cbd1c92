/*
 * Feeds synthetic line audio through AudioDecoder in pieces of 1000 samples and checks the frames
 * it reports. One test plays a command made by OutputBufferMaker and expects it back as a single
 * result of type 255. The other builds a long frame by hand, bit-stuffs it and renders each bit as
 * one sine period, then expects the exact bytes back as a single result of type 0. Both tests call
 * start() before feeding samples and gather the results of every call, so a frame split across
 * piece boundaries must still be reported exactly once.
 */
package com.dalravik.decode;

import static org.junit.Assert.assertEquals;

import com.dalravik.common.AudioConfigurations;
import com.dalravik.common.AudioConstants;
import com.dalravik.communicate.OutputBufferMaker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioDecoderTest {

    @Test
    public void playedCommandDecodesBackToItsFrame() {
        // the ear thermometer is the configured measure type by default
        assertEquals(AudioConstants.EAR_TEMPERATURE, AudioConfigurations.getMeasureType());
        OutputBufferMaker maker = new OutputBufferMaker(AudioDecoder.SAMPLES_PER_BIT, 1024);
        short[] audio = maker.getBuffer(4);

        // the line delivers the audio in pieces, after some silence
        short[] line = new short[500 + audio.length];
        // The 500 leading zero samples give the decoder silence to pass over before the signal
        // starts.
        System.arraycopy(audio, 0, line, 500, audio.length);
        AudioDecoder decoder = new AudioDecoder();
        decoder.start();
        List<AudioDecodeResult> results = new ArrayList<>();
        // The last piece is shorter: it is min(1000, remaining), so no read runs past the end of
        // the array.
        for (int offset = 0; offset < line.length; offset += 1000) {
            results.addAll(decoder.decodeSamples(line, offset, Math.min(1000, line.length - offset), 0));
        }

        assertEquals(1, results.size());
        AudioDecodeResult result = results.get(0);
        assertEquals(255, result.type); // a one-byte frame is the echo of a command
        // The expected data is the command stored under 4 with its final element dropped, so the
        // loop below copies every element but the last.
        short[] sent = AudioConstants.MEASURE_COMMANDS.get(AudioConstants.EAR_TEMPERATURE).get(4);
        List<Short> expected = new ArrayList<>();
        for (int i = 0; i < sent.length - 1; i++) {
            expected.add(sent[i]);
        }
        assertEquals(expected, result.data);
        assertEquals(0x44, result.data.get(9).intValue());
    }

    @Test
    public void longFrameFedInPiecesIsDecoded() {
        // a 100-byte part of a multi-packet transfer, about 30000 samples long
        List<Short> frame = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            frame.add((short) 0xAA);
        }
        frame.add((short) 0xAB);
        frame.add((short) 100);
        // The check byte starts at 0xFF and XORs in each payload byte; the preamble, marker and
        // length bytes are left out of it.
        short check = 0xFF;
        for (int i = 0; i < 100; i++) {
            short value = (short) ((i * 37) & 0xFF);
            frame.add(value);
            check ^= value;
        }
        frame.add(check);

        List<Integer> bits = new ArrayList<>();
        int ones = 0;
        for (int i = 0; i < frame.size(); i++) {
            for (int b = 7; b >= 0; b--) {
                int bit = (frame.get(i) >> b) & 1;
                bits.add(bit);
                // The run of ones carries across byte boundaries, so the two trailing ones of the
                // 0xAB marker count toward the first run inside the frame.
                ones = bit == 1 ? ones + 1 : 0;
                // The condition i > 7 starts stuffing at the length byte, so the seven 0xAA bytes
                // and the 0xAB marker are sent unstuffed.
                if (i > 7 && ones == 5) { // a '0' is stuffed after five '1's inside the frame
                    bits.add(0);
                    ones = 0;
                }
            }
        }
        int spb = AudioDecoder.SAMPLES_PER_BIT;
        short[] line = new short[500 + bits.size() * spb + 500];
        for (int i = 0; i < bits.size(); i++) {
            for (int k = 0; k < spb; k++) {
                // Each bit is one full sine period of spb samples at amplitude 10000, and a 0 is
                // the same wave with its sign flipped.
                double s = 10000 * Math.sin(2 * Math.PI * k / spb);
                line[500 + i * spb + k] = (short) (bits.get(i) == 1 ? s : -s);
            }
        }

        AudioDecoder decoder = new AudioDecoder();
        decoder.start();
        List<AudioDecodeResult> results = new ArrayList<>();
        for (int offset = 0; offset < line.length; offset += 1000) {
            results.addAll(decoder.decodeSamples(line, offset, Math.min(1000, line.length - offset), 0));
        }

        assertEquals(1, results.size());
        assertEquals(0, results.get(0).type);
        assertEquals(frame, results.get(0).data);
    }
}
