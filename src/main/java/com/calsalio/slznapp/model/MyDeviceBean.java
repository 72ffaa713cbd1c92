/*
 * Wraps one bound device together with an int deletion marker, and is serializable along with the
 * device.
 */
package com.calsalio.slznapp.model;

import com.calsalio.basic.model.DeviceBean;

import java.io.Serializable;

public class MyDeviceBean implements Serializable {
    /**
     * Starts at -1 until setDelete assigns a value; getDelete returns the value unchanged.
     */
    private int isDelete = -1;//是否删除model
    private DeviceBean deviceBean;//绑定的设备model

    public int getDelete() {
        return isDelete;
    }

    public DeviceBean getDeviceBean() {
        return deviceBean;
    }

    public void setDelete(int delete) {
        isDelete = delete;
    }

    public void setDeviceBean(DeviceBean deviceBean) {
        this.deviceBean = deviceBean;
    }
}
