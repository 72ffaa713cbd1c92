/*
 * Starts and stops audio-based sleep monitoring and turns each analysis result into a broadcast
 * that stays inside this app. startSleepMonitor creates an AudioRecordManager with this object as
 * its SleepDataCallBack, starts it and broadcasts the start time. Each callback method then packs
 * its values into an Intent with a fixed action and extra keys, often with a boolean judgement
 * from DecideUtil, and sends it through sendAppBroadcast. SleepService's receiver matches the same
 * action strings and keys. It also checks, via reflection on AppOpsManager, whether the app may
 * post notifications.
 */
package com.lanralix.qsleeplib.model;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import com.lanralix.qsleeplib.LanraLix;
import com.lanralix.qsleeplib.imp.SleepDataCallBack;
import com.lanralix.qsleeplib.util.DecideUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Calendar;

/**
 * Each SleepDataCallBack method maps to one action string; the action and extra keys must match
 * SleepService's filter and receiver, or the value is silently dropped.
 */
public class SleepModel implements SleepDataCallBack {

    /**
     * Used for system services, the package name and sending broadcasts, and held for the model's
     * lifetime.
     */
    private Context context;
    /**
     * Assigned only in startSleepMonitor, so stopSleepMonitor requires an earlier start.
     */
    private AudioRecordManager audioRecordManager;
    /**
     * Looked up by reflection; if either name does not match an AppOpsManager member, the lookup
     * throws and isNotificationAllowed returns false.
     */
    private final String checkOpMethodName = "checkOpNoThrow";
    private final String notificationOpName = "OP_POST_NOTIFICATION";

    public SleepModel(Context context) {
        this.context = context;
    }

    /**
     * 判断是否有使用通知栏的权限，检查是否有权限用于判断用户是否手动关闭通知权限
     *
     * @return true 表示拥有使用权限  false 表示没有权限
     */
    @SuppressLint("NewApi")
    public boolean isNotificationAllowed() {
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        // The uid and package name identify this app to the op check.
        int uid = appInfo.uid;
        Class appOpsClass;
        try {
            // 利用反射判断是否开启通知栏权限
            appOpsClass = Class.forName(AppOpsManager.class.getName()); // 得到AppOpsManager的class
            // 得到 checkOpNoThrow(int op, int uid, String packageName) 这个方法
            Method checkOpNoThrowMethod = appOpsClass.getMethod(checkOpMethodName, Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField(notificationOpName);  // 得到OP_POST_NOTIFICATION.
            // Field.get ignores its argument for a static field; the value is unboxed to the op
            // code passed to checkOpNoThrow.
            int value = (int) opPostNotificationValue.get(Integer.class);
            // Only MODE_ALLOWED counts as allowed; any other mode the op check returns gives
            // false.
            return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED); // 通过OP_POST_NOTIFICATION得到Field,然后再判断是否开启通知栏权限
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Reached only after one of the caught reflective failures, which is treated as not
        // allowed.
        return false;
    }

    /**
     * Creates a fresh AudioRecordManager on every call, so a second start without a stop replaces
     * the reference to the first.
     */
    public void startSleepMonitor() {
        //声音录制模块
        audioRecordManager = new AudioRecordManager(context, this);
        audioRecordManager.start();

        Intent intentStart = new Intent("com.lanralix.action.startSleepTime");
        intentStart.putExtra("startSleepTime", getCurrentTime());
        // The judgement is computed from the user's age and the current hour of day (0 to 23).
        intentStart.putExtra("startSleepTime_decide", DecideUtil.isNormalHeartRateForAge(LanraLix.getInstance().getAge(), Calendar.getInstance().get(Calendar.HOUR_OF_DAY)));
        sendAppBroadcast(intentStart);
    }

    private void sendAppBroadcast(Intent intent) {
        // setPackage limits delivery to receivers in this app's own package.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public void stopSleepMonitor() {
        audioRecordManager.stop();
    }

    public long getCurrentTime() {
        // Epoch time in milliseconds, as read by the receiver with getLongExtra.
        return Calendar.getInstance().getTimeInMillis();
    }

    @Override
    public void onAnalysisStart() {
        // The moment analysis begins is reported as the stop time of sleep.
        Intent intentStop = new Intent("com.lanralix.action.stopSleepTime");
        intentStop.putExtra("stopSleepTime", getCurrentTime());
        sendAppBroadcast(intentStop);
    }

    @Override
    public void onTotalSleep(int sleepTime) {
        //睡眠时长
        Intent intentSleep = new Intent("com.lanralix.action.sleepDuration");
        // Integer division truncates, so 25199 seconds (just under 7 hours) is judged as 6 hours.
        intentSleep.putExtra("sleepDuration", sleepTime);
        // sleepTime is in seconds; the age bands are whole hours of sleep.
        intentSleep.putExtra("sleepDuration_decide", DecideUtil.isNormalRespiratoryRateForAge(LanraLix.getInstance().getAge(), sleepTime / 3600));
        sendAppBroadcast(intentSleep);

    }

    @Override
    public void onSleepTooShort() {
        // Carries no extras; the receiver only calls onSleepTimeWarn.
        sendAppBroadcast(new Intent("com.lanralix.action.sleepTimeWarn"));
    }

    @Override
    public void onFallAsleepTime(int fallAsleepTime) {
        //入睡时长
        Intent intentSleepTime = new Intent("com.lanralix.action.startSleepDuration");
        intentSleepTime.putExtra("startSleepDuration", fallAsleepTime);
        // The raw value is sent unchanged and the judgement comes from DecideUtil on that same
        // value.
        intentSleepTime.putExtra("startSleepDuration_decide", DecideUtil.isBetween600And1200(fallAsleepTime));
        sendAppBroadcast(intentSleepTime);
    }

    @Override
    public void onDeepSleep(int sec, int percent) {
        // SleepService's receiver forwards this action's sec and percent to onWakeDream.
        Intent intentDeep = new Intent("com.lanralix.action.wakeDream");
        intentDeep.putExtra("wakeDream", sec);
        intentDeep.putExtra("wakeScale", percent);
        intentDeep.putExtra("wakeDream_decide", DecideUtil.isBelow25(percent));
        sendAppBroadcast(intentDeep);
    }

    @Override
    public void onLightSleep(int sec, int percent) {
        // SleepService's receiver forwards this action's values to its onDeepSleep callback.
        Intent intentDeep = new Intent("com.lanralix.action.deepSleep");
        intentDeep.putExtra("deepSleep", sec);
        intentDeep.putExtra("deepScale", percent);
        intentDeep.putExtra("deepSleep_decide", DecideUtil.isBetween24And30(percent));
        sendAppBroadcast(intentDeep);
    }

    @Override
    public void onRemSleep(int sec, int percent) {
        // SleepService's receiver forwards this action's values to its onLightSleep callback.
        Intent intentDeep = new Intent("com.lanralix.action.lightSleep");
        intentDeep.putExtra("lightSleep", sec);
        intentDeep.putExtra("lightScale", percent);
        intentDeep.putExtra("lightSleep_decide", DecideUtil.isBetween40And50(percent));
        sendAppBroadcast(intentDeep);
    }


    @Override
    public void onSleepScore(int score) {
        Intent intentGrade = new Intent("com.lanralix.action.sleepGrade");
        // Sent without a judgement flag.
        intentGrade.putExtra("sleepGrade", score);
        sendAppBroadcast(intentGrade);
    }

    @Override
    public void onWakeCount(int count) {
        Intent intentCount = new Intent("com.lanralix.action.bodyMovement");
        intentCount.putExtra("bodyMovement", count);
        intentCount.putExtra("bodyMovement_decide", DecideUtil.isAtMost10(count));
        sendAppBroadcast(intentCount);
    }

    @Override
    public void onAnalysisEnd() {
        // Carries no extras; the receiver forwards it to onComplete.
        sendAppBroadcast(new Intent("com.lanralix.action.complete"));
    }
}
