/*
 * ActiveAndroid table row for a stay at one place. Besides plain accessors, getDuration derives
 * the length of the stay from its two times instead of storing it. Rows are written and read
 * through the Model base class; no save or query helper is defined here.
 */
package com.calsalio.appliances.healthmap.model.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

/**
 * A stay: the user stayed within radius metres of a centre from startTime to endTime (ms); tag names the place.
 */
@Table(name = "AreaBean")
public class AreaBean extends Model implements Serializable {

    /**
     * Its own string key, kept as a column apart from the row id ActiveAndroid gives each saved
     * Model.
     */
    @Column(name = "areaId")
    private String areaId;
    @Column(name = "startTime")
    private long startTime;
    @Column(name = "endTime")
    private long endTime;
    @Column(name = "centerLatitude")
    private double centerLatitude;
    @Column(name = "centerLongitude")
    private double centerLongitude;
    /**
     * An int here, while place rows hold radius as a float.
     */
    @Column(name = "radius")
    private int radius;
    @Column(name = "address")
    private String address;
    /**
     * Name of the place the stay was matched to; stored as plain text.
     */
    @Column(name = "tag")
    private String tag;

    /**
     * ActiveAndroid builds rows from query results through this no-argument constructor, so it has
     * to stay.
     */
    public AreaBean() {
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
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

    public double getCenterLatitude() {
        return centerLatitude;
    }

    public void setCenterLatitude(double centerLatitude) {
        this.centerLatitude = centerLatitude;
    }

    public double getCenterLongitude() {
        return centerLongitude;
    }

    public void setCenterLongitude(double centerLongitude) {
        this.centerLongitude = centerLongitude;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /** Milliseconds from start to end; 0 while the end is not known yet. */
    public long getDuration() {
        // Example: start 1,000 and end 4,000 give 3,000; an end of 0 or an end equal to the start
        // gives 0, never a negative value.
        return endTime > startTime ? endTime - startTime : 0;
    }
}
