/*
 * Serializable description of a simulated device: its name, its icon and the productRel list of
 * SimulatorProductBean entries, with plain accessors.
 */
package com.calsalio.appliances.scene.model.simulator;

import java.io.Serializable;
import java.util.List;

/**
 * A simulated device with the product it stands for.
 */
public class SimulatorDeviceBean implements Serializable {
    private String deviceName;
    private String deviceIcon;
    /**
     * A list, so one device may link several products. It is null until set, and the getter
     * returns the stored list itself.
     */
    private List<SimulatorProductBean> productRel;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceIcon() {
        return deviceIcon;
    }

    public void setDeviceIcon(String deviceIcon) {
        this.deviceIcon = deviceIcon;
    }

    public List<SimulatorProductBean> getProductRel() {
        return productRel;
    }

    public void setProductRel(List<SimulatorProductBean> productRel) {
        this.productRel = productRel;
    }

}
