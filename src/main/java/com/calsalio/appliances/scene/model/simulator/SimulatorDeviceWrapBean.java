/*
 * Wraps a list of SimulatorDeviceBean behind a getter and setter. The field stays null until
 * setList is called.
 */
package com.calsalio.appliances.scene.model.simulator;

import java.util.List;

/**
 * 设备信息包装类，list 就是列表信息
 */

public class SimulatorDeviceWrapBean {
    private List<SimulatorDeviceBean> list;

    public List<SimulatorDeviceBean> getList() {
        return list;
    }

    public void setList(List<SimulatorDeviceBean> list) {
        this.list = list;
    }
}
