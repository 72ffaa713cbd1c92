/*
 * ActiveAndroid table row holding a copy of a place as it stood on one day, so a day can be shown
 * with the place's data of that time. It has plain accessors only; no key column or save helper is
 * defined, so writing is done through the Model base class.
 */
package com.calsalio.appliances.healthmap.model.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

/**
 * A place as it was on one day (time is that day's start, ms).
 */
@Table(name = "AreaTagTimeBean")
public class AreaTagTimeBean extends Model implements Serializable {

    /**
     * Has no unique constraint here, so several rows can share one day.
     */
    @Column(name = "time")
    private long time;
    @Column(name = "tag")
    private String tag;
    @Column(name = "centerLatitude")
    private double centerLatitude;
    @Column(name = "centerLongitude")
    private double centerLongitude;
    /**
     * A float, the same type as a known place's radius, so values copy across without conversion.
     */
    @Column(name = "radius")
    private float radius;
    @Column(name = "address")
    private String address;

    /**
     * No-argument constructor that ActiveAndroid needs to build rows from query results.
     */
    public AreaTagTimeBean() {
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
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

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
