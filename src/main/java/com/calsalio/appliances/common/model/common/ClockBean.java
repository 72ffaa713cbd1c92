/*
 * A Serializable cooking alarm for a recipe, as the server keeps it, with getters and setters
 * only.
 */
package com.calsalio.appliances.common.model.common;

import java.io.Serializable;

/**
 * A recipe's cooking alarm as the server keeps it: start time (yyyy-MM-dd HH:mm:ss), length in minutes and ringtone title.
 */
public class ClockBean implements Serializable {
    /**
     * The recipe this alarm belongs to.
     */
    private int menuId;
    private String name;
    /**
     * Text in the form yyyy-MM-dd HH:mm:ss, not a parsed date.
     */
    private String startTime;
    /**
     * The length of the alarm in minutes, counted from startTime.
     */
    private int minutes;
    /**
     * The title of the ringtone.
     */
    private String bell;

    public int getMenuId() {
        return menuId;
    }

    public void setMenuId(int menuId) {
        this.menuId = menuId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public String getBell() {
        return bell;
    }

    public void setBell(String bell) {
        this.bell = bell;
    }

}
