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
        System.arraycopy(audio, 0, line, 500, audio.length);
        AudioDecoder decoder = new AudioDecoder();
        decoder.start();
        List<AudioDecodeResult> results = new ArrayList<>();
        for (int offset = 0; offset < line.length; offset += 1000) {
            results.addAll(decoder.decodeSamples(line, offset, Math.min(1000, line.length - offset), 0));
        }

        assertEquals(1, results.size());
        AudioDecodeResult result = results.get(0);
        assertEquals(255, result.type); // a one-byte frame is the echo of a command
        short[] sent = AudioConstants.MEASURE_COMMANDS.get(AudioConstants.EAR_TEMPERATURE).get(4);
        List<Short> expected = new ArrayList<>();
        for (int i = 0; i < sent.length - 1; i++) {
            expected.add(sent[i]);
        }
        assertEquals(expected, result.data);
        assertEquals(0x44, result.data.get(9).intValue());
    }
}
