/*
 * Pairs a device with the stored page record that a package download produced. Both are set once
 * in the constructor and are only read afterwards.
 */
package com.calsalio.h5.sdk.down.bean;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.h5.sdk.bean.H5DevicePageMessBean;

/**
 * 一次 H5 页面包下载的结果：设备和本地页面
 */
public class H5DownBean {

    private DeviceBean deviceBean;
    private H5DevicePageMessBean devicePageMessBean;

    public H5DownBean(DeviceBean deviceBean, H5DevicePageMessBean devicePageMessBean) {
        this.deviceBean = deviceBean;
        this.devicePageMessBean = devicePageMessBean;
    }

    public DeviceBean getDeviceBean() {
        return deviceBean;
    }

    public H5DevicePageMessBean getDevicePageMessBean() {
        return devicePageMessBean;
    }
}
