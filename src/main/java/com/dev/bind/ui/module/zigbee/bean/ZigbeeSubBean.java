package com.dev.bind.ui.module.zigbee.bean;

import com.calsalio.basic.model.DeviceBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What a Zigbee sub-device bind starts from: the gateway that lets the sub-device join, and the Zigbee
 * sub-devices the account had before, against which HeTZigbeeSubRegister tells the new one.
 */
public class ZigbeeSubBean implements Serializable {
    private DeviceBean device;
    private List<DeviceBean> zigbeeSubDevs = new ArrayList<>();

    public ZigbeeSubBean(DeviceBean device, List<DeviceBean> zigbeeSubDevs) {
        this.device = device;
        if (zigbeeSubDevs != null) {
            this.zigbeeSubDevs = zigbeeSubDevs;
        }
    }

    public DeviceBean getDevice() {
        return device;
    }

    public List<DeviceBean> getZigbeeSubDevs() {
        return zigbeeSubDevs;
    }
}
