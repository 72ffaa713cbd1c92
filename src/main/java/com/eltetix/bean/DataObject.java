/*
 * Serializable so a list of samples can go out as an intent extra; a plain holder with no checks,
 * so every object field may be null.
 */
package com.eltetix.bean;

import java.io.Serializable;
import java.util.Date;

/** One history temperature sample; sent to the app in the "historyTempData" broadcast extra. */
public class DataObject implements Serializable {
    private Date time;
    /**
     * A float holding the sample as given, with no unit conversion done here.
     */
    private float value;
    private String dateString;
    private String dateTime;

    public Date getTime() { return time; }
    public void setTime(Date time) { this.time = time; }
    public float getValue() { return value; }
    public void setValue(float value) { this.value = value; }
    public String getDateString() { return dateString; }
    public void setDateString(String dateString) { this.dateString = dateString; }
    public String getDateTime() { return dateTime; }
    public void setDateTime(String dateTime) { this.dateTime = dateTime; }
}
