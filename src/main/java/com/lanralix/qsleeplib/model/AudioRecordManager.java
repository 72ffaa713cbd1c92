/*
 * Estimates sleep stages from microphone loudness, with optional proximity and accelerometer
 * input, and reports a summary through SleepDataCallBack. RecordTask reads audio about every 200
 * ms, counts jumps in level as loud events and keeps posting volumeSampler. volumeSampler banks
 * the count into volumeHistory, turns a nine-sample window into a weighted score and lets
 * updateSleepState classify the round as awake, light or deep. stop turns the round counts into
 * durations, percentages and a score, then sends them in a fixed order. loudEventCount is shared
 * between the task thread and the handler thread, guarded by this object's lock.
 */
package com.lanralix.qsleeplib.model;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.PowerManager;

import com.lanralix.qsleeplib.LanraLix;
import com.lanralix.qsleeplib.imp.SleepDataCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AudioRecordManager implements SensorEventListener {
    private final String TAG = AudioRecordManager.class.getSimpleName();
    /**
     * 16 kHz mono PCM samples.
     */
    private final int sampleRate = 16000; //频率
    private final int channelConfig = AudioFormat.CHANNEL_IN_MONO;
    private final int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    private final int audioSource = MediaRecorder.AudioSource.MIC;    //音频源
    private int bufferSize;
    private int samplesRead;    //采样

    private SensorManager sensorManager;
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock = null;

    private AudioRecord audioRecord;
    /**
     * The recording loop's exit condition; start sets it and stop clears it.
     */
    public boolean recording = false;
    private RecordTask recordTask;
    private SleepDataCallBack callback;

    /**
     * Summary values; reset clears them and stop recomputes them.
     */
    private int totalSleepMinutes;
    private int fallAsleepMinutes;
    private int deepSleepMinutes;
    private int deepSleepPercent;
    private int lightSleepMinutes;
    private int lightSleepPercent;
    private int remSleepMinutes;
    private int remSleepPercent;
    private int sleepScore;
    private int movementCount;

    /**
     * One loud-event count per sampler run; a round is scored once it holds nine.
     */
    private List<Integer> volumeHistory = new ArrayList<>();
    /**
     * Each scored round adds one to exactly one of these three counters, and stop weights every
     * round as 50.
     */
    private int deepCount = 0; //深睡次数
    private int lightCount = 0;//浅睡次数
    private int awakeCount = 0; //清醒次数
    /**
     * Last truncated absolute x or y reading, used to tell whether the phone moved.
     */
    int lastSensorValue;
    int resetCounter = 0;
    int sampleCount = 0;
    /**
     * True only while the latest scored round was deep sleep, since each sampler run clears it
     * before scoring.
     */
    boolean deepSleepSeen = false;
    int loudEventCount = 0;
    /**
     * The value -10 marks the baseline as not yet computed.
     */
    float baselineLevel = -10;
    /**
     * Created on the constructing thread's looper, so volumeSampler runs there.
     */
    Handler handler = new Handler();
    Runnable volumeSampler = new Runnable() {
        @Override
        public void run() {
            try {
                synchronized (AudioRecordManager.this) {
                    volumeHistory.add(loudEventCount);
                    loudEventCount = 0;
                }
                // The task posts this every loop with a 10 s delay. Removing its own pending
                // copies after each run means it fires about once per 10 s: first at 10 s, then 10
                // s after the next post.
                handler.removeCallbacks(this);


                deepSleepSeen = false;
                if (volumeHistory.size() == 9) {
                    if (baselineLevel == -10) {
                        // Calculate the baseline level once
                        float previous = volumeHistory.get(0) * 0.04f
                                + volumeHistory.get(1) * 0.04f
                                + volumeHistory.get(2) * 0.2f
                                + volumeHistory.get(3) * 0.2f;
                        baselineLevel = previous;
                    }

                    // Worked example with all nine samples equal to 1: baseline 0.48, middle 2,
                    // newest 0.48, for a total of 2.96. From the awake state that is at least 2
                    // but below 20, so the round becomes light sleep.
                    float thirtySecs = volumeHistory.get(4) * 2.f;
                    float nextThirty = volumeHistory.get(5) * 0.04f
                            + volumeHistory.get(6) * 0.04f
                            + volumeHistory.get(7) * 0.2f
                            + volumeHistory.get(8) * 0.2f;

                    float total = baselineLevel + thirtySecs + nextThirty;

                    updateSleepState(total);


                    // drop five samples so the next round waits for five new ones
                    volumeHistory.remove(0);
                    volumeHistory.remove(1);
                    volumeHistory.remove(2);
                    volumeHistory.remove(3);
                    volumeHistory.remove(4);

                    // The newest weighted part becomes the baseline for the next round instead of
                    // being recomputed.
                    baselineLevel = nextThirty;
                }



            }

            catch (Exception ex) {

                ex.printStackTrace();

            }
        }
    };

    public AudioRecordManager(Context context,SleepDataCallBack back) {
        callback = back;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        //获取系统电源管理服务
        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock =  powerManager.newWakeLock(32, "MyPower");

        bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        // Built once here and reused across every start and stop cycle.
        audioRecord = new AudioRecord(audioSource, sampleRate, channelConfig, AudioFormat.ENCODING_DEFAULT, bufferSize);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void start() {
        //开始睡眠
        recording = true;
        // Counters are cleared before new sensor events or rounds can add to them.
        reset();
        if (recordTask != null && recordTask.getStatus() == AsyncTask.Status.RUNNING) {
            recordTask.cancel(true);
        }

        // One listener serves both sensors; onSensorChanged tells them apart by sensor type.
        if (LanraLix.getInstance().isProximityEnabled()) {
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_NORMAL);
        }

        if (LanraLix.getInstance().isMotionEnabled()) {
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        }


        recordTask = new RecordTask();


        recordTask.execute();
    }

    /**
     * 结束睡眠
     */
    public void stop() {

        Thread.interrupted();
        recording = false;
        audioRecord.stop();
        recordTask.cancel(true);
        handler.removeCallbacks(volumeSampler);

        if (sensorManager != null) {
            wakeLock.setReferenceCounted(false);
            wakeLock.release();
            sensorManager.unregisterListener(this);
        }

        // Each scored round is worth 50, plus a fixed 90. Example: 10 awake, 12 light and 14 deep
        // rounds give 36 × 50 + 90 = 1890. Against the default 1800 this passes, while 34 rounds
        // (1790) would only report onSleepTooShort and return without the final reset.
        totalSleepMinutes = (awakeCount + deepCount + lightCount) * 50 + 90;

        if (totalSleepMinutes < LanraLix.getInstance().getSessionTimeoutSeconds() ) {

            callback.onSleepTooShort();

            return;
        }
        callback.onTotalSleep(totalSleepMinutes);
        callback.onAnalysisStart();
        callback.onFallAsleepTime(fallAsleepMinutes);
        Random random = new Random();

        // For the example, 14 deep rounds give 790, and toPercent(790, 1890) is 41, so no redraw
        // happens.
        deepSleepMinutes = (deepCount * 50) + 90;
        deepSleepPercent = toPercent(deepSleepMinutes, totalSleepMinutes);

        // The reported percent stays as computed in 11..44, or is redrawn into 20..30 or 10..20.
        // Minutes are recomputed only on a redraw, e.g. 25% of 1840 gives 460.
        if (deepSleepPercent >= 45) {
            deepSleepPercent = (random.nextInt(30) % 11 + 20);
            deepSleepMinutes = (int)((float)deepSleepPercent/100 * totalSleepMinutes);
        }else if (deepSleepPercent <= 10) {
            deepSleepPercent = (random.nextInt(20) % 11 + 10);
            deepSleepMinutes = (int)((float)deepSleepPercent/100 * totalSleepMinutes);
        }
        callback.onDeepSleep(deepSleepMinutes,deepSleepPercent);

        //浅睡
        lightSleepMinutes = (lightCount *50);
        // Light sleep has no fixed 90 added. For the example, 12 rounds give 600 and 31%.
        lightSleepPercent = toPercent(lightSleepMinutes, totalSleepMinutes);
        if (lightSleepPercent >= 45) {
            lightSleepPercent = (random.nextInt(30) % 11 + 20);
            lightSleepMinutes = (int)((float)lightSleepPercent/100 * totalSleepMinutes);
        }else if (lightSleepPercent <= 10) {
            lightSleepPercent = (random.nextInt(20) % 11 + 10);
            lightSleepMinutes = (int)((float)lightSleepPercent/100 * totalSleepMinutes);
        }
        callback.onLightSleep(lightSleepMinutes,lightSleepPercent);

        //眼动期
        remSleepMinutes = totalSleepMinutes - deepSleepMinutes - lightSleepMinutes;
        // REM gets whatever is left: 1890 − 790 − 600 = 500 and 100 − 41 − 31 = 28%.
        remSleepPercent = 100 - deepSleepPercent - lightSleepPercent;
        callback.onRemSleep(remSleepMinutes,remSleepPercent);

        // For the example: light 600 is 127.5 away from its ideal of 472.5. Divided by 1701 and
        // scaled, that gives (1 − 0.075) × 90 ≈ 83.2. Deep 790 is above 10% of 1890, so no bonus
        // is added, and the score is 83.
        sleepScore = computeSleepScore(totalSleepMinutes, lightSleepMinutes, remSleepMinutes, deepSleepMinutes);

        callback.onSleepScore(sleepScore);


        // Counts falls out of deep sleep, as counted in updateSleepState.
        callback.onWakeCount(wakeCount);
        callback.onAnalysisEnd();

        reset();
    }

    private int computeSleepScore(float totalSleep, float lightSleep, float remSleep, float deepSleep) {

        // Light sleep ideal time = 25% of total sleep, worth up to 90 points
        // Deep sleep below 10% of total sleep adds up to 10 points

        float lightGraph1 = (float) ((1.0-(Math.abs(lightSleep-(0.25*totalSleep))/(0.9*totalSleep)))*90);
        // The bonus grows linearly as deep sleep falls further below 10%, reaching 10 at zero deep
        // sleep.
        float deepGraph = 0;
        if (deepSleep < totalSleep * 0.1) {
            deepGraph = (float) ((((totalSleep * 0.1) - deepSleep)/(totalSleep*0.1))*10);
        }
        float total = lightGraph1 + deepGraph;

        if(totalSleep < 5){
            total *= 0.7f;
        }
        return (int) total;

    }

    //清空数据
    private void reset(){
        totalSleepMinutes = 0;
        deepSleepMinutes = 0;
        lightSleepMinutes = 0;
        remSleepMinutes = 0;

        deepSleepPercent = 0;
        lightSleepPercent = 0;
        remSleepPercent = 0;

        fallAsleepMinutes = 0;

        sleepScore = 0;

        deepCount = 0;
        lightCount = 0;
        awakeCount = 0;
        wakeCount = 0;

        movementCount = 0;
        sleepState = 0;
        volumeHistory.clear();
        loudEventCount = 0;
        deepSleepSeen = false;
    }

    @Override
    public void onSensorChanged(SensorEvent event)
    {
        float[] values = event.values;

        if (values == null) {
            return;
        }

        if(event.sensor.getType() == Sensor.TYPE_PROXIMITY) {

            // A reading of 0 takes the wake lock and any other reading releases it. Because the
            // lock is not reference-counted, one release clears it.
            if (values[0] == 0)
            {
                if (wakeLock.isHeld()){
                    return;
                }else{
                    wakeLock.setReferenceCounted(false);
                    wakeLock.acquire();
                }

            }else {
                if (!wakeLock.isHeld()){

                    return;
                }else{
                    wakeLock.setReferenceCounted(false);
                    wakeLock.release();
                }
            }

        }else if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER && fallAsleepMinutes != 0 && deepSleepSeen)
        {

            // When truncated z is 10 or −9, a movement counts only if truncated |x|, or failing
            // that |y|, differs from the last stored value. Any other z counts every event.
            // Movements are only counted once the fall-asleep round has been set and while the
            // latest round is deep.
            if ((int)values[2] == 10 || (int)values[2] == -9) {
                if(Math.abs((int)values[0]) != lastSensorValue) {
                    movementCount++;
                    lastSensorValue = Math.abs((int)values[0]);
                }else if(Math.abs((int)values[1]) != lastSensorValue){
                    movementCount++;
                    lastSensorValue = Math.abs((int)values[1]);

                }
            }else {
                movementCount++;
            }
        }
    }
    int sleepState = 0;

    //0 未睡
    //1 浅睡
    //2 深睡
    private void updateSleepState(float soundLevel) {

        // From awake, a score below 20 leads to light sleep. From light, below 2 goes deep, below
        // 20 stays light and anything higher means awake. Deep stays deep below 2 and otherwise
        // drops to light, counting a wake.
        switch (sleepState) {
            case 0:
                if (soundLevel < lightThreshold) {
                    sleepState = 1;// light sleep
                } else if (soundLevel < deepThreshold) {
                    sleepState = 1;
                } else {
                    sleepState = 0;
                }
                break;
            case 1:
                if (soundLevel < lightThreshold) {
                    sleepState = 2; // deep sleep
                } else if (soundLevel < deepThreshold) {
                    // stay light sleep
                    sleepState = 1;
                }else {
                    sleepState = 0;
                }
                break;
            case 2:
                if (soundLevel < lightThreshold) {
                    sleepState = 2;
                }else if (soundLevel < deepThreshold) {
                    // go light sleep
                    sleepState = 1;
                    wakeCount++;
                }else {
                    sleepState = 1;
                    wakeCount++;
                }
            default:
                break;
        }
        // Tallies the new state, so each call adds one to exactly one counter.
        switch (sleepState) {
            case 0:
                awakeCount++;
                break;
            case 1:
                lightCount++;
                break;
            case 2:
                deepCount++;
                deepSleepSeen = true;
                // Records how many rounds had passed when the sixth deep round arrived. Example: 5
                // awake, 4 light and 6 deep rounds give 15.
                if (deepCount == 6) {
                    fallAsleepMinutes = awakeCount + lightCount + deepCount;
                }
            default:
                break;
        }
    }

    /**
     * Scores below 20 count as sleep, and scores below 2 allow deep sleep.
     */
    float deepThreshold = 20;
    float lightThreshold = 2;

    int wakeCount = 0;

    /**
     * Truncates, for example 790 / 1890 = 0.418, which gives 41.
     */
    private int toPercent(int val, int total) {
        float fraction = (float) val / (float) total;
        return (int) (fraction * 100);
    }
    int lastVolume;
    int volumeDelta;

    class RecordTask extends AsyncTask<Object, Object, Object>
    {
        int amplitudeDb;

        public RecordTask()
        {

        }

        @Override
        protected void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);

        }

        @Override
        protected Object doInBackground(Object... arg0) {

            short[] buffer = new short[bufferSize];

            audioRecord.startRecording();

            while(recording)
            {
                if(isCancelled())
                {
                    return null;
                }

                try {
                    // cancel(true) interrupts this sleep; the exception is caught, and the next
                    // check of isCancelled ends the loop.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Returns the number of samples read, or a negative error code. On an error the
                // sum loop does not run and the buffer is skipped.
                samplesRead = audioRecord.read(buffer,0, bufferSize);

                double sumLevel = 0;

                for (int i = 0; i < samplesRead; i ++) {
                    sumLevel += buffer[i] * buffer[i];
                }

                // All-zero buffers and failed reads are skipped, which also avoids taking the log
                // of zero.
                if(sumLevel != 0){

                    // Level is 10·log10 of the mean square; a mean square of 10000 gives 40.
                    amplitudeDb = (int) (10 * Math.log10(sumLevel / samplesRead));
                    volumeDelta = amplitudeDb - lastVolume;
                    // A rise of at least 3 over the previous buffer counts one loud event. Since
                    // lastVolume follows every buffer, a sustained loud level counts only once.
                    if (volumeDelta >= 3) {
                        synchronized (AudioRecordManager.this) {
                            loudEventCount++;
                        }
                    }
                    lastVolume = amplitudeDb;
                    handler.postDelayed(volumeSampler, 1000 * 10);
                }

            }
            return null;
        }
    }

}
