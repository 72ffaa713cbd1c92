/*
 * Plays a synthesized measure command through a mono 16-bit AudioTrack on a background handler
 * thread and reports what was sent through an Android Handler. The constructor builds the track
 * first, then takes or creates the shared OutputBufferMaker, using the track's buffer size as its
 * block length. playCommand or start posts playTask, which starts the track, writes two quiet
 * priming buffers, streams the cached waveform block by block and posts a timestamped hex dump of
 * the command. shutdown stops the stream, releases the track under the task's lock and quits the
 * thread.
 */
package com.dalravik.communicate;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;

import com.dalravik.common.AudioConfigurations;
import com.dalravik.common.AudioConstants;
import com.dalravik.common.AudioUtils;
import com.dalravik.common.CmdInfo;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class PostCMDThread implements CommunicateInterface {
    private static final String TAG = "PostCMDThread";
    // samples number per bit
    private final int samplesPerChunk = 32;
    private AudioTrack audioTrack;
    /**
     * Minimum buffer size reported for the track, used as the AudioTrack size, as the samples per
     * write and as the synthesis block length.
     */
    private int trackBufferSize;
    /**
     * shutdown clears it from another thread; volatile so the write loop sees the change and stops
     * after its current write.
     */
    private volatile boolean playing = false;
    private int cmdType;                // the type of command to be send
    private OutputBufferMaker bufferMaker;
    private NativeHandlerThread handlerThread;
    private Handler handler;
    /**
     * Only read in initAudioTrack, which runs in the constructor, so setSampleRate has no effect
     * on an existing track.
     */
    private int sampleRate = 44100;    // default sample rate

    /**
     * initialize audio track, buffer maker and handler thread
     *
     * @param handler handler that receives status messages
     **/
    public PostCMDThread(Handler handler) {
        this.handler = handler;
        // The track must exist first, because initBufferMaker passes trackBufferSize as the block
        // length.
        initAudioTrack();
        initBufferMaker();
    }

    private void initBufferMaker() {
        // An existing shared maker keeps the block size it was built with, even if this track's
        // buffer size differs.
        bufferMaker = OutputBufferMaker.getInstance();
        if (bufferMaker == null) {
            bufferMaker = new OutputBufferMaker(samplesPerChunk, trackBufferSize);
        }
        handlerThread = new NativeHandlerThread(TAG);
    }


    private void initAudioTrack() {
        int uSampleRate = sampleRate;
        try {
            trackBufferSize = AudioTrack.getMinBufferSize(uSampleRate,
                    AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
            audioTrack = new AudioTrack(
                    AudioManager.STREAM_MUSIC, uSampleRate, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, trackBufferSize, AudioTrack.MODE_STREAM);
            AudioUtils.logInfo(TAG, "PostCMDThread audioTrackBufferSize:==>" + trackBufferSize);
        } catch (IllegalArgumentException e){
            // On failure audioTrack stays null, which playTask checks, and status code 71 carries
            // the error text.
            AudioUtils.sendMessage(TAG, handler, 71, 0, 0, "初始化track失败");
            e.printStackTrace();
        }
    }

    /**
     * report the sent command through the handler
     */
    private void reportCommand() {
        // Looks up the current cmdType for the current measure type; a missing number yields null
        // and nothing is sent.
        short[] currentCMDs = AudioConstants.MEASURE_COMMANDS.get(AudioConfigurations.getMeasureType()).get(cmdType);
        if (currentCMDs == null) {
            return;
        }
        CmdInfo cmdInfo = AudioUtils.parseCommand(currentCMDs);
        StringBuffer bufferStr = new StringBuffer();
        bufferStr.append("<").append(currentTimeText()).append(">");
        // Each byte from start to end shows as two hex digits: 0x0A gives 0xffffff0a, whose text
        // "ffffff0a" from index 6 is "0a"; the last byte follows without a trailing comma.
        for (int i = cmdInfo.start; i < cmdInfo.end; i++)
            bufferStr.append(Integer.toHexString(0xffffff00 | (currentCMDs[i] & 0xff)).substring(6)).append(",");
        bufferStr.append(Integer.toHexString(0xffffff00 | (currentCMDs[cmdInfo.end] & 0xff)).substring(6));
        AudioUtils.sendMessage(TAG, handler, 71, 0, 0, bufferStr.toString());
    }

    /**
     * write two buffers of a low-volume tone before the command
     **/
    private void primeTrack() {
        short[] lastCmd, primeBuffer;
        // Writes only in the PLAYING state; playTask calls this right after play().
        if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
            lastCmd = new short[trackBufferSize];
            primeBuffer = new short[trackBufferSize];

            for (int i = 0; i < trackBufferSize; i++) {
                // Amplitude 1000 keeps the priming tone far quieter than the command.
                primeBuffer[i] = (short) (-1000 * Math.sin(i * 0.09817477042468103 + 3.141592653589793));
            }
            System.arraycopy(primeBuffer, 0, lastCmd, 0, trackBufferSize);
            // Both writes send the same tone.
            for (int i = 0; i < 2; i++) {
                audioTrack.write(lastCmd, 0, lastCmd.length);
            }
        } else {
            AudioUtils.logInfo(TAG, "AudioTrack is not playing!");
        }
    }

    private String currentTimeText(){
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        String currentDate = formatter.format(new Date(System.currentTimeMillis()));
        return currentDate;
    }

    public void playCommand(int cmdType) {
        this.cmdType = cmdType;
        // Sets cmdType before posting so the task reads the new command; start reuses whatever
        // cmdType holds, e.g. from setMode.
        handlerThread.postTask(playTask);
    }

    public void start() {
        handlerThread.postTask(playTask);
    }

    public void stopPlayback() {
        if (audioTrack != null
                && (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING)) {
            audioTrack.stop();
        }
    }

    /**
     * stop playback, release the track and shut down handlerThread
     */
    public void shutdown() {
        // Clearing playing first lets a running write loop end, so releaseTrack can get the task's
        // lock.
        playing = false;
        stopPlayback();
        releaseTrack();
        if (handlerThread != null) {
            handlerThread.quit2();
            handlerThread = null;
        }
    }

    public void releaseTrack() {
        // run is a synchronized method of this same Runnable, so release waits for any playback in
        // progress to finish.
        synchronized (playTask) {
            if (audioTrack != null) {
                audioTrack.release();
                audioTrack = null;
            }
        }
    }

    @Override
    public void setState(boolean b, boolean c, boolean phone) {

    }

    Runnable playTask = new Runnable() {
        // Synchronized on the Runnable itself, the same lock releaseTrack takes.
        @Override
        public synchronized void run() {
            playing = true;
            int count = 0;
            short[] currentCMDs = AudioConstants.MEASURE_COMMANDS.get(AudioConfigurations.getMeasureType()).get(cmdType);
            if(currentCMDs == null){
                return;
            }
            // With a maker built from this track, this equals the number of blocks synthesize
            // allocated: nine bits per element, rounded down to blocks, plus one.
            int loopCount = (currentCMDs.length * 9 * samplesPerChunk / trackBufferSize) + 1;
            short[] cmdBuffer = bufferMaker.getBuffer(cmdType);
            short[] lastCmd = new short[trackBufferSize];
            try {
                if (audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                    audioTrack.play();
                    primeTrack();
                    // Stops when shutdown clears playing, after loopCount writes, or when the
                    // buffer is used up.
                    while (playing && count < loopCount && count * trackBufferSize < cmdBuffer.length) {
                        // A partial final block is zero-padded: for a 5000-sample buffer and
                        // 3528-sample blocks, the second write copies 1472 samples and fills 2056
                        // zeros.
                        if (trackBufferSize * (count + 1) > cmdBuffer.length) {
                            System.arraycopy(cmdBuffer, trackBufferSize * count, lastCmd, 0,
                                    cmdBuffer.length - count * trackBufferSize);
                            Arrays.fill(lastCmd, cmdBuffer.length - count * trackBufferSize, trackBufferSize, (short) 0);
                        } else {
                            System.arraycopy(cmdBuffer, count * trackBufferSize, lastCmd, 0, trackBufferSize);
                        }
                        audioTrack.write(lastCmd, 0, lastCmd.length);
                        count++;
                    }
                    playing = false;
                } else {
                    AudioUtils.logError(TAG, "AudioTrack is not initialized!");
                }
                AudioUtils.logInfo(TAG, "send cmd over: " + Arrays.toString(currentCMDs));
                // Runs even when the track was not initialized; an exception before this point is
                // printed and skips the report.
                reportCommand();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    @Override
    public void setMode(int mode) {
        this.cmdType = mode;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

}
