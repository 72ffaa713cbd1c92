/*
 * Describes one heart-rate file by its index, raw name bytes, time-zone value and date, keeping
 * the date both as a Date and as text. setDate is the only way to fill the text, so equals, which
 * compares text and time zone only, relies on setDate having run on both holders.
 */
package com.zalvelio.sportwatch.ble.action.bpm.entity;

import com.zalvelio.sportwatch.ble.util.DebugLog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * BPM文件名称的附加信息
 */
public class FileBPMNameHolder {
    /** 文件的索引 */
    private int fileIndex;
    /** 文件日期文本 */
    private String dateText;
    /** 文件日期 */
    private Date date;
    /** 文件名称数据 */
    private byte[] fileNameCode;
    /** 文件名称的时区信息 */
    private int timezone;

    private void setDateText(String dateText) {
        this.dateText = dateText;
    }

    public void logInfo() {
        DebugLog.log("fileIndex :" + fileIndex + ",fileDate :" + dateText + ",fileNameCode:" + Arrays.toString(fileNameCode));
    }

    public void setFileIndex(int fileIndex) {
        this.fileIndex = fileIndex;
    }

    /**
     * The text comes from the caller's format, so two holders match only if their formats produce
     * the same text.
     */
    public void setDate(SimpleDateFormat sdf, Date date) {
        this.date = date;
        setDateText(sdf.format(date));
    }

    public void setFileNameCode(byte[] fileNameCode) {
        this.fileNameCode = fileNameCode;
    }

    public int getFileIndex() {
        return fileIndex;
    }

    public void setTimezone(int timezone) {
        this.timezone = timezone;
    }

    public byte[] getFileNameCode() {
        return fileNameCode;
    }

    public String getDateText() {
        return dateText;
    }

    public Date getDate() {
        return date;
    }

    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof FileBPMNameHolder) {
            FileBPMNameHolder summaryHolder = (FileBPMNameHolder) o;
            // fileIndex, fileNameCode and the Date itself are ignored. The other holder's dateText
            // is dereferenced, so an unset one throws NullPointerException.
            if (summaryHolder.dateText.equals(dateText) && summaryHolder.timezone == timezone) {
                return true;
            }
        }
        return false;
    }

    public int getTimezone() {
        return timezone;
    }
}
