package com.lanralix.qsleeplib.imp;

import java.io.File;

/**
 * Results delivered by SleepService. The instance passed to LanraLix.bind reaches the service in
 * onServiceConnected.
 */
public interface SleepResultCallBack {
    public void onAwakeResult(int percentProgress, boolean totalProgressLoading);

    public void onLightSleepResult(int totalDuration, int percentage, boolean progressive);

    public void onDeepSleepResult(int totalDuration, int percentage, boolean progressive);

    public void onRemSleepResult(int totalDuration, int percentage, boolean progressive);

    public void onSleepScoreResult(int score, boolean progressive);

    public void onStateChanged(int value, boolean smartWake);

    public void onSessionSaved(long sessionId, boolean smartWake);

    public void onSamplesSaved(long count);

    public void onFilesSaved(File folder, File rawFile);

    void onStart();

    void onProgress(int percent);

    void onStop();

    void onFinish();
}
