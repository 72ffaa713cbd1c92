/*
 * Serializable holder for the arguments used to open a device's control panel, with getters and
 * setters and no checks on any value.
 */
package com.calsalio.h5.sdk.bean;

import com.calsalio.basic.model.DeviceBean;

import java.io.Serializable;

/**
 * 打开设备 H5 控制面板所带的参数：设备、要打开的页面地址、标题栏右键打开的界面和页面启动参数。
 * 以 Serializable 放进 Intent（键 "HH5_PACK_PARAM_BEAN= "）交给 H5 控制界面。
 */
public class H5PackParamBean implements Serializable {

    /**
     * Serializing this bean also serializes the DeviceBean, so a non-null value must be of a
     * Serializable class or writing fails with NotSerializableException.
     */
    private DeviceBean deviceBean;
    private String h5OpenUrl;
    /**
     * Class objects serialize by name, so the class must be loadable wherever the bean is read
     * back.
     */
    private Class<?> titleRightClickAct;
    private String startupParam;

    public DeviceBean getDeviceBean() {
        return deviceBean;
    }

    public void setDeviceBean(DeviceBean deviceBean) {
        this.deviceBean = deviceBean;
    }

    public String getH5OpenUrl() {
        return h5OpenUrl;
    }

    public void setH5OpenUrl(String h5OpenUrl) {
        this.h5OpenUrl = h5OpenUrl;
    }

    public Class<?> getTitleRightClickAct() {
        return titleRightClickAct;
    }

    public void setTitleRightClickAct(Class<?> titleRightClickAct) {
        this.titleRightClickAct = titleRightClickAct;
    }

    public String getStartupParam() {
        return startupParam;
    }

    public void setStartupParam(String startupParam) {
        this.startupParam = startupParam;
    }
}
