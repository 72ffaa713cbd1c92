package com.lanralix.qsleeplib.imp;

/**
 * 睡眠数据接口回调
 */

public interface SleepDataCallBack {
    //睡眠时长
    void onTotalSleep(int sleeptime);

    //睡眠不足
    void onSleepTooShort();

    //入睡时间
    void onFallAsleepTime(int minute);

    //深度睡眠时长 百分比
    void onDeepSleep(int sec, int percent);

    //轻度睡眠时长 百分比
    void onLightSleep(int sec, int percent);

    //快速动眼期时长
    void onRemSleep(int sec, int percent);

    //醒来次数
    void onWakeCount(int count);

    //睡眠评分
    void onSleepScore(int score);

    //app内数据分析开始
    void onAnalysisStart();

    //app内数据分析结束
    void onAnalysisEnd();
}
