/*
 * Identifies one GPS file by its raw name bytes, a date kept both as a Date and as formatted text,
 * and a time-zone value. setDate is the only way to set the text, and equals compares that text
 * and the time zone only. Equality therefore needs setDate to have run on both holders.
 */
package com.zalvelio.sportwatch.ble.action.gps.entity;

import com.zalvelio.sportwatch.ble.util.DebugLog;
import com.zalvelio.sportwatch.ble.util.WatchTextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * GPS文件名称信息类
 */
public class FileGpsSummaryHolder {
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

    public void logInfo() {
        DebugLog.log("fileDate :" + fileDate + ",timezone :" + timezone + ",fileNameCode:" + WatchTextUtils.bytesToString(fileNameCode));
    }

    public void setTimezone(int timezone) {
        this.timezone = timezone;
    }

    /**
     * The text comes from the caller's format, so equality depends on every caller using the same
     * pattern.
     */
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
        if (o != null && o instanceof FileGpsSummaryHolder) {
            FileGpsSummaryHolder summaryHolder = (FileGpsSummaryHolder) o;
            // The raw name bytes and the Date are not compared. An unset fileDate on the other
            // holder throws NullPointerException.
            if (summaryHolder.fileDate.equals(fileDate) && summaryHolder.timezone == timezone) {
                return true;
            }
        }
        return false;
    }
}
