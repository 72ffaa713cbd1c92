/*
 * Holds calories, distance and a success flag for one step file, linked to that file's summary.
 */
package com.zalvelio.sportwatch.ble.action.step.entity;

/**
 * 步数数据的统计数据
 */
public class FileStepCountDataHolder {
    /**
     * 消耗的卡路里
     */
    private int kcal;
    /**
     * 移动的距离
     */
    private int distance;
    /**
     * 是否成功
     */
    private boolean success;

    /**
     * 步数文件名称对象
     */
    private FileStepSummaryHolder summary;

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setSummary(FileStepSummaryHolder summary) {
        this.summary = summary;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public FileStepSummaryHolder getSummary() {
        return summary;
    }

    public void setKcal(int kcal) {
        this.kcal = kcal;
    }

    public int getKcal() {
        return kcal;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * The date is read from summary, so this throws NullPointerException unless setSummary was
     * called with a non-null holder.
     */
    @Override
    public String toString() {
        return "FileStepCountDataHolder [date=" + summary.getFileDate() + ", kcal=" + kcal + ", distance="
                + distance + ", isSuccess=" + success + "]";
    }
}
