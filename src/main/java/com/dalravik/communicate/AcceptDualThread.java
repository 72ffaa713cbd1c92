/*
 * Records 16-bit mono microphone samples at 44100 Hz on a thread of its own and feeds each read
 * into a decoder that keeps unfinished frames between reads, so a frame split across two buffers
 * is still found. prepare() must come before start(): it builds the AudioRecord and clears the
 * decoder's leftover samples. pause() keeps the loop reading but drops what it reads. stop() ends
 * the loop, waits for the thread, releases the recorder and sets it to null, so starting again
 * needs another prepare().
 */
package com.dalravik.communicate;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Process;

import com.dalravik.common.AnalyzedPackage;
import com.dalravik.common.AudioConfigurations;
import com.dalravik.common.AudioDataPacketInfo;
import com.dalravik.common.AudioUtils;
import com.dalravik.decode.AudioDecodeResult;
import com.dalravik.decode.AudioDecoder;
import com.dalravik.decode.AudioResultAnalyzer;

import java.util.List;
import java.util.concurrent.BlockingQueue;

/**
 * Receiver of the audio-jack modem: records the microphone line, demodulates it with AudioDecoder
 * and hands every decoded packet on. The analysed text goes to the handler as message 1 (arg1 the
 * result type, obj the AnalyzedPackage); the parsed packet goes to the callback and, when a queue
 * was given (blood-sugar mode), into the queue for CommunicateManager's mode switching.
 */
public class AcceptDualThread implements AcceptInterface {
    private static final String TAG = "AcceptDualThread";
    private static final int SAMPLE_RATE = 44100;

    private Handler handler;
    private CommunicateManager.DataAnalyzeCallback callback;
    private final BlockingQueue<AudioDataPacketInfo> packetQueue;
    private final AudioDecoder decoder = new AudioDecoder();
    private final AudioResultAnalyzer analyzer = new AudioResultAnalyzer();
    private AudioRecord audioRecord;
    private int bufferSize;
    private Thread thread;
    private volatile boolean running;
    private volatile boolean paused;

    public AcceptDualThread(Handler handler, CommunicateManager.DataAnalyzeCallback callback,
                            BlockingQueue<AudioDataPacketInfo> packetQueue) {
        this.handler = handler;
        this.callback = callback;
        this.packetQueue = packetQueue;
    }

    @Override
    public void prepare() {
        // getMinBufferSize answers in bytes; the floor of 4096 also sets the length of the short
        // buffer that record() reads into.
        bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 4096);
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        } catch (IllegalArgumentException e) {
            audioRecord = null;
            // Message 71 reports the failure, and the null recorder makes record() end at once.
            AudioUtils.sendMessage(TAG, handler, 71, 0, 0, "初始化录音失败");
        }
        decoder.start();
    }

    @Override
    public synchronized void start() {
        // Clearing paused before the running check lets start() resume a paused loop without
        // launching a second thread.
        paused = false;
        if (running) {
            return;
        }
        running = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (AudioConfigurations.isPriorityOverride()) {
                    Process.setThreadPriority(AudioConfigurations.getPriority());
                }
                record();
            }
        }, TAG);
        thread.start();
    }

    private void record() {
        // A constructed AudioRecord can still be uninitialized; resetting running lets a later
        // start() try again.
        if (audioRecord == null || audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            AudioUtils.logError(TAG, "AudioRecord is not initialized");
            running = false;
            return;
        }
        short[] buffer = new short[bufferSize];
        audioRecord.startRecording();
        while (running) {
            int read = audioRecord.read(buffer, 0, buffer.length);
            // Reads that return an error code (zero or less) are skipped, and so are reads made
            // while paused, which keeps the recorder drained.
            if (read > 0 && !paused) {
                onSamples(buffer, read);
            }
        }
        audioRecord.stop();
    }

    /** Decodes recorded samples and delivers the packets found in them. */
    void onSamples(short[] samples, int length) {
        List<AudioDecodeResult> results = decoder.decodeSamples(samples, 0, length, 0);
        for (AudioDecodeResult result : results) {
            AnalyzedPackage analyzed = analyzer.analyze(result);
            // The handler sees every frame, corrupted ones and echoes included, before any
            // filtering.
            AudioUtils.sendMessage(TAG, handler, 1, result.type, 0, analyzed);
            if (result.type == -1 || result.type == 255) {
                continue; // a corrupted frame or the echo of our own command
            }
            AudioDataPacketInfo info = analyzer.parseDataPacket(result);
            if (info == null) {
                continue;
            }
            if (packetQueue != null) {
                // offer never blocks, so when a bounded queue is full the packet is missed there
                // but still reaches the callback.
                packetQueue.offer(info);
            }
            if (callback != null) {
                callback.onDataAnalyzed(info);
            }
        }
    }

    @Override
    public void startWithCallback(Handler handler, CommunicateManager.DataAnalyzeCallback dataCallback) {
        // Both targets are replaced before start(), so a loop already running delivers to the new
        // handler and callback.
        this.handler = handler;
        this.callback = dataCallback;
        start();
    }

    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public synchronized void stop() {
        running = false;
        if (thread != null) {
            try {
                // The wait is bounded; the thread reference is dropped even if the loop has not
                // ended yet.
                thread.join(500);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that join cleared when it threw.
                Thread.currentThread().interrupt();
            }
            thread = null;
        }
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
        // Drops the decoder's leftover samples so the next session begins empty.
        decoder.finish();
    }

    @Override
    public boolean isAlive() {
        // Once stop() has cleared the reference, this is false.
        return thread != null && thread.isAlive();
    }
}
