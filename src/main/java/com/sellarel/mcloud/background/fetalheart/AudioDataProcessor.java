/*
 * Splits the audio pipeline across four loops meant for separate threads. record() reads the
 * microphone and hands every chunk to the processing and wave queues, and also to the write queue
 * while writing is on. process() gathers chunks into fixed windows and posts one rate per window,
 * waveData() posts one envelope per chunk, and write() appends chunks to a file. Each loop runs
 * while its volatile flag is set and polls its queue with a 200 ms timeout, so a stop method ends
 * it within about that time. createRecordFile() must run before chunks are recorded for them to
 * reach toWrite.
 */
package com.sellarel.mcloud.background.fetalheart;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.abHelper.BFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The fetal Doppler's sound from the audio jack: recorded (RecordingTask), its heart rate worked
 * out every window of 3 s (ProcessingTask; result 5 "bpm" to the service), its loudness envelope
 * passed on for drawing (WaveDataTask; result 4), and on demand saved as 16-bit PCM
 * (WritingTask).
 */
public class AudioDataProcessor {
    /**
     * Sample rate in Hz, used both for recording and for the rate maths; 8000 gives windows of
     * 24000 samples and envelope steps of 80 samples.
     */
    static final int SAMPLE_RATE = 8000;
    private static final int WINDOW = SAMPLE_RATE * 3;
    /** Samples per envelope point: 100 points a second. */
    private static final int ENVELOPE_STEP = SAMPLE_RATE / 100;

    private final Handler handler;
    /**
     * Each chunk array goes into several queues at once without a copy per queue; the consumers
     * only read it.
     */
    private final LinkedBlockingQueue<short[]> toProcess = new LinkedBlockingQueue<short[]>();
    private final LinkedBlockingQueue<short[]> toWrite = new LinkedBlockingQueue<short[]>();
    private final LinkedBlockingQueue<short[]> toWave = new LinkedBlockingQueue<short[]>();
    /**
     * Each loop sets its own flag to true on entry and a stop method clears it; volatile so the
     * loop thread sees the change.
     */
    private volatile boolean recording, processing, writing, waving;

    public AudioDataProcessor(Handler handler) {
        this.handler = handler;
    }

    /** A new file for the recording under external storage's fetalheart folder; its path. */
    public String createRecordFile() {
        File dir = new File(Environment.getExternalStorageDirectory(), "fetalheart");
        dir.mkdirs();
        // Turns on feeding toWrite in record(), so chunks recorded from now on are queued for
        // write().
        writing = true;
        return new File(dir, System.currentTimeMillis() + ".pcm").getAbsolutePath();
    }

    void record() {
        // Buffer size in bytes, at least 1024. It is halved below for the short buffer, since each
        // sample takes 2 bytes.
        int size = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 1024);
        AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
        // On a failed init the recorder is released and nothing is queued, so the other loops keep
        // polling empty queues.
        if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
            Log.e("AudioDataProcessor", "recorder not initialized");
            recorder.release();
            return;
        }
        recording = true;
        recorder.startRecording();
        short[] buffer = new short[size / 2];
        while (recording) {
            int n = recorder.read(buffer, 0, buffer.length);
            // read returns a negative error code, or 0 when there is no data; such reads are
            // skipped and the loop tries again.
            if (n <= 0) {
                continue;
            }
            // The n samples read are copied out, since buffer is reused by the next read.
            short[] chunk = new short[n];
            System.arraycopy(buffer, 0, chunk, 0, n);
            toProcess.offer(chunk);
            toWave.offer(chunk);
            if (writing) {
                toWrite.offer(chunk);
            }
        }
        recorder.stop();
        recorder.release();
    }

    void process() {
        short[] window = new short[WINDOW];
        int filled = 0;
        processing = true;
        while (processing) {
            short[] chunk = poll(toProcess);
            if (chunk == null) {
                continue;
            }
            // Samples spill across windows. A 320-sample chunk arriving with 23900 already filled
            // completes the window at its 100th sample, posts a rate, and starts the next window
            // with the remaining 220.
            for (int i = 0; i < chunk.length; i++) {
                window[filled++] = chunk[i];
                if (filled == WINDOW) {
                    post(5, String.valueOf(heartRate(window, SAMPLE_RATE)));
                    filled = 0;
                }
            }
        }
    }

    void waveData() {
        waving = true;
        while (waving) {
            short[] chunk = poll(toWave);
            if (chunk == null) {
                continue;
            }
            // One envelope value per 80 samples. Samples left over after the last full step are
            // not counted, and a chunk under 80 samples posts an empty string.
            int[] env = envelope(chunk, chunk.length);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < env.length; i++) {
                if (i > 0) {
                    sb.append(',');
                }
                sb.append(env[i]);
            }
            post(4, sb.toString());
        }
    }

    void write(String path) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(path);
            while (writing) {
                short[] chunk = poll(toWrite);
                if (chunk == null) {
                    continue;
                }
                byte[] bytes = new byte[chunk.length * 2];
                // Little-endian 16-bit PCM: the sample 0x1234 becomes the bytes 0x34, 0x12.
                for (int i = 0; i < chunk.length; i++) {
                    bytes[2 * i] = (byte) chunk[i];
                    bytes[2 * i + 1] = (byte) (chunk[i] >> 8);
                }
                out.write(bytes);
            }
        } catch (IOException e) {
            Log.e("AudioDataProcessor", "write " + path + ": " + e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e("AudioDataProcessor", "close " + path + ": " + e);
                }
            }
        }
    }

    public void stopRecording() {
        recording = false;
    }

    public void stopWriting() {
        // Clearing drops chunks still queued, so they are not written; write() sees writing is
        // false at its next check and closes the file.
        writing = false;
        toWrite.clear();
    }

    public void stopProcessing() {
        processing = false;
        toProcess.clear();
    }

    public void stopWaveData() {
        waving = false;
        toWave.clear();
    }

    private static short[] poll(LinkedBlockingQueue<short[]> queue) {
        try {
            // The timeout lets the caller's loop recheck its flag at least every 200 ms. On
            // interrupt the interrupt status is restored and null is returned, which the loop
            // treats like a timeout.
            return queue.poll(200, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    /**
     * Mean absolute amplitude of each ENVELOPE_STEP block: 80 samples alternating 80 and -80 give
     * 80.
     */
    private static int[] envelope(short[] samples, int length) {
        int[] env = new int[length / ENVELOPE_STEP];
        for (int p = 0; p < env.length; p++) {
            long sum = 0;
            for (int i = p * ENVELOPE_STEP; i < (p + 1) * ENVELOPE_STEP; i++) {
                sum += Math.abs(samples[i]);
            }
            env[p] = (int) (sum / ENVELOPE_STEP);
        }
        return env;
    }

    /**
     * The beat rate (per minute) of the loudness envelope of samples: the lag of the strongest
     * autocorrelation between 50 and 240 beats a minute; 0 when the sound is flat.
     */
    static int heartRate(short[] samples, int rate) {
        int[] env = envelope(samples, samples.length);
        long mean = 0;
        for (int v : env) {
            mean += v;
        }
        // The mean is subtracted below so that the correlation measures swings around it;
        // max(...,1) avoids dividing by zero on an empty envelope.
        mean /= Math.max(env.length, 1);
        int pointsPerSecond = rate / ENVELOPE_STEP;
        // At 100 points a second the lag runs from 25 to 120 points, that is from 240 down to 50
        // beats a minute.
        int minLag = pointsPerSecond * 60 / 240;
        int maxLag = pointsPerSecond * 60 / 50;
        int bestLag = 0;
        double best = 0;
        for (int lag = minLag; lag <= maxLag && lag < env.length; lag++) {
            double sum = 0;
            for (int i = 0; i + lag < env.length; i++) {
                sum += (env[i] - mean) * (double) (env[i + lag] - mean);
            }
            // Divided by the pair count so that longer lags, which have fewer pairs, are not
            // ranked lower for that reason alone.
            sum /= env.length - lag;
            if (sum > best) {
                best = sum;
                bestLag = lag;
            }
        }
        // best starts at 0, so only a positive correlation picks a lag; for example, bestLag 50
        // gives 60*100/50 = 120 bpm.
        return bestLag == 0 ? 0 : Math.round(60f * pointsPerSecond / bestLag);
    }

    private void post(int kind, String detail) {
        Message msg = handler.obtainMessage();
        // Each message carries what 200, the fetal-heart device code in arg1, the result kind in
        // arg2 (4 envelope, 5 rate) and a map holding status 0 and the text detail.
        msg.what = 200;
        msg.arg1 = BFactory.getDeviceCode(DeviceType.FETAL_HEART);
        msg.arg2 = kind;
        HashMap<String, Object> result = new HashMap<String, Object>();
        result.put("status", 0);
        result.put("detail", detail);
        msg.obj = result;
        handler.sendMessage(msg);
    }
}
