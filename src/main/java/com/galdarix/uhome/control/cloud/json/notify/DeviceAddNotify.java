/*
 * Carries a newly added device's module, devId and uplusId strings, an integer isOnline and a long
 * bindTimestamp. Each is read from the JSON key of the same name, and the notification routes to
 * DeviceAddNotifyDispatcher. It extends BasicNotify rather than BasicDeviceNotify, so its device
 * id sits in its own devId field, not behind getDeviceId.
 */
package com.galdarix.uhome.control.cloud.json.notify;

import com.galdarix.library.json.annotation.JsonKey;
import com.galdarix.uhome.control.cloud.dispatcher.DeviceAddNotifyDispatcher;
import com.galdarix.uhome.usdk.base.dispatcher.NotifyDispatcher;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

/**
 * 添加设备的事件通知
 */
public class DeviceAddNotify extends BasicNotify {

    @JsonKey(name = "module")
    private String module;
    @JsonKey(name = "devId")
    private String devId;
    @JsonKey(name = "uplusId")
    private String uplusId;
    /**
     * Held as an int, not a boolean; this class sets no meaning for its values.
     */
    @JsonKey(name = "isOnline")
    private int isOnline;
    /**
     * A long, so values beyond the int range are kept. This class fixes no unit.
     */
    @JsonKey(name = "bindTimestamp")
    private long bindTimestamp;


    @Override
    protected NotifyDispatcher getDispatcher() {
        // Returns a fresh dispatcher on each call.
        return new DeviceAddNotifyDispatcher();
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getUplusId() {
        return uplusId;
    }

    public void setUplusId(String uplusId) {
        this.uplusId = uplusId;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }

    public long getBindTimestamp() {
        return bindTimestamp;
    }

    public void setBindTimestamp(long bindTimestamp) {
        this.bindTimestamp = bindTimestamp;
    }

}
