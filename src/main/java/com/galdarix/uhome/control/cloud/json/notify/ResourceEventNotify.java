/*
 * Carries an event on a resource: a long handle, a resId string and an integer event code, read
 * from the keys handle, resId and event. It routes to ResourceEventNotifyDispatcher.
 */
package com.galdarix.uhome.control.cloud.json.notify;

import com.galdarix.library.json.annotation.JsonKey;
import com.galdarix.uhome.control.cloud.dispatcher.ResourceEventNotifyDispatcher;
import com.galdarix.uhome.usdk.base.dispatcher.NotifyDispatcher;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

public class ResourceEventNotify extends BasicNotify {
    /**
     * Uses the same key name and long type as the handle in the other two resource notifications.
     */
    @JsonKey(name = "handle")
    private long handle;
    @JsonKey(name = "resId")
    private String resId;
    /**
     * An int, so an event that is never set reads as zero.
     */
    @JsonKey(name = "event")
    private int event;

    public long getHandle() {
        return handle;
    }

    public void setHandle(long handle) {
        this.handle = handle;
    }

    public String getResId() {
        return resId;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public int getEvent() {
        return event;
    }

    public void setEvent(int event) {
        this.event = event;
    }

    @Override
    protected NotifyDispatcher getDispatcher() {
        // Returns a fresh dispatcher on each call.
        return new ResourceEventNotifyDispatcher();
    }

    @Override
    public String toString() {
        // Prints all three fields in declaration order.
        return "ResourceEventNotify{" +
                "handle=" + handle +
                ", resId=" + resId +
                ", event=" + event +
                '}';
    }
}
