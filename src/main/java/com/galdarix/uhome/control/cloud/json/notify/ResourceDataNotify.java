/*
 * Carries data for a resource: a long handle, a resName string and the data itself as a string. It
 * routes to ResourceDataNotifyDispatcher. No toString is declared here, so its text comes from a
 * parent class.
 */
package com.galdarix.uhome.control.cloud.json.notify;

import com.galdarix.library.json.annotation.JsonKey;
import com.galdarix.uhome.control.cloud.dispatcher.ResourceDataNotifyDispatcher;
import com.galdarix.uhome.usdk.base.dispatcher.NotifyDispatcher;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

public class ResourceDataNotify extends BasicNotify {

    /**
     * Package-private, not private, so other classes in this package can reach it without the
     * accessors.
     */
    @JsonKey(name = "handle")
    long handle;

    public long getHandle() {
        return handle;
    }

    public void setHandle(long handle) {
        this.handle = handle;
    }

    @JsonKey(name = "resName")
    private String resName;

    public String getResName() {
        return resName;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Filled from the key data by the annotation, although it is declared after its accessors.
     */
    @JsonKey(name = "data")
    private String data;

    @Override
    protected NotifyDispatcher getDispatcher() {
        // Returns a new dispatcher on each call.
        return new ResourceDataNotifyDispatcher();
    }
}
