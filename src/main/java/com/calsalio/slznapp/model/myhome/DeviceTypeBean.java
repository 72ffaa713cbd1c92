package com.calsalio.slznapp.model.myhome;

import com.calsalio.basic.model.DeviceBean;

import java.io.Serializable;
import java.util.List;

/** A device type with the account's devices of that type (one row of the device picker, adapter/myhome SelectDeviceAdapter). */
public class DeviceTypeBean implements Serializable {
    private String typeName;
    private List<DeviceBean> deviceBeanList;

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public List<DeviceBean> getDeviceBeanList() {
        return deviceBeanList;
    }

    public void setDeviceBeanList(List<DeviceBean> deviceBeanList) {
        this.deviceBeanList = deviceBeanList;
    }
}
