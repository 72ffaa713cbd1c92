package com.calsalio.appliances.healthmap.model;

import java.io.Serializable;

/**
 * An event type offered by the server; group rows head a group in the event list.
 */
public class EventListBean implements Serializable {
    private String eventName;
    private String eventIcon;
    private int version;
    private boolean group;
    private boolean selected;

    public EventListBean() {
    }

    /** A row of the event list: a group heading (group true) or an event type. */
    public EventListBean(String eventName, boolean group) {
        this.eventName = eventName;
        this.group = group;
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

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
