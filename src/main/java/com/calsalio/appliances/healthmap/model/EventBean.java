/*
 * Serializable holder for one event of a health-map day. Getters and setters only read and write
 * the fields, with no checks or defaults. The spans in eventTimeList carry their own start, end
 * and duration, kept apart from this event's total duration.
 */
package com.calsalio.appliances.healthmap.model;

import java.io.Serializable;
import java.util.List;

/**
 * One day's event on the health map (type 1 moving, 2 staying), with its time spans; duration in milliseconds.
 */
public class EventBean implements Serializable {
    private String name;
    private int type;
    /**
     * Text label of the place the event belongs to; nothing here ties it to a stored place.
     */
    private String tag;
    private String address;
    /**
     * Centre of the event's place, as a latitude and longitude pair of doubles.
     */
    private double centerLatitude;
    private double centerLongitude;
    /**
     * An int holds at most 2,147,483,647 ms, about 24.8 days.
     */
    private int duration;
    /**
     * Getter and setter pass the list reference itself, so a caller's later changes to it show
     * through here; null until set.
     */
    private List<EventTimeBean> eventTimeList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public List<EventTimeBean> getEventTimeList() {
        return eventTimeList;
    }

    public void setEventTimeList(List<EventTimeBean> eventTimeList) {
        this.eventTimeList = eventTimeList;
    }

}
