/*
 * Holds sleep-monitoring settings and the connection to SleepService in one instance per process.
 * bind saves the application context and callback and binds with BIND_AUTO_CREATE. The connection
 * then keeps the service and hands it the callback once onServiceConnected runs. startTracking,
 * stopTracking and reportEvent call the service directly, so they need that connection to be
 * complete first, while pause checks for null. AudioRecordManager reads the proximity, motion and
 * session-timeout settings from this instance. Setters store values as given, with no checks.
 */
package com.lanralix.qsleeplib;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lanralix.qsleeplib.imp.SleepResultCallBack;
import com.lanralix.qsleeplib.service.SleepService;

public class LanraLix {

    //监听时间上下限
    private int lowerBound;
    private int upperBound;
    //当前状态

    private int lastState;

    public int getLowerBound() {
        return lowerBound;
    }

    public void setLowerBound(int lowerBound) {
        this.lowerBound = lowerBound;
    }

    public int getUpperBound() {
        return upperBound;
    }

    public void setUpperBound(int upperBound) {
        this.upperBound = upperBound;
    }

    public int getLastState() {
        return lastState;
    }

    public void setLastState(int lastState) {
        this.lastState = lastState;
    }


    private final String TAG = LanraLix.class.getSimpleName();
    //录音开启开关
    private boolean recordAudio = true;
    //手机距离传感器开启开关
    private boolean proximityEnabled = true;
    //手机震动传感器开启开关
    private boolean motionEnabled = false;
    //暂停
    private boolean paused = false;
    //写log
    private boolean loggingEnabled = false;
    //采样间隔
    private int sampleIntervalSeconds = 30;
    //持续几秒以上算是有效监听
    private int sessionTimeoutSeconds = 1800;
    //用户年龄
    private int age;



    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private LanraLix() {

    }

    /**
     * Created on the first getInstance call; the JVM's class initialisation runs this once, even
     * under concurrent calls.
     */
    private static class SingletonHolder {
        private static LanraLix instance = new LanraLix();
    }

    public static LanraLix getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Set only in bind, so unbind needs an earlier bind.
     */
    private Context appContext;
    private SleepResultCallBack resultCallBack;

    //绑定service
    public void bind(Context context, SleepResultCallBack callBack) {
        // The application context is used so that the binding does not hold on to the caller's
        // activity.
        appContext = context.getApplicationContext();
        resultCallBack = callBack;
        Intent intent = new Intent(appContext, SleepService.class);
        // Binding is asynchronous, so sleepService stays null until onServiceConnected has run.
        appContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }
    //和service 解绑
    public void unbind(){
        appContext.unbindService(connection);
    }


    //开始监测数据
    public void startTracking(Class<?> classzz){
        // Needs a connected service; it also clears the paused flag.
        sleepService.startMonitor(classzz);
        paused = false;
    }

    //停止监听数据
    public void stopTracking() {

        // Leaves the paused flag as it is.
        sleepService.stopMonitor();

    }

    //暂停监听：停止采集，保持绑定
    public void pause() {
        // The flag is set even when the service is not yet connected.
        paused = true;
        if (sleepService != null) {
            sleepService.stopMonitor();
        }
    }

    public boolean isPaused() {
        return paused;
    }

    //音频检测开关
    public void setRecordAudio(boolean recordAudio) {
        this.recordAudio = recordAudio;
    }

    public boolean isRecordAudio() {
        return recordAudio;
    }
    //是否开启距离检测
    public void setProximityEnabled(boolean proximityEnabled) {
        this.proximityEnabled = proximityEnabled;
    }

    public boolean isProximityEnabled() {
        return proximityEnabled;
    }
    //是否开启震动检测
    public void setMotionEnabled(boolean motionEnabled) {
        this.motionEnabled = motionEnabled;
    }

    public boolean isMotionEnabled() {
        return motionEnabled;
    }


    public void setLoggingEnabled(boolean loggingEnabled) {
        this.loggingEnabled = loggingEnabled;
    }

    public boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    public void setSampleIntervalSeconds(int sampleIntervalSeconds) {
        this.sampleIntervalSeconds = sampleIntervalSeconds;
    }

    public int getSampleIntervalSeconds() {
        return sampleIntervalSeconds;
    }

    public int getSessionTimeoutSeconds() {
        return sessionTimeoutSeconds;
    }

    /**
     * AudioRecordManager.stop compares its computed total against this value; below it, only
     * onSleepTooShort is reported.
     */
    public void setSessionTimeoutSeconds(int sessionTimeoutSeconds) {
        this.sessionTimeoutSeconds = sessionTimeoutSeconds;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    /**
     * Null until onServiceConnected; nothing in this class sets it back to null.
     */
    private SleepService sleepService;

    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // 获取service 对象
            SleepService.LocalBinder localService = (SleepService.LocalBinder) service;
            // The cast assumes the bound service returns its LocalBinder.
            sleepService = localService.getService();
            sleepService.setResultCallBack(resultCallBack);
        }
    };

    /**
     * Forwards the icon, title and text to the service; needs a connected service.
     */
    public void reportEvent(int icon,String title,String text){
        sleepService.setNotificationInfo(icon,title,text);
    }
}
