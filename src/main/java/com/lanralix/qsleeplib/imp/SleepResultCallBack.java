/*
 * Callback contract for the results of a sleep session. Start and stop times arrive as long
 * values. Durations come with their matching scale or share as ints, most paired with a boolean
 * decide flag. The rest are lifecycle events, a sleep grade, and the folder and raw file given to
 * onFilesSaved.
 */
package com.lanralix.qsleeplib.imp;

import java.io.File;

/**
 * Results delivered by SleepService. The instance passed to LanraLix.bind reaches the service in
 * onServiceConnected.
 */
public interface SleepResultCallBack {
    public void onStartSleepTime(long startSleepTime, boolean decide);

    public void onSleepTimeWarn();

    public void onSleepDuration(int sleepDuration, boolean decide);

    public void onStopSleepTime(long stopSleepTime);

    public void onWakeDream(int wakeDream, int wakeScale, boolean decide);

    public void onDeepSleep(int deepSleep, int deepScale, boolean decide);

    public void onLightSleep(int lightSleep, int lightScale, boolean decide);

    public void onStartSleepDuration(int startSleepDuration, boolean decide);

    public void onBodyMovement(int bodyMovement, boolean decide);

    public void onFilesSaved(File folder, File rawFile);

    void onStart();

    void onSleepGrade(int sleepGrade);

    void onComplete();
}
