/*
 * Carries a connection state change for a resource: a long handle, a string transId and an integer
 * status, each under the JSON key of the same name. It routes to
 * ResourceConnectStateNotifyDispatcher.
 */
package com.galdarix.uhome.control.cloud.json.notify;

import com.galdarix.library.json.annotation.JsonKey;
import com.galdarix.uhome.control.cloud.dispatcher.ResourceConnectStateNotifyDispatcher;
import com.galdarix.uhome.usdk.base.dispatcher.NotifyDispatcher;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

public class ResourceConnectStateNotify extends BasicNotify {
    /**
     * A long, like the handle in the other two resource notifications, so values past the int
     * range are kept whole.
     */
    @JsonKey(name = "handle")
    private long handle;
    @JsonKey(name = "transId")
    private String transId;
    /**
     * An int, so it reads as zero until set.
     */
    @JsonKey(name = "status")
    private int status;

    public long getHandle() {
        return handle;
    }

    public void setHandle(long handle) {
        this.handle = handle;
    }

    public String getTransId() {
        return transId;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    protected NotifyDispatcher getDispatcher() {
        // Returns a fresh dispatcher on each call.
        return new ResourceConnectStateNotifyDispatcher();
    }

    @Override
    public String toString() {
        // Prints all three fields in declaration order.
        return "ResourceConnectStateNotify{" +
                "handle=" + handle +
                ", transId=" + transId +
                ", status=" + status +
                '}';
    }
}
