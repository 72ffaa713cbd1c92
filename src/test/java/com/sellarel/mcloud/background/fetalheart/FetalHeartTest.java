/*
 * Feeds a generated beat signal into the shadowed AudioRecord and checks that
 * HrmeasureAudioThread, initialised with the id 5, posts a rate of 80 to a main-looper Handler.
 * The audio source is installed before the thread is created and cleared after each test. The test
 * thread keeps idling the paused main looper so that posted messages reach the handler.
 */
package com.sellarel.mcloud.background.fetalheart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.HashMap;

/**
 * The fetal Doppler on the audio jack: a made-up heart sound (a 100 ms tone every 0.75 s) comes
 * in through the microphone, and the measure reports its rate.
 */
@RunWith(RobolectricTestRunner.class)
public class FetalHeartTest {

    /** A tone burst at the start of every 6000 samples (0.75 s at 8 kHz): 80 beats a minute. */
    static class Doppler implements ShadowAudioRecord.AudioRecordSource {
        /**
         * Index of the next sample across all reads, so the beat pattern carries on between
         * buffers instead of restarting at each call.
         */
        private long n;

        @Override
        public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
            for (int i = 0; i < size; i++, n++) {
                boolean beat = n % 6000 < 800;
                data[offset + i] = beat ? (short) (8000 * Math.sin(2 * Math.PI * 400 * n / 8000.0)) : 0;
            }
            try {
                // Paces reads at about 5 ms each, so the measuring thread receives the signal over
                // time.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return size;
        }
    }

    @After
    public void clearSource() {
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void heartSoundGivesItsRate() throws Exception {
        ShadowAudioRecord.setSource(new Doppler());
        final String[] rate = new String[1];
        Handler service = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Keeps only the first message with what 200 and arg2 5 (the id given to init), so
                // later reports cannot overwrite the rate.
                if (msg.what == 200 && msg.arg2 == 5 && rate[0] == null) {
                    rate[0] = (String) ((HashMap) msg.obj).get("detail");
                }
            }
        };
        HrmeasureAudioThread measure = new HrmeasureAudioThread(RuntimeEnvironment.getApplication(), service);
        measure.init("audio", 5);
        measure.sendCommand(2, null);
        // Up to 2400 rounds of 50 ms, about two minutes. Each round idles the main looper so the
        // handler runs.
        for (int i = 0; i < 2400 && rate[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        measure.sendCommand(3, null);

        assertEquals("80", rate[0]);
    }
}
