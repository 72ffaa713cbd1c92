/*
 * Plain holder for one check-in entry of a step file: its index, time-zone index, success flag,
 * the file's date text and the entry's own date text. Every field is stored as given, with no
 * checks or derived values.
 */
package com.zalvelio.sportwatch.ble.action.step.entity;

/**
 * 具体每一个步数文件中每一个checkin的数据类
 */
public class FileStepCheckinHolder {
    /**
     * 时区索引
     */
    private int timezone;
    /**
     * 是否有效
     */
    private boolean success;
    /**
     * 文件日期
     */
    private String fileDate;
    /**
     * 索引
     */
    private int index;
    /**
     * 实际时间
     */
    private String dateText;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setDateText(String dateText) {
        this.dateText = dateText;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setTimezone(int timezone) {
        this.timezone = timezone;
    }

    public void setFileDate(String fileDate) {
        this.fileDate = fileDate;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getTimezone() {
        return timezone;
    }

    public String getDateText() {
        return dateText;
    }

    public String getFileDate() {
        return fileDate;
    }
}
