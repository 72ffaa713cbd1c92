/*
 * ActiveAndroid table row caching one event type's icon with its version; accessors only read and
 * write the columns.
 */
package com.calsalio.appliances.healthmap.model.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

/**
 * Cached icon of an event type; eventName holds the MD5 of the name.
 */
@Table(name = "EventIcoBean")
public class EventIcoBean extends Model implements Serializable {

    /**
     * Any lookup by name has to hash the name the same way before matching this column.
     */
    @Column(name = "eventName")
    private String eventName;
    @Column(name = "eventIcon")
    private String eventIcon;
    /**
     * An int, the same type as the version of an EventListBean.
     */
    @Column(name = "version")
    private int version;

    /**
     * No-argument constructor that ActiveAndroid needs to build rows from query results.
     */
    public EventIcoBean() {
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getEventIcon() {
        return eventIcon;
    }

    public void setEventIcon(String eventIcon) {
        this.eventIcon = eventIcon;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
