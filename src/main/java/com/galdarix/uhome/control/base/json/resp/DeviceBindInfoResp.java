/*
 * Adds a string info field, read from the JSON key info, to the shared device response fields.
 */
package com.galdarix.uhome.control.base.json.resp;

import com.galdarix.library.json.annotation.JsonKey;

/**
 * 设备绑定信息的响应
 */
public class DeviceBindInfoResp extends BasicDeviceResp {

    @JsonKey(name = "info")
    private String info;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    @Override
    public String toString() {
        // The text is the parent's fields wrapped in this class name.
        return "DeviceBindInfoResp{" +
                super.toString() +
                '}';
    }
}
