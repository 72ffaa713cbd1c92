/*
 * Holds the totals of one GPS track file: calories, distance, duration in seconds, step count,
 * sport type, raw data length, whether the watch is of the newer kind, and a link to the file's
 * summary. It is a plain value holder; no setter validates or derives anything, so every field
 * keeps exactly what the parser passed in.
 */
package com.zalvelio.sportwatch.ble.action.gps.entity;

/**
 * 轨迹数据的统计数据
 */
public class FileGpsCountDataHolder {
    /**
     * 消耗的卡路里
     */
    private int kcal;
    /**
     * 移动的距离
     */
    private int distance;
    /**
     * 此文件原始数据长度
     */
    private int dataLen;
    /**
     * 是否为新版手表
     */
    private boolean newWatch;
    /**
     * 总时长
     */
    private int totalSec;
    /**
     * 步数
     */
    private int stepCount;

    /**
     * 运动类型
     */
    private int sportType;
    /**
     * 隶属于哪一个gps文件
     */
    private FileGpsSummaryHolder summary;

    public int getStepCount() {
        return stepCount;
    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
    }

    public void setSummary(FileGpsSummaryHolder summary) {
        this.summary = summary;
    }

    public void setNewWatch(boolean newWatch) {
        this.newWatch = newWatch;
    }

    public int getSportType() {
        return sportType;
    }

    public void setSportType(int sportType) {
        this.sportType = sportType;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public FileGpsSummaryHolder getSummary() {
        return summary;
    }

    public void setKcal(int kcal) {
        this.kcal = kcal;
    }

    public int getKcal() {
        return kcal;
    }

    public void setDataLen(int dataLen) {
        this.dataLen = dataLen;
    }

    public int getDataLen() {
        return dataLen;
    }

    public void setTotalSec(int totalSec) {
        this.totalSec = totalSec;
    }

    public boolean isNewWatch() {
        return newWatch;
    }

    public int getTotalSec() {
        return totalSec;
    }

    /**
     * Lists kcal, distance, dataLen, newWatch and totalSec only. stepCount, sportType and summary
     * are left out, and since summary is never touched, it works before setSummary.
     */
    @Override
    public String toString() {
        return "FileGpsCountDataHolder [kcal=" + kcal + ", distance="
                + distance + ", dataLen=" + dataLen + ", isNewWatch=" + newWatch + ", totalSec=" + totalSec + "]";
    }
}
