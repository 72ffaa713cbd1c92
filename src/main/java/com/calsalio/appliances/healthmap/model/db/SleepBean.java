/*
 * ActiveAndroid table row for one sleep span with the tag of its place; accessors only read and
 * write the columns, and no duration helper is defined.
 */
package com.calsalio.appliances.healthmap.model.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

/**
 * A sleep at the place tagged tag, from startTime to endTime (ms).
 */
@Table(name = "SleepBean")
public class SleepBean extends Model implements Serializable {

    @Column(name = "startTime")
    private long startTime;
    @Column(name = "endTime")
    private long endTime;
    /**
     * Plain text; nothing here checks that a place with this tag exists.
     */
    @Column(name = "tag")
    private String tag;

    /**
     * No-argument constructor that ActiveAndroid needs to build rows from query results.
     */
    public SleepBean() {
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
