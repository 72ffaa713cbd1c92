/*
 * Carries a device-removal notification. Its devId, reason and module are read from the JSON keys
 * of the same names, and it is routed to a DeviceDeleteHandler.
 */
package com.galdarix.uhome.search.json.notify;

import com.galdarix.library.json.annotation.JsonField;
import com.galdarix.uhome.search.handler.DeviceDeleteHandler;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

public class DeviceDeleteNotify extends BasicNotify {

    @JsonField(name = "devId")
    private String devId;
    @JsonField(name = "reason")
    private int reason;
    @JsonField(name = "module")
    private String module;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    /**
     * Builds a fresh handler on every call; none is kept on the notify.
     */
    @Override
    protected NotifyHandler getDispatcher() {
        return new DeviceDeleteHandler();
    }

    /**
     * Output looks like DeviceDeleteNotify{, module=wifi, devId=D1, reason=2}, and reason prints 0
     * until it is set.
     */
    @Override
    public String toString() {
        return "DeviceDeleteNotify{"
                + ", module=" + module
                + ", devId=" + devId
                + ", reason=" + reason + '}';
    }

}
