/*
 * Identifies one step file by its raw name bytes, a date held both as a Date and as text formatted
 * by the caller's format, and a time-zone value. equals compares only the text and time zone, so
 * two holders match when setDate produced the same text for the same zone.
 */
package com.zalvelio.sportwatch.ble.action.step.entity;

import com.zalvelio.sportwatch.ble.util.DebugLog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * 步数文件名称信息类
 */
public class FileStepSummaryHolder {
    /**
     * 以字节存储的文件名称
     */
    private byte[] fileNameCode;
    /**
     * 文件日期文本
     */
    private String fileDate;
    /**
     * 文件日期
     */
    private Date date;
    /**
     * 文件名称的时区信息
     */
    private int timezone;

    private void setFileDate(String fileDate) {
        this.fileDate = fileDate;
    }

    /**
     * Writes the date text and name bytes, but not the time zone.
     */
    public void logInfo() {
        DebugLog.log("fileDate :" + fileDate + ",fileNameCode:" + Arrays.toString(fileNameCode));
    }

    public void setTimezone(int timezone) {
        this.timezone = timezone;
    }

    public void setDate(SimpleDateFormat sdf, Date date) {
        this.date = date;
        setFileDate(sdf.format(date));
    }

    public void setFileNameCode(byte[] fileNameCode) {
        this.fileNameCode = fileNameCode;
    }

    public byte[] getFileNameCode() {
        return fileNameCode;
    }

    public String getFileDate() {
        return fileDate;
    }

    public Date getDate() {
        return date;
    }

    public int getTimezone() {
        return timezone;
    }

    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof FileStepSummaryHolder) {
            FileStepSummaryHolder summaryHolder = (FileStepSummaryHolder) o;
            // The other holder's fileDate is dereferenced, so it must have been set through
            // setDate.
            if (summaryHolder.fileDate.equals(fileDate) && summaryHolder.timezone == timezone) {
                return true;
            }
        }
        return false;
    }
}
