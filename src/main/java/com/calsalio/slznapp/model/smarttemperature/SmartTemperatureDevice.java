package com.calsalio.slznapp.model.smarttemperature;

import com.calsalio.basic.model.DeviceBean;

import java.io.Serializable;

/**
 * A bound device offered for smart temperature learning (a sleep monitor or an air conditioner / its infrared
 * box), with whether the user picked it in the device list.
 */
public class SmartTemperatureDevice implements Serializable {
    private DeviceBean device;
    private boolean selected;

    public DeviceBean getDevice() {
        return device;
    }

    public void setDeviceBean(DeviceBean device) {
        this.device = device;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
