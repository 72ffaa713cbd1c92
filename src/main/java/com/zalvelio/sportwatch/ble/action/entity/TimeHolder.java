/*
 * Carries a time read from the watch as text, with a time-zone index and a flag marking failed or
 * timed-out reads. toDate turns the text into a Date.
 */
package com.zalvelio.sportwatch.ble.action.entity;

import com.zalvelio.sportwatch.ble.util.WatchTextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 设备时间处理类
 */
public class TimeHolder {


    /**
     * Expected as twelve digits, two each for year, month, day, hour, minute and second, matching
     * the pattern toDate parses with.
     */
    private String timeText;
    /**
     * 时区索引
     */
    private int timezone;
    /**
     * 是否有效(例如：失败，超时等)
     */
    private boolean valid;

    public void setTimezone(int timezone) {
        this.timezone = timezone;
    }

    public void setTimeText(String timeText) {
        this.timeText = timeText;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    /**
     * 是否有效
     */
    public boolean isValid() {
        return valid;
    }

    /**
     * 手表的当前时间:String 格式：yyMMddHHmmss，例如：111213142324
     */
    public String getTimeText() {
        return timeText;
    }

    /**
     * 时区索引
     */
    public int getTimezone() {
        return timezone;
    }

    /**
     * Returns null instead of throwing when the text does not match the pattern, so callers must
     * check both isValid and the result.
     */
    public Date toDate() {
        SimpleDateFormat sdf = WatchTextUtils.getDateFormat("yyMMddHHmmss");
        Date date = null;
        try {
            date = sdf.parse(timeText);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }
}
