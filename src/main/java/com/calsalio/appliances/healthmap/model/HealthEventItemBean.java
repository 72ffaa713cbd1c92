/*
 * Serializable holder for one named group of event types, holding the group's name and its
 * entries.
 */
package com.calsalio.appliances.healthmap.model;

import java.io.Serializable;
import java.util.List;

/**
 * A group of event types, as the event list is sent.
 */
public class HealthEventItemBean implements Serializable {
    private String eventName;
    /**
     * Entries of this group; each is an EventListBean, null until set.
     */
    private List<EventListBean> eventList;

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public List<EventListBean> getEventList() {
        return eventList;
    }

    public void setEventList(List<EventListBean> eventList) {
        this.eventList = eventList;
    }

}
