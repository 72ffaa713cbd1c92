/*
 * Carries a device bind event: the device id inherited from BasicDeviceNotify, plus a typeId and a
 * token read from their own keys. It routes to DeviceBindNotifyDispatcher.
 */
package com.galdarix.uhome.control.cloud.json.notify;

import android.text.TextUtils;

import com.galdarix.library.json.annotation.JsonKey;
import com.galdarix.uhome.control.base.json.notify.BasicDeviceNotify;
import com.galdarix.uhome.control.cloud.dispatcher.DeviceBindNotifyDispatcher;
import com.galdarix.uhome.usdk.base.dispatcher.NotifyDispatcher;

/**
 * 绑定设备的事件通知
 */
public class DeviceBindNotify extends BasicDeviceNotify {

    /**
     * Protected, so only this package and subclasses can create one with new.
     */
    protected DeviceBindNotify() {

    }

    @JsonKey(name = "typeId")
    private String typeId;

    @JsonKey(name = "token")
    private String token;

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        // TextUtils.isEmpty is true for both null and an empty string. Either one throws
        // IllegalArgumentException and leaves the previous typeId unchanged.
        if (!TextUtils.isEmpty(typeId)) {
            this.typeId = typeId;
        } else {
            throw new IllegalArgumentException("typeId should not be null");
        }
    }

    @Override
    protected NotifyDispatcher getDispatcher() {
        return new DeviceBindNotifyDispatcher();
    }

    @Override
    public String toString() {
        // Prints the device id through getDeviceId and the typeId; the token is not part of the
        // text.
        return "DeviceBindNotify{" +
                "devId=" + super.getDeviceId() +
                ", typeId=" + typeId +
                '}';
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

}
