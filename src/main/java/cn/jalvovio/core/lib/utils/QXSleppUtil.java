/*
 * Runs one LanraLix sleep session at a time. startMeasure stores the context and ids; on the first
 * call of a session it clears all totals, binds the callbacks and marks the session as measuring.
 * Each startMeasure call then posts a message that calls startTracking five seconds later. The
 * callbacks write into the shared fields, and onComplete turns those fields into a
 * SleepBeanProImpl for the listener and for MiaoHealth. stopMeasure cancels any pending start,
 * stops tracking and clears measuring, so the next startMeasure clears the totals and binds again.
 */
package cn.jalvovio.core.lib.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.jalvovio.core.lib.bluetooth.log.BleLog;
import cn.jalvovio.core.lib.model.SleepBeanProImpl;
import cn.jalvovio.lib.MiaoApplication;
import cn.jalvovio.lib.enums.DataTypeEnum;
import cn.jalvovio.lib.listeners.MiaoConnectPortListener;

import com.lanralix.qsleeplib.LanraLix;
import com.lanralix.qsleeplib.imp.SleepResultCallBack;

import java.io.File;

/**
 * Single shared instance that binds one LanraLix session, keeps the latest value from each callback
 * in fields, and reports a summary when the session completes.
 */
public class QXSleppUtil {
    /**
     * Tag used for every BleLog line from this class.
     */
    private final String tag = this.getClass().getSimpleName();
    private Context context;
    private static QXSleppUtil instance;
    /**
     * While true, startMeasure neither clears the totals nor binds again; only stopMeasure sets it
     * back to false.
     */
    private  boolean measuring=false;
    private String userId,deviceSn;
    private int deepDuration =0,deepPercent=0,lightDuration=0,lightPercent=0,effectDuration=0, duration =0,awakeDuration=0,awakePercent=0,movementTimes=0;
    /**
     * Epoch timestamps stored as decimal strings. They stay empty if the start or stop callback
     * has not fired before onComplete.
     */
    String startTime="",endTime="";
        /**
         * Lazy singleton; synchronized so concurrent first calls create only one instance.
         */
        public static synchronized QXSleppUtil getInstance() {
            if (instance == null) {
                instance = new QXSleppUtil();
            }
            return instance;
        }

    private QXSleppUtil() {
    }
    /**
     * Relies on startMeasure having set context already, because bind receives the field.
     */
    private void init(MiaoConnectPortListener onConnectionListener) {
        BleLog.debug(tag, "QXSleppUtil===init====");
        LanraLix.getInstance().bind( context, new SleepResultCallBack() {
            @Override
            public void onSleepDuration(int sleepDuration, boolean success) {
                // onComplete overwrites this with light plus deep plus awake, so the reported
                // duration does not come from this value.
                duration =sleepDuration;
                BleLog.debug(tag, "sleepDuration====" + sleepDuration + "  b=" + success);
            }

            @Override
            public void onBodyMovement(int bodyMovement, boolean success) {
                movementTimes =bodyMovement;
                BleLog.debug(tag, "bodyMovement====" + bodyMovement + "  b=" + success);
            }

            //深睡
            @Override
            public void onDeepSleep(int startDeepSleepTime, int deepLength, boolean success) {
                deepDuration = deepLength;
                BleLog.debug(tag, "deepSleep====" + startDeepSleepTime + "  i1=" + deepLength + "  b=" + success);

            }

            //浅睡
            @Override
            public void onLightSleep(int startLightSleepTime, int lightLength, boolean success) {
                lightDuration = lightLength;
                BleLog.debug(tag, "lightSleep====" + startLightSleepTime + "  i1=" + lightLength + "  b=" + success);
            }

            @Override
            public void onWakeDream(int startTime, int wakeLength, boolean success) {
                BleLog.debug(tag, "wakeDream====" + startTime + "  i1=" + wakeLength + "  b=" + success);
                awakeDuration = wakeLength;
            }

            @Override
            public void onFilesSaved(File snoreFile, File cryFile) {
                BleLog.debug(tag, "recordSound====");
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onSleepTimeWarn() {
            }

            @Override
            public void onSleepGrade(int sleepGrade) {
                BleLog.debug(tag, "sleepGrade====" + sleepGrade);
            }

            @Override
            public void onStartSleepDuration(int state, boolean success) {
                BleLog.debug(tag, "startSleepDuration====" + state + "  b=" + success);
            }

            // 计算完成，汇总睡眠数据并上报
            @Override
            public void onComplete() {
                BleLog.debug(tag, "onComplete====");
                SleepBeanProImpl sleepBeanPro=new SleepBeanProImpl();
               // Example: light 120, deep 60, awake 20 give duration 200 and effect 180. Deep is
               // round(33.33) = 33 and light is round(66.67) = 67, both out of the effective time;
               // awake is round(10.0) = 10 out of the total.
               duration= lightDuration+deepDuration+awakeDuration;
               effectDuration=lightDuration+deepDuration;
                // Avoids dividing by zero. The percentages then keep the 0 set by startMeasure.
                if (effectDuration!=0){
                    float deepper = deepDuration*100.0F/effectDuration;
                    deepPercent=Math.round(deepper);
                    float lightper = lightDuration*100.0F/effectDuration;
                    lightPercent=Math.round(lightper);
                }

                if (duration!=0){
                    float awakeper = awakeDuration*100.0F/duration;
                    awakePercent=Math.round(awakeper);
                }
                sleepBeanPro.setEffect_duration(effectDuration);
                sleepBeanPro.setDuration(duration);
                sleepBeanPro.setDeep_duration(deepDuration);
                sleepBeanPro.setDeep_percent(deepPercent);

                sleepBeanPro.setLight_duration(lightDuration);
                sleepBeanPro.setLight_percent(lightPercent);

                sleepBeanPro.setStart_at(startTime);
                sleepBeanPro.setEnd_at(endTime);

                sleepBeanPro.setAwake_duration(awakeDuration);
                sleepBeanPro.setAwake_percent(awakePercent);

                // No callback supplies these values, so they are sent as -1.
                sleepBeanPro.setModerate_duration(-1);
                sleepBeanPro.setModerate_percent(-1);

                sleepBeanPro.setAvg_heart_rate(-1);
                sleepBeanPro.setAvg_breath(-1);

                sleepBeanPro.setApnea_times(-1);
                sleepBeanPro.setApnea_duration(-1);

                sleepBeanPro.setMovement_times(movementTimes);
                // The date comes from the moment of completion, not from startTime.
                sleepBeanPro.setDate_time(Utils.formatTimestamp(System.currentTimeMillis() +"","yyyy-MM-dd"));

                // This listener is the one passed when the callbacks were bound, that is, on the
                // first startMeasure call of the session.
                onConnectionListener.onPortDataResponse(DataTypeEnum.DATA_SLEEP_PRO,sleepBeanPro);

                // Uses the userId and deviceSn from the latest startMeasure call.
                MiaoApplication.getMiaoHealthManager().sendSleepProData(userId,deviceSn,sleepBeanPro);
            }

            //开始睡眠时
            @Override
            public void onStartSleepTime(long sessionStartedTimestamp, boolean success) {
                BleLog.debug(tag, "startSleepTime====" + sessionStartedTimestamp);
                startTime=sessionStartedTimestamp+"";
            }

            //停止睡眠时
            @Override
            public void onStopSleepTime(long sessionEndedTimestamp) {
                BleLog.debug(tag, "stopSleepTime====" + sessionEndedTimestamp);
                endTime=sessionEndedTimestamp+"";
            }
        });
        // Audio recording, proximity sensing and a 30-second sample interval are set right after
        // each bind.
        LanraLix.getInstance().setRecordAudio(true);
        LanraLix.getInstance().setProximityEnabled(true);
        LanraLix.getInstance().setSampleIntervalSeconds(30);
    }

    /**
     * The no-argument Handler uses the Looper of the thread that creates the singleton, which must
     * have one.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            BleLog.debug(tag, "msg=----" + msg.what);
            // Only what == 1 starts tracking; startMeasure posts it and stopMeasure removes it.
            if (msg.what==1){
                LanraLix.getInstance().startTracking(null);
            }
        }
    };

    public void startMeasure(Context context,String deviceSn,String userId,MiaoConnectPortListener onConnectionListener) {
        BleLog.debug(tag, "startMeasure====" + measuring);
        // Overwritten on every call, even while a session is running.
        this.context=context;
        this.userId=userId;
        this.deviceSn=deviceSn;
        if(!measuring) {
            deepDuration=deepPercent=lightDuration=lightPercent=effectDuration=duration=awakeDuration=awakePercent=movementTimes=0;
            startTime=endTime="";
            init(onConnectionListener);
            measuring = true;
        }
        // Every call posts a fresh delayed message, so two calls within five seconds run
        // LanraLix.getInstance().a(null) twice.
        android.os.Message msg = new android.os.Message();
        msg.what = 1;
        // Tracking starts five seconds after this call unless stopMeasure removes the message
        // first.
        handler.sendMessageDelayed(msg,5000);
    }

    public void stopMeasure() {
        // Removing the pending start first means a stop during the five-second delay keeps
        // tracking from starting afterwards.
        handler.removeMessages(1);
        if(LanraLix.getInstance() != null) {
            LanraLix.getInstance().stopTracking();
        }
        measuring = false;
    }

    public void pauseMeasure() {
        // Leaves measuring and any pending start message unchanged.
        LanraLix.getInstance().pause();
    }
}
