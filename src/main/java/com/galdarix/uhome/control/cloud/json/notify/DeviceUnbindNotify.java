/*
 * Carries a device unbind event: the device id inherited from BasicDeviceNotify and a token from
 * the key token. It routes to DeviceUnbindNotifyDispatcher.
 */
package com.galdarix.uhome.control.cloud.json.notify;

import com.galdarix.library.json.annotation.JsonKey;
import com.galdarix.uhome.control.base.json.notify.BasicDeviceNotify;
import com.galdarix.uhome.control.cloud.dispatcher.DeviceUnbindNotifyDispatcher;
import com.galdarix.uhome.usdk.base.dispatcher.NotifyDispatcher;

/**
 * 解绑设备的事件通知
 */
public class DeviceUnbindNotify extends BasicDeviceNotify {

    @JsonKey(name = "token")
    private String token;

    protected DeviceUnbindNotify() {

    }

    @Override
    protected NotifyDispatcher getDispatcher() {
        // Returns a new dispatcher on each call.
        return new DeviceUnbindNotifyDispatcher();
    }

    @Override
    public String toString() {
        // Prints only the device id, taken through getDeviceId; the token is left out.
        return "DeviceUnbindNotify{" +
                "devId=" + super.getDeviceId() +
                '}';
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
